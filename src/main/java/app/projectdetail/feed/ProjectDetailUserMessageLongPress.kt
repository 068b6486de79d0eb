/*
 * Pairs a long-pressed user message's action with its raw screen coordinates.
 */
package app.projectdetail.feed

import app.projectdetail2.ProjectDetailUserMessageAction

data class ProjectDetailUserMessageLongPress(
    val action: ProjectDetailUserMessageAction,
    val rawX: Float,
    val rawY: Float,
)
