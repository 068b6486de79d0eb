/*
 * Flags for which actions a works item allows; every flag defaults to false, so unset actions are
 * off.
 */
package app.projectdetail3

data class ProjectDetailMyWorksActionCapabilities(
    val canDownload: Boolean = false,
    val canShare: Boolean = false,
    val canFavorite: Boolean = false,
    val canSaveToDrive: Boolean = false,
    val canCreateWithFile: Boolean = false,
    val canQuote: Boolean = false,
    val canOpenMore: Boolean = false,
)
