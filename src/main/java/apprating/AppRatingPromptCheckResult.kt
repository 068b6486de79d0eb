/*
 * Rating prompt check result: whether to show the popup, and which tag code.
 */
package apprating

data class AppRatingPromptCheckResult(
    val showPopup: Boolean = false,
    val tagCode: String = ""
)
