/*
 * Holds one cached turn's lifecycle, outcome and like status, linked to a session and question and
 * ordered by sortKey.
 */
package app.cache.payload

data class ChatV2TurnCacheEntity(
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
