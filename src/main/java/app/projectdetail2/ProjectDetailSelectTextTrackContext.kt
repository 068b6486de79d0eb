/*
 * Serializable context for select-page tracking; chatFlow defaults to "v2".
 */
package app.projectdetail2


import tracking.MessageRole
import java.io.Serializable

data class ProjectDetailSelectTextTrackContext(
  val messageRole: MessageRole,
  val projectId: String,
  val sessionId: String,
  val chatFlow: String = "v2"
) : Serializable
