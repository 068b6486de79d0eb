/*
 * Pairs a voice analytics snapshot with a duration in milliseconds.
 */
package app.projectdetail2

internal data class ProjectDetailVoiceSendAnalyticsContext(
  val snapshot: ProjectDetailVoiceAnalyticsSnapshot,
  val durationMs: Long
)
