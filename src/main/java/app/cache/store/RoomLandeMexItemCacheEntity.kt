/*
 * Holds one cached item as flat columns: the uid, env, protocolFamily and sessionId keys it shares
 * with the session and turn entities, several nullable identifiers, and JSON kept as plain text.
 */
package app.cache.store

/**
 * Being a data class, equality and hashCode compare every field, including the JSON text.
 */
internal data class RoomLandeMexItemCacheEntity(
  val cacheKey: String,
  val uid: String,
  val env: String,
  val protocolFamily: String,
  val sessionId: String,
  val turnId: String,
  val stableId: String,
  val itemId: String?,
  val clientId: String?,
  val cardId: String?,
  val questionId: String?,
  val requestId: String?,
  val method: String,
  val type: String?,
  val lifecycle: String,
  val renderPolicy: String,
  val payloadJson: String,
  val displayJson: String?,
  val diagnosticsJson: String?,
  val sortKey: Long,
  val payloadVersion: Int,
)
