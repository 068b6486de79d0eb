/*
 * Pairs a long-pressed answer's action with the press's raw screen coordinates.
 */
package app.projectdetail.feed

import com.altavik.feature.project_detail.chatv2.ChatEvents

data class ProjectDetailAnswerLongPress(
    val action: ChatEvents.AnswerAction,
    val rawX: Float,
    val rawY: Float,
)
