/*
 * Moves cache snapshots between the session, turn and item entities and the Room rows behind
 * RoomLandeMexDao. On save, every row is stamped with the scope's cache key, uid, env and
 * protocolFamily; load and delete find rows by that same key, and the read mappers drop those
 * columns again. Each public method checks scope.isValid() first, so an invalid scope makes a save
 * or delete do nothing and a load return null.
 */
package app.cache3

import app.cache.store.RoomLandeMexDao
import app.cache.store.RoomLandeMexItemCacheEntity
import app.cache.store.RoomLandeMexSessionCacheEntity
import app.cache.store.RoomLandeMexTurnCacheEntity

class LandeMexCacheStore(
  private val dao: RoomLandeMexDao,
) : HistoryCacheDao {
  override suspend fun saveSnapshot(snapshot: LandeMexCacheSnapshotForStore) {
    // A blank uid would otherwise sanitize to an empty segment and produce a key such as
    // code_native.session.v1..prod.s1.code-native.
    if (!snapshot.scope.isValid()) return
    // Session, turns and items reach the DAO in a single upsertSnapshot call; toItemEntity builds
    // the turn rows and toTurnEntity the item rows, all with the same cache key.
    dao.upsertSnapshot(
      session = snapshot.session.toSessionEntity(snapshot.scope),
      turns = snapshot.turns.map { it.toItemEntity(snapshot.scope) },
      items = snapshot.items.map { it.toTurnEntity(snapshot.scope) },
    )
  }

  /**
   * Returns null for an invalid scope or when the DAO has no snapshot under its key; otherwise
   * maps the rows back, keeping the order the DAO returns.
   */
  override suspend fun loadSnapshot(scope: LandeMexCacheScope): LandeMexCacheSnapshotEntities? {
    if (!scope.isValid()) return null
    val snapshot = dao.getSnapshot(scope.toCacheKey()) ?: return null
    return LandeMexCacheSnapshotEntities(
      session = snapshot.session.toSessionModel(),
      turns = snapshot.turns.map { it.toItemModel() },
      items = snapshot.items.map { it.toTurnModel() },
    )
  }

  /**
   * Deletes by the scope's cache key, the same key saveSnapshot wrote for an equal scope.
   */
  override suspend fun deleteSession(scope: LandeMexCacheScope) {
    if (!scope.isValid()) return
    dao.deleteSession(scope.toCacheKey())
  }

  /**
   * sessionId comes from the entity, while cacheKey is built from scope.sessionId, so the two
   * agree only if the caller keeps them equal.
   */
  private fun LandeMexSessionCacheEntity.toSessionEntity(scope: LandeMexCacheScope): RoomLandeMexSessionCacheEntity {
    return RoomLandeMexSessionCacheEntity(
      cacheKey = scope.toCacheKey(),
      uid = scope.uid,
      env = scope.env,
      protocolFamily = scope.protocolFamily,
      sessionId = sessionId,
      version = version,
      title = title,
      runtimeSummaryJson = runtimeSummaryJson,
      updatedAt = updatedAt,
      createdAt = createdAt,
    )
  }

  /**
   * Builds the Room turn row from the scope columns plus every turn field unchanged.
   */
  private fun LandeMexTurnCacheEntity.toItemEntity(scope: LandeMexCacheScope): RoomLandeMexTurnCacheEntity {
    return RoomLandeMexTurnCacheEntity(
      cacheKey = scope.toCacheKey(),
      uid = scope.uid,
      env = scope.env,
      protocolFamily = scope.protocolFamily,
      sessionId = sessionId,
      turnId = turnId,
      questionId = questionId,
      requestId = requestId,
      threadId = threadId,
      lifecycle = lifecycle,
      terminalStatus = terminalStatus,
      terminalCode = terminalCode,
      terminalMessage = terminalMessage,
      terminalReason = terminalReason,
      contextJson = contextJson,
      planSnapshotJson = planSnapshotJson,
      pendingServerRequestsJson = pendingServerRequestsJson,
      likeStatus = likeStatus,
      hasAuthoritativeLikeStatus = hasAuthoritativeLikeStatus,
      sortKey = sortKey,
      payloadVersion = payloadVersion,
    )
  }

  /**
   * Builds the Room item row from the scope columns plus every item field unchanged.
   */
  private fun LandeMexItemCacheEntity.toTurnEntity(scope: LandeMexCacheScope): RoomLandeMexItemCacheEntity {
    return RoomLandeMexItemCacheEntity(
      cacheKey = scope.toCacheKey(),
      uid = scope.uid,
      env = scope.env,
      protocolFamily = scope.protocolFamily,
      sessionId = sessionId,
      turnId = turnId,
      stableId = stableId,
      itemId = itemId,
      clientId = clientId,
      cardId = cardId,
      questionId = questionId,
      requestId = requestId,
      method = method,
      type = type,
      lifecycle = lifecycle,
      renderPolicy = renderPolicy,
      payloadJson = payloadJson,
      displayJson = displayJson,
      diagnosticsJson = diagnosticsJson,
      sortKey = sortKey,
      payloadVersion = payloadVersion,
    )
  }

  /**
   * Reads a Room turn row back, leaving out cacheKey, uid, env and protocolFamily.
   */
  private fun RoomLandeMexTurnCacheEntity.toItemModel(): LandeMexTurnCacheEntity {
    return LandeMexTurnCacheEntity(
      sessionId = sessionId,
      turnId = turnId,
      questionId = questionId,
      requestId = requestId,
      threadId = threadId,
      lifecycle = lifecycle,
      terminalStatus = terminalStatus,
      terminalCode = terminalCode,
      terminalMessage = terminalMessage,
      terminalReason = terminalReason,
      contextJson = contextJson,
      planSnapshotJson = planSnapshotJson,
      pendingServerRequestsJson = pendingServerRequestsJson,
      likeStatus = likeStatus,
      hasAuthoritativeLikeStatus = hasAuthoritativeLikeStatus,
      sortKey = sortKey,
      payloadVersion = payloadVersion,
    )
  }

  /**
   * Keeps the six session fields and drops the scope columns.
   */
  private fun RoomLandeMexSessionCacheEntity.toSessionModel(): LandeMexSessionCacheEntity {
    return LandeMexSessionCacheEntity(
      sessionId = sessionId,
      version = version,
      title = title,
      runtimeSummaryJson = runtimeSummaryJson,
      updatedAt = updatedAt,
      createdAt = createdAt,
    )
  }

  /**
   * Reads a Room item row back without its scope columns.
   */
  private fun RoomLandeMexItemCacheEntity.toTurnModel(): LandeMexItemCacheEntity {
    return LandeMexItemCacheEntity(
      sessionId = sessionId,
      turnId = turnId,
      stableId = stableId,
      itemId = itemId,
      clientId = clientId,
      cardId = cardId,
      questionId = questionId,
      requestId = requestId,
      method = method,
      type = type,
      lifecycle = lifecycle,
      renderPolicy = renderPolicy,
      payloadJson = payloadJson,
      displayJson = displayJson,
      diagnosticsJson = diagnosticsJson,
      sortKey = sortKey,
      payloadVersion = payloadVersion,
    )
  }
}
