/*
 * Holds the tool detail panel's state: the node list, the selected position with its node and
 * content, flags for the newer-updates pill, and a pending open target. A selectedIndex of -1 (the
 * default) means nothing is selected.
 */
package app.projectdetail.tooldetail

import chat.tool.ToolDetail

data class ProjectDetailToolDetailUiState(
    val visible: Boolean = false,
    val nodes: List<ProjectDetailToolDetailNode> = emptyList(),
    val selectedIndex: Int = -1,
    val selected: ProjectDetailToolDetailNode? = null,
    val content: ToolDetail? = null,
    val showStatusPill: Boolean = false,
    val hasNewerUpdates: Boolean = false,
    val newerUpdatesBaseCount: Int = 0,
    val target: ProjectDetailToolDetailOpenTarget? = null,
    val liveFollow: Boolean = false,
) {
    val nodeCount: Int get() = nodes.size
    // 当前选中项之后还有节点
    val isSelectedIndexValid: Boolean get() = selectedIndex >= 0 && selectedIndex < nodes.lastIndex
    /**
     * True only when a node comes before the selection, so index 0 and the default -1 both give
     * false.
     */
    val hasSelectedIndex: Boolean get() = selectedIndex > 0
}
