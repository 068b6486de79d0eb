package app.cache.payload

/**
 * Holds one scope's session, turns and nodes so they can be stored together.
 */
data class ChatV2CacheSnapshotForStore(
    val scope: ChatV2CacheScope,
    val session: ChatV2SessionCacheEntity,
    val turns: List<Any>,
    val nodes: List<ChatV2NodeCacheEntity>,
)
