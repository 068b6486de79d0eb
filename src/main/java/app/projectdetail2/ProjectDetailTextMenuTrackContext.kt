/*
 * Context for text-menu tracking; unlike the select-page context, it carries questionId.
 */
package app.projectdetail2


import tracking.MessageRole
internal data class ProjectDetailTextMenuTrackContext(
  val messageRole: MessageRole,
  val projectId: String,
  val sessionId: String,
  val questionId: String,
  val chatFlow: String = "v2"
)
