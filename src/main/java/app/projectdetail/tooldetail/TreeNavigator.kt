/*
 * Reduces the tool-detail viewer state. createState opens the viewer on the node that matches a
 * target, updateSnapshot merges later snapshots, and seekToProgress and moveToIndex move the
 * selection. Each path returns a new UiState inside a reducer result, sometimes with an effect.
 * With liveFollow, a snapshot replaces the whole node list and may jump to the newest node;
 * without it, only the selected node is refreshed. newerUpdatesBaseCount remembers the node count
 * at the moment the user left the end.
 */
package app.projectdetail.tooldetail

import kotlin.math.roundToInt

internal object TreeNavigator {
    fun empty(): ProjectDetailToolDetailReducerResult = ProjectDetailToolDetailReducerResult(ProjectDetailToolDetailUiState())

    fun createState(
        values: ProjectDetailToolDetailTurnSnapshot?,
        target: ProjectDetailToolDetailOpenTarget,
    ): ProjectDetailToolDetailReducerResult {
        val liveNodes = values?.nodes ?: emptyList()
        val liveIndex = NodeLocator.indexOfNode(liveNodes, target)
        // A null snapshot, an empty list or no matching node keeps the viewer hidden and reports
        // the node count through OpenTargetMissing.
        if (values == null || liveNodes.isEmpty() || liveIndex < 0) {
            return ProjectDetailToolDetailReducerResult(
                state = ProjectDetailToolDetailUiState(),
                effect = ToolDetailEffect.OpenTargetMissing(
                    target = target,
                    nodeCount = liveNodes.size,
                ),
            )
        }

        val selectedNode = liveNodes[liveIndex]
        // Newer updates are flagged only for a live turn opened on a node before the last one.
        // liveFollow starts equal to the live flag.
        return ProjectDetailToolDetailReducerResult(
            ProjectDetailToolDetailUiState(
                visible = true,
                nodes = liveNodes,
                selectedIndex = liveIndex,
                selected = selectedNode,
                content = selectedNode.content,
                showStatusPill = values.live,
                hasNewerUpdates = values.live && liveIndex < liveNodes.lastIndex,
                newerUpdatesBaseCount = 0,
                target = selectedNode.toTarget(),
                liveFollow = values.live,
            ),
        )
    }

    fun updateSnapshot(
        previous: ProjectDetailToolDetailUiState,
        values: ProjectDetailToolDetailTurnSnapshot?,
    ): ProjectDetailToolDetailReducerResult {
        val openTarget = previous.target
        // Snapshots are ignored while the viewer is hidden or has no remembered target.
        if (!previous.visible || openTarget == null) {
            return ProjectDetailToolDetailReducerResult(previous)
        }

        // A missing snapshot clears the list and the selection but leaves the viewer visible.
        if (values == null) {
            return ProjectDetailToolDetailReducerResult(withNodes(previous, emptyList()))
        }

        return if (previous.liveFollow) {
            selectTarget(
                state = previous,
                nodes = values.nodes,
                openTarget = openTarget,
            )
        } else {
            replaceSelectedNode(
                state = previous,
                nodes = values.nodes,
            )
        }
    }

    private fun replaceSelectedNode(
        state: ProjectDetailToolDetailUiState,
        nodes: List<ProjectDetailToolDetailNode>,
    ): ProjectDetailToolDetailReducerResult {
        // The lookup uses only nodeKey, not the question or request id. If the selected node is
        // gone, the selection is cleared but the displayed list is kept.
        val selectedNodeKey = state.selected?.nodeKey
        val updatedSelectedNode = selectedNodeKey
            ?.let { nodeKey -> nodes.firstOrNull { node -> node.nodeKey == nodeKey } }

        if (updatedSelectedNode == null) {
            return ProjectDetailToolDetailReducerResult(
                state.copy(
                    selectedIndex = NO_SELECTED_INDEX,
                    selected = null,
                    content = null,
                    hasNewerUpdates = false,
                    newerUpdatesBaseCount = 0,
                ),
            )
        }

        // Only the selected node is refreshed; the displayed node list stays as it was.
        val nextNodes = state.nodes.map { node ->
            if (node.nodeKey == updatedSelectedNode.nodeKey) updatedSelectedNode else node
        }
        // This index is -1 when the displayed list lacks the key, even though the new snapshot has
        // it.
        val updatedSelectedIndex = nextNodes.indexOfFirst { node ->
            node.nodeKey == updatedSelectedNode.nodeKey
        }
        return ProjectDetailToolDetailReducerResult(
            state.copy(
                nodes = nextNodes,
                selectedIndex = updatedSelectedIndex,
                selected = updatedSelectedNode,
                content = updatedSelectedNode.content,
                target = updatedSelectedNode.toTarget(),
            ),
        )
    }

