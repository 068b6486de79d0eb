/*
 * Pairs a product group with its shown files and expansion state, and derives which controls to
 * show.
 */
package app.project2

data class ProjectProductGroupDisplay(
    val group: ProjectProductGroupUiModel,
    val files: List<ProjectProductFileUiModel>,
    val remainingCount: Int,
    val isExpanded: Boolean,
    val toggleText: GroupExpansion?,
    val showViewMore: Boolean,
) {
    val hasToggleText: Boolean = toggleText != null

    /**
     * False only when toggleText is null and showViewMore is false.
     */
    val showControls: Boolean = hasToggleText || showViewMore
}
