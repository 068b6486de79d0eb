/*
 * Captures the state of a family artifact detail screen and turns it into an analytics property
 * map. buildProperties uses fixed keys and lowercases the family, content state and tab names with
 * Locale.US, so the device locale cannot change them. toTrackParams then turns that map into
 * strings.
 */
package artifact.family

import com.cybetor.core.models.artifact.ArtifactTab
import artifact.preview.ArtifactContentState
import java.util.Locale

data class ArtifactFamilyAnalyticsContext(
    val family: ArtifactFamily,
    val contentState: ArtifactContentState,
    val selectedTab: ArtifactTab,
    val previewAvailable: Boolean,
    val codeAvailable: Boolean,
    val showTabs: Boolean,
    val contentReason: String
) {
    // Empty string values are left out of the properties.
    fun buildProperties(): Map<String, Any> = mapOf(
        "artifact_detail_host" to "family",
        "artifact_family" to family.name.lowercase(Locale.US),
        "artifact_content_state" to contentState.name.lowercase(Locale.US),
        "artifact_selected_tab" to selectedTab.name.lowercase(Locale.US),
        "artifact_preview_available" to previewAvailable,
        "artifact_code_available" to codeAvailable,
        "artifact_show_tabs" to showTabs,
        "artifact_content_reason" to contentReason
    ).filterValues { it != "" }

    /**
     * Every value goes through toString, so booleans become "true" or "false"; an empty
     * contentReason has already been dropped by buildProperties.
     */
    fun toTrackParams(): Map<String, String> {
        return buildProperties().mapValues { (_, value) -> value.toString() }
    }
}
