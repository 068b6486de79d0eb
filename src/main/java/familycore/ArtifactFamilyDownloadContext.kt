package familycore

import artifact.family.ArtifactFamily
import artifact.preview.ArtifactContentState
import com.cybetor.core.models.artifact.ArtifactTab

/** Where a download from the family page starts, as download analytics and requests name it. */
data class ArtifactFamilyDownloadContext(
    val family: ArtifactFamily,
    val loadState: ArtifactContentState,
    val selectedTab: ArtifactTab,
    val childReady: Boolean,
    val codeTabEnabled: Boolean,
    val codeTabVisible: Boolean,
    val statusReason: String,
) {
    val trackingSource: String
        get() = "artifact_family_" + family.name.lowercase()

    val downloadSource: String
        get() = if (codeTabVisible && selectedTab == ArtifactTab.Code) "artifact_code" else "artifact_detail"
}
