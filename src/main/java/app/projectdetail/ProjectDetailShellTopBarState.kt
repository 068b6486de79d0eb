/*
 * Holds the values for the project detail top bar, including the nested action state for its menu;
 * showMore is the only flag that defaults to true.
 */
package app.projectdetail

data class ProjectDetailShellTopBarState(
    val modelTitle: String = "",
    val projectTitle: String = "",
    val modelEntryEnabled: Boolean = false,
    val scoreText: String = "",
    val showScoreBadge: Boolean = false,
    val hasNewWorks: Boolean = false,
    val showMyWorks: Boolean = false,
    val showMore: Boolean = true,
    val actionState: ProjectDetailShellActionState = ProjectDetailShellActionState(),
    val showArtifactEntry: Boolean = false,
    val canOpenFiles: Boolean = false
)
