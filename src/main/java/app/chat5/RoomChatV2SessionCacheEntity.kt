/*
 * Holds one cached session record as an immutable value, with its history cursor and optional
 * checkpoint and intercept data kept as JSON strings.
 */
package app.chat5

data class RoomChatV2SessionCacheEntity(
    val cacheKey: String,
    val uid: String,
    val env: String,
    val channelType: String,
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
