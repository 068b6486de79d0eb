/*
 * Joins six snapshot fields with "|" into a key; textLength and chatFlow are not part of it.
 */
package app.projectdetail2

internal fun ProjectDetailVoiceAnalyticsSnapshot.snapshotKey(): String {
  return listOf(
    projectId,
    sessionId,
    hasText,
    hasResource,
    hasTemplate,
    inputMode
  ).joinToString(separator = "|")
}
