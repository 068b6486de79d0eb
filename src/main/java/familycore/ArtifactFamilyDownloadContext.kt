package familycore

import artifact.family.ArtifactFamilyAnalyticsContext
import com.cybetor.core.models.artifact.ArtifactTab

/** Where a download from the family page starts: the page state its events carry. */
typealias ArtifactFamilyDownloadContext = ArtifactFamilyAnalyticsContext

val ArtifactFamilyDownloadContext.trackingSource: String
    get() = "artifact_family_" + family.name.lowercase()

val ArtifactFamilyDownloadContext.downloadSource: String
    get() = if (showTabs && selectedTab == ArtifactTab.Code) "artifact_code" else "artifact_detail"
