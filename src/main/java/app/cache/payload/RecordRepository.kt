package app.cache.payload

/**
 * The cached chat v2 history of one scope (session, turns and nodes): read, replace and clear it.
 * An invalid scope reads as a miss and writes nothing.
 */
interface RecordRepository {
    suspend fun find(scope: ChatV2CacheScope): ChatV2SessionCacheEntity?

    suspend fun findCached(scope: ChatV2CacheScope): List<ChatV2NodeCacheEntity>

    suspend fun findLocal(scope: ChatV2CacheScope): List<ChatV2TurnCacheEntity>

    suspend fun save(snapshot: ChatV2CacheSnapshot)

    suspend fun clear(scope: ChatV2CacheScope)
}
