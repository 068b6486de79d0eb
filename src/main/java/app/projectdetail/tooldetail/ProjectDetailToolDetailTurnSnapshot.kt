/*
 * Holds one turn's tool-detail nodes and whether the turn is still live.
 */
package app.projectdetail.tooldetail

internal data class ProjectDetailToolDetailTurnSnapshot(
    val questionId: String,
    val requestId: String,
    val nodes: List<ProjectDetailToolDetailNode>,
    val live: Boolean,
)
