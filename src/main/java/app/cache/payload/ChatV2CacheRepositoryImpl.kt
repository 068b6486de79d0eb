/*
 * Reads and writes the chat cache for one scope through the ChatCacheBase dao, converting in both
 * directions between the cache entities and the dao's record types. Every public method first
 * checks scope.isValid(). An invalid scope makes reads return null or an empty list, and makes
 * writes and clears do nothing. Reads look up rows by scope.toKey() and strip the scope columns on
 * the way out. Writes stamp each record with that key plus uid, env and channelType before passing
 * the whole snapshot to the dao in one call.
 */
package app.cache.payload

import app.chat5.ChatCacheBase
import app.chat5.RoomChatV2NodeCacheEntity
import app.chat5.RoomChatV2SessionCacheEntity
import app.chat5.RoomChatV2TurnCacheEntity

/**
 * Keeps no state of its own beyond the dao, so every call goes straight through to it and the
 * class adds only validation and mapping.
 */
internal class ChatV2CacheRepositoryImpl(
    private val dao: ChatCacheBase
) : RecordRepository {

    /**
     * Returns null in two cases: the scope is invalid, or dao.loadSession finds no session for the
     * key.
     */
    override suspend fun find(scope: ChatV2CacheScope): ChatV2SessionCacheEntity? {
        if (!scope.isValid()) return null
        return dao.loadSession(scope.toKey())?.toSessionCacheEntity()
    }

    /**
     * The list keeps the order that dao.loadNodes returns; map changes neither order nor count, so
     * a key with no nodes gives an empty list.
     */
    override suspend fun findCached(scope: ChatV2CacheScope): List<ChatV2NodeCacheEntity> {
        if (!scope.isValid()) return emptyList()
        return dao.loadNodes(scope.toKey()).map { it.toNodeCacheEntity() }
    }

    /**
     * Same pattern as findCached, but for turns; ordering is left to dao.loadTurns, and each turn
     * also carries a sortKey.
     */
    override suspend fun findLocal(scope: ChatV2CacheScope): List<ChatV2TurnCacheEntity> {
        if (!scope.isValid()) return emptyList()
        return dao.loadTurns(scope.toKey()).map { it.toTurnCacheEntity() }
    }

    /**
     * The session, turns and nodes are all keyed from snapshot.scope, so all three share one
     * cacheKey. The sessionId stored in each turn or node is copied as it is and is not checked
     * against the session's sessionId.
     */
    override suspend fun save(snapshot: ChatV2CacheSnapshot) {
        val scope = snapshot.scope
        // An invalid scope drops the snapshot silently and throws nothing, so a caller cannot tell
        // that the write was skipped.
        if (!scope.isValid()) return
        val session = snapshot.session.toSessionRecord(scope)
        val turns = snapshot.turns.map { it.toTurnRecord(scope) }
        val nodes = snapshot.nodes.map { it.toNodeRecord(scope) }
        // Empty turn or node lists are still passed to the dao, as empty lists.
        dao.saveSnapshot(session, turns, nodes)
    }

    override suspend fun clear(scope: ChatV2CacheScope) {
        if (!scope.isValid()) return
        dao.clearByCacheKey(scope.toKey())
    }

    /**
     * Each record computes scope.toKey() again, so the key must be stable across calls for rows of
     * one snapshot to share it.
     */
    private fun ChatV2SessionCacheEntity.toSessionRecord(scope: ChatV2CacheScope): RoomChatV2SessionCacheEntity =
        RoomChatV2SessionCacheEntity(
            cacheKey = scope.toKey(),
            uid = scope.uid,
            env = scope.env,
            channelType = scope.channelType,
            sessionId = sessionId,
            version = version,
            title = title,
            hasMoreHistory = hasMoreHistory,
            historyCursorJson = historyCursorJson,
            reconnectCheckpointJson = reconnectCheckpointJson,
            softInterceptJson = softInterceptJson,
            updatedAt = updatedAt,
            createdAt = createdAt
        )

    /**
     * Drops cacheKey, uid, env and channelType, so entities read back carry no scope and depend on
     * the caller's scope for context.
     */
    private fun RoomChatV2SessionCacheEntity.toSessionCacheEntity(): ChatV2SessionCacheEntity =
        ChatV2SessionCacheEntity(
            sessionId = sessionId,
            version = version,
            title = title,
            hasMoreHistory = hasMoreHistory,
            historyCursorJson = historyCursorJson,
            reconnectCheckpointJson = reconnectCheckpointJson,
            softInterceptJson = softInterceptJson,
            updatedAt = updatedAt,
            createdAt = createdAt
        )

    /**
     * Field-for-field copy of the turn plus the four scope columns, mirroring toSessionRecord.
     */
    private fun ChatV2TurnCacheEntity.toTurnRecord(scope: ChatV2CacheScope): RoomChatV2TurnCacheEntity =
        RoomChatV2TurnCacheEntity(
            cacheKey = scope.toKey(),
            uid = scope.uid,
            env = scope.env,
            channelType = scope.channelType,
            sessionId = sessionId,
            turnId = turnId,
            questionId = questionId,
            requestId = requestId,
            lifecycle = lifecycle,
            terminalState = terminalState,
            errorMessage = errorMessage,
            likeStatus = likeStatus,
            hasAuthoritativeLikeStatus = hasAuthoritativeLikeStatus,
            lastOffset = lastOffset,
            sortKey = sortKey
        )

    private fun RoomChatV2TurnCacheEntity.toTurnCacheEntity(): ChatV2TurnCacheEntity =
        ChatV2TurnCacheEntity(
            sessionId = sessionId,
            turnId = turnId,
            questionId = questionId,
            requestId = requestId,
            lifecycle = lifecycle,
            terminalState = terminalState,
            errorMessage = errorMessage,
            likeStatus = likeStatus,
            hasAuthoritativeLikeStatus = hasAuthoritativeLikeStatus,
            lastOffset = lastOffset,
            sortKey = sortKey
        )

    /**
     * Copies every node field unchanged, including nullable offsets and rawHash;
     * rawPreviewTruncated and rawSizeBytes are stored as given and not recomputed from rawPreview.
     */
    private fun ChatV2NodeCacheEntity.toNodeRecord(scope: ChatV2CacheScope): RoomChatV2NodeCacheEntity =
        RoomChatV2NodeCacheEntity(
            cacheKey = scope.toKey(),
            uid = scope.uid,
            env = scope.env,
            channelType = scope.channelType,
            sessionId = sessionId,
            turnId = turnId,
            questionId = questionId,
            requestId = requestId,
            nodeKey = nodeKey,
            cardType = cardType,
            source = source,
            lifecycle = lifecycle,
            payloadJson = payloadJson,
            rawPreview = rawPreview,
            artifactKey = artifactKey,
            firstOffset = firstOffset,
            latestOffset = latestOffset,
            sortKey = sortKey,
            payloadVersion = payloadVersion,
            rawHash = rawHash,
            rawSizeBytes = rawSizeBytes,
            rawPreviewTruncated = rawPreviewTruncated
        )

    /**
     * Reverse of toNodeRecord; only the scope columns are lost.
     */
    private fun RoomChatV2NodeCacheEntity.toNodeCacheEntity(): ChatV2NodeCacheEntity =
        ChatV2NodeCacheEntity(
            sessionId = sessionId,
            turnId = turnId,
            questionId = questionId,
            requestId = requestId,
            nodeKey = nodeKey,
            cardType = cardType,
            source = source,
            lifecycle = lifecycle,
            payloadJson = payloadJson,
            rawPreview = rawPreview,
            artifactKey = artifactKey,
            firstOffset = firstOffset,
            latestOffset = latestOffset,
            sortKey = sortKey,
            payloadVersion = payloadVersion,
            rawHash = rawHash,
            rawSizeBytes = rawSizeBytes,
            rawPreviewTruncated = rawPreviewTruncated
        )
}
