/*
 * Holds one cached turn record as an immutable value, linking session, question and request
 * identifiers with lifecycle and like status.
 */
package app.chat5

/**
 * Terminal state, error message and last offset may be null; equality compares every field.
 */
data class RoomChatV2TurnCacheEntity(
    val cacheKey: String,
    val uid: String,
    val env: String,
    val channelType: String,
    val sessionId: String,
    val turnId: String,
    val questionId: String,
    val requestId: String,
    val lifecycle: String,
    val terminalState: String?,
    val errorMessage: String?,
    val likeStatus: Int,
    val hasAuthoritativeLikeStatus: Boolean,
    val lastOffset: Int?,
    val sortKey: Long
)