    private fun selectTarget(
        state: ProjectDetailToolDetailUiState,
        nodes: List<ProjectDetailToolDetailNode>,
        openTarget: ProjectDetailToolDetailOpenTarget,
    ): ProjectDetailToolDetailReducerResult {
        if (nodes.isEmpty()) {
            return ProjectDetailToolDetailReducerResult(withNodes(state, emptyList()))
        }

        val previousNodeCount = state.nodes.size
        val nodeGrew = nodes.size > previousNodeCount
        // wasAtEnd is false when nothing is selected or when the previous list was empty.
        val wasAtEnd = state.selectedIndex >= 0 &&
            state.selectedIndex == state.nodes.lastIndex
        // The current selection takes precedence, and the open target's key is used only when
        // nothing is selected.
        val preferredNodeKey = state.selected?.nodeKey ?: openTarget.nodeKey
        val preferredIndex = nodes.indexOfFirst { node ->
            node.nodeKey == preferredNodeKey
        }
        // Keep following the newest node when the selection was on the last one and nodes were added.
        val nextIndex = when {
            // Example: with 5 nodes and index 4 selected, a snapshot that grows to 7 and still
            // contains that key moves the selection to index 6 and resets the base count. If the
            // key disappeared, withNodes clears the selection even though the list grew.
            wasAtEnd && preferredIndex >= 0 && nodeGrew -> nodes.lastIndex
            preferredIndex >= 0 -> preferredIndex
            else -> -1
        }
        if (nextIndex < 0) {
            return ProjectDetailToolDetailReducerResult(withNodes(state, nodes))
        }

        // A value of 0 means no base count was recorded, so the previous list size is used
        // instead.
        val previousBaseCount = if (state.newerUpdatesBaseCount > 0) {
            state.newerUpdatesBaseCount
        } else {
            previousNodeCount
        }
        val selectedNode = nodes[nextIndex]
        val hasNewer = nextIndex < nodes.lastIndex
        val updated = state.copy(
            nodes = nodes,
            selectedIndex = nextIndex,
            selected = selectedNode,
            content = selectedNode.content,
            showStatusPill = true,
            hasNewerUpdates = hasNewer,
            newerUpdatesBaseCount = when {
                wasAtEnd && nodeGrew -> 0
                !hasNewer -> 0
                state.newerUpdatesBaseCount > 0 -> state.newerUpdatesBaseCount
                else -> previousNodeCount
            },
            target = selectedNode.toTarget(),
        )
        // Example: with a base of 5 and the user at index 2 of 7 nodes, a snapshot that grows to 9
        // gives a newerCount of 4 and emits NewerUpdates(4). Nothing is emitted while the
        // selection follows the end.
        val newerCount = nodes.size - previousBaseCount
        val effect = if (nodeGrew && !wasAtEnd && newerCount > 0 && hasNewer) {
            ToolDetailEffect.NewerUpdates(newerCount)
        } else {
            null
        }
        return ProjectDetailToolDetailReducerResult(updated, effect)
    }

    fun seekToProgress(
        previous: ProjectDetailToolDetailUiState,
        progress: Float,
    ): ProjectDetailToolDetailReducerResult {
        if (previous.nodes.isEmpty()) {
            return ProjectDetailToolDetailReducerResult(previous)
        }

        // Example: a progress of 0.5 over 5 nodes gives 2.5, which rounds to 3. A progress of 1
        // gives 5, which is clamped to index 4.
        val clamped = progress.coerceIn(0f, 1f)
        val index = (clamped * previous.nodes.size)
            .roundToInt()
            .coerceIn(0, previous.nodes.lastIndex)
        return moveToIndex(
            previous = previous,
            index = index,
        )
    }

    fun moveToIndex(
        previous: ProjectDetailToolDetailUiState,
        index: Int,
        preserveNewerUpdates: Boolean = false,
    ): ProjectDetailToolDetailReducerResult {
        if (!previous.visible || previous.nodes.isEmpty()) {
            return ProjectDetailToolDetailReducerResult(previous)
        }

        // Indices outside the list are clamped to its first or last position.
        val targetIndex = index.coerceIn(0, previous.nodes.lastIndex)
        val selectedNode = previous.nodes[targetIndex]
        // Setting preserveNewerUpdates forces hasNewerUpdates to false and the base count to 0.
        val hasNewer = !preserveNewerUpdates && targetIndex < previous.nodes.lastIndex
        return ProjectDetailToolDetailReducerResult(
            previous.copy(
                selectedIndex = targetIndex,
                selected = selectedNode,
                content = selectedNode.content,
                hasNewerUpdates = hasNewer,
                newerUpdatesBaseCount = when {
                    !hasNewer -> 0
                    // Leaving the last node records the current size as the base. An existing base
                    // is kept, and otherwise the size is used as well.
                    previous.selectedIndex >= previous.nodes.lastIndex -> previous.nodes.size
                    previous.newerUpdatesBaseCount > 0 -> previous.newerUpdatesBaseCount
                    else -> previous.nodes.size
                },
                target = selectedNode.toTarget(),
            ),
        )
    }

    /**
     * Clears every selection-related field while keeping visibility, the target and liveFollow.
     */
    private fun withNodes(
        state: ProjectDetailToolDetailUiState,
        nodes: List<ProjectDetailToolDetailNode>,
    ): ProjectDetailToolDetailUiState {
        return state.copy(
            nodes = nodes,
            selectedIndex = NO_SELECTED_INDEX,
            selected = null,
            content = null,
            hasNewerUpdates = false,
            newerUpdatesBaseCount = 0,
        )
    }

    /**
     * Marks that nothing is selected in selectedIndex.
     */
    private const val NO_SELECTED_INDEX = -1
}
