package app.projectdetail.tooldetail

/** Builds the open target that points back at this node. */
internal fun ProjectDetailToolDetailNode.toTarget(): ProjectDetailToolDetailOpenTarget {
    // NodeLocator matches on all three fields, so each one is carried over.
    return ProjectDetailToolDetailOpenTarget(
        questionId = questionId,
        requestId = requestId,
        nodeKey = nodeKey,
    )
}
