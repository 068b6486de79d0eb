package app.cache3

/**
 * Every field is copied one-to-one to and from its Room row by LandeMexCacheStore.
 */
data class LandeMexTurnCacheEntity(
  val sessionId: String,
  val turnId: String,
  val questionId: String?,
  val requestId: String?,
  val threadId: String?,
  val lifecycle: String,
  val terminalStatus: String?,
  val terminalCode: String?,
  val terminalMessage: String?,
  val terminalReason: String?,
  val contextJson: String?,
  val planSnapshotJson: String?,
  val pendingServerRequestsJson: String?,
  val likeStatus: Int,
  val hasAuthoritativeLikeStatus: Boolean,
  val sortKey: Long,
  val payloadVersion: Int,
)
