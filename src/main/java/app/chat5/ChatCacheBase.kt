package app.chat5

/**
 * The Room DAO over the chat_v2 session, turn and node cache tables, all keyed by cache_key.
 * ChatCacheDao is its generated implementation; it runs saveSnapshot and clearByCacheKey in one
 * transaction each.
 */
abstract class ChatCacheBase {
    abstract suspend fun upsertSession(session: RoomChatV2SessionCacheEntity)

    abstract suspend fun deleteSession(cacheKey: String)

    abstract suspend fun upsertTurns(turns: List<RoomChatV2TurnCacheEntity>)

    abstract suspend fun deleteTurns(cacheKey: String)

    abstract suspend fun upsertNodes(nodes: List<RoomChatV2NodeCacheEntity>)

    abstract suspend fun deleteNodes(cacheKey: String)

    abstract suspend fun loadSession(cacheKey: String): RoomChatV2SessionCacheEntity?

    abstract suspend fun loadTurns(cacheKey: String): List<RoomChatV2TurnCacheEntity>

    abstract suspend fun loadNodes(cacheKey: String): List<RoomChatV2NodeCacheEntity>

    /**
     * Replaces everything stored under the session's cache_key with this snapshot.
     */
    open suspend fun saveSnapshot(
        session: RoomChatV2SessionCacheEntity,
        turns: List<RoomChatV2TurnCacheEntity>,
        nodes: List<RoomChatV2NodeCacheEntity>,
    ) {
        deleteTurns(session.cacheKey)
        deleteNodes(session.cacheKey)
        upsertSession(session)
        upsertTurns(turns)
        upsertNodes(nodes)
    }

    open suspend fun clearByCacheKey(cacheKey: String) {
        deleteNodes(cacheKey)
        deleteTurns(cacheKey)
        deleteSession(cacheKey)
    }
}
