/*
 * Serializable set of optional model, slide and video settings, all null by default.
 */
package app.home.input2

import java.io.Serializable

data class HomeInputSendPayload(
    val pptModeName: String? = null,
    val pptPageCount: String? = null,
    val videoAspectRatio: String? = null,
    val videoDuration: String? = null,
    val llmName: String? = null,
    val llmNameForSkill: String? = null
) : Serializable {
    /**
     * True when at least one field has a non-whitespace character; e.g. only videoDuration = "10"
     * gives true, while all null or blank gives false.
     */
    fun hasContent(): Boolean {
        return !pptModeName.isNullOrBlank() ||
                !pptPageCount.isNullOrBlank() ||
                !videoAspectRatio.isNullOrBlank() ||
                !videoDuration.isNullOrBlank() ||
                !llmName.isNullOrBlank() ||
                !llmNameForSkill.isNullOrBlank()
    }

    companion object
}
