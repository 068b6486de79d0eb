package app.projectdetail.tooldetail

/** Finds a node by its question id, request id and node key. */
object NodeLocator {
    fun indexOfNode(
        nodes: List<ProjectDetailToolDetailNode>,
        target: ProjectDetailToolDetailOpenTarget,
    ): Int {
        // All three fields must match. The result is -1 when none does, an empty list included.
        return nodes.indexOfFirst { node ->
            node.questionId == target.questionId &&
                node.requestId == target.requestId &&
                node.nodeKey == target.nodeKey
        }
    }
}
