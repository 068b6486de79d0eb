package app.projectdetail.tooldetail

/** Builds the open target that points back at this node. */
internal fun ToolDetailNode.toTarget(): ToolDetailOpenTarget {
    // NodeLocator matches on all three fields, so each one is carried over.
    return ToolDetailOpenTarget(
        questionId = questionId,
        requestId = requestId,
        nodeKey = nodeKey,
    )
}
