/*
 * Top bar display state; by default the model entry, share, rename and delete are enabled, and a
 * score badge reads "0".
 */
package app.projectdetail2

data class ProjectDetailTopBarUiState(
    val modelTitle: String = "",
    val projectTitle: String = "",
    val modelEntryEnabled: Boolean = true,
    val scoreText: String = "0",
    val showScoreBadge: Boolean = true,
    val hasNewWorks: Boolean = false,
    val isFavorite: Boolean = false,
    val canShare: Boolean = true,
    val canRename: Boolean = true,
    val canDelete: Boolean = true,
)
