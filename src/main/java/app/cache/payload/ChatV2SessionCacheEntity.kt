/*
 * Holds one session's cached metadata, including its history cursor and checkpoint JSON, stored
 * once per scope key.
 */
package app.cache.payload

data class ChatV2SessionCacheEntity(
    val sessionId: String,
    val version: Int,
    val title: String,
    val hasMoreHistory: Boolean,
    val historyCursorJson: String,
    val reconnectCheckpointJson: String?,
    val softInterceptJson: String?,
    val updatedAt: Long,
    val createdAt: Long
)
