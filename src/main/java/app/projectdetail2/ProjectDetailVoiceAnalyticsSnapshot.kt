/*
 * Values captured from the input state, from which the voice analytics specs are built; chatFlow
 * may be null.
 */
package app.projectdetail2

internal data class ProjectDetailVoiceAnalyticsSnapshot(
  val projectId: String,
  val sessionId: String,
  val hasText: Boolean,
  val hasResource: Boolean,
  val hasTemplate: Boolean,
  val inputMode: String,
  val textLength: Int,
  val chatFlow: String?
)
