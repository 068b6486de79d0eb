/*
 * Serializable reference in which only id is required; it can carry an optional frame config and
 * quick entry, and every other field defaults to null except type, which defaults to "skill".
 */
package app.home.input2

import java.io.Serializable

data class HomeInputReference(
    val id: String,
    val key: String? = null,
    val label: String? = null,
    val iconUrl: String? = null,
    val darkIconUrl: String? = null,
    val legacySubOfficeId: String? = null,
    val rawLegacySubOfficeId: String? = null,
    val inputFrameConfig: HomeInputFrameConfig? = null,
    val quickEntry: HomeInputQuickEntry? = null,
    val refType: String? = null,
    val displayText: String? = null,
    val skillName: String? = null,
    val fileType: String? = null,
    val fileName: String? = null,
    val fromSkillBar: Int? = null,
    val annotationIndex: Int? = null,
    val type: String = "skill"
) : Serializable {
    companion object
}
