/*
 * Holds six required no-argument handlers; none has a default, so each must be supplied.
 */
package app.projectdetail

data class ProjectDetailShellMoreMenuCallbacks(
    val onFavorite: () -> Unit,
    val onShare: () -> Unit,
    val onDownloadList: () -> Unit,
    val onSource: () -> Unit,
    val onRename: () -> Unit,
    val onDelete: () -> Unit,
)
