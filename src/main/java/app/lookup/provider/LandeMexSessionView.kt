/*
 * Carries a session's id, optional title, optional favorite flag and update time.
 */
package app.lookup.provider

data class LandeMexSessionView(
  val sessionId: String,
  val title: String?,
  val isFavorite: Boolean?,
  val updatedAt: Long,
)
