/*
 * Groups a scope with the session, turn and node cache entities held for it.
 */
package app.cache.payload

data class ChatV2CacheSnapshot(
    val scope: ChatV2CacheScope,
    val session: ChatV2SessionCacheEntity,
    val turns: List<ChatV2TurnCacheEntity>,
    val nodes: List<ChatV2NodeCacheEntity>,
)
