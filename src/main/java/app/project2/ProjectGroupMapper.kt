/*
 * Turns a project group and the set of expanded project IDs into what the list shows for that
 * group. A toggle appears only when there are more than three files, and a collapsed group
 * previews the first three plus a count of the rest.
 */
package app.project2

/**
 * 项目分组展示状态映射器。
 */
object ProjectGroupMapper {
    /**
     * 生成项目分组展示状态。
     * 超过 3 个成品时默认只预览前 3 个。
     *
     * Args:
     *   group: 项目分组。
     *   expandedProjectIds: 已展开项目 ID 集合。
     *
     * Returns:
     *   ProjectProductGroupDisplay: 展示状态。
     */
    fun buildGroupState(
        group: ProjectProductGroupUiModel,
        expandedProjectIds: Set<String>,
    ): ProjectProductGroupDisplay {
        val shouldDisplayToggle = group.files.size > 3
        val isExpanded = shouldDisplayToggle && expandedProjectIds.contains(group.projectId)
        val previewFiles = if (isExpanded || !shouldDisplayToggle) {
            group.files
        } else {
            group.files.take(3)
        }
        // Example: a group with 5 files gives 3 preview files and a hiddenCount of 2 while
        // collapsed; when expanded, or with 3 or fewer files, the count is 0.
        val hiddenCount = if (shouldDisplayToggle && !isExpanded) {
            group.files.size - 3
        } else {
            0
        }
        // View more needs the group to be expanded, so a group of three or fewer files never shows
        // it.
        val shouldDisplayViewMore = group.hasMoreArtifacts && isExpanded
        val groupExpansion = when {
            !shouldDisplayToggle -> null
            isExpanded -> GroupExpansion.Expanded
            else -> GroupExpansion.Collapsed(hiddenCount)
        }
        return ProjectProductGroupDisplay(
            group = group,
            files = previewFiles,
            remainingCount = hiddenCount,
            isExpanded = isExpanded,
            toggleText = groupExpansion,
            showViewMore = shouldDisplayViewMore,
        )
    }
}
