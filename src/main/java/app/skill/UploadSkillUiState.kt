/*
 * Upload screen state: the picked file name, empty by default, and whether an upload is running.
 */
package app.skill

data class UploadSkillUiState(
    val pickedFileName: String = "",
    val isUploading: Boolean = false,
)
