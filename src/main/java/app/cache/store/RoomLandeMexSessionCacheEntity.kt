/*
 * Holds one cached session; its uid, env, protocolFamily and sessionId keys also appear on the
 * turn and item entities.
 */
package app.cache.store

internal data class RoomLandeMexSessionCacheEntity(
  val cacheKey: String,
  val uid: String,
  val env: String,
  val protocolFamily: String,
  val sessionId: String,
  val version: Int,
  val title: String,
  val runtimeSummaryJson: String?,
  val updatedAt: Long,
  val createdAt: Long,
)
