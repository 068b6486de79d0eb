/*
 * Holds one cached turn with nullable terminal details, plus context, plan snapshot and pending
 * server requests stored as JSON text.
 */
package app.cache.store

internal data class RoomLandeMexTurnCacheEntity(
  val cacheKey: String,
  val uid: String,
  val env: String,
  val protocolFamily: String,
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
