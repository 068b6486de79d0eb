/*
 * Holds a required title plus an optional avatar URL, order key, source and identifiers;
 * isOptimistic defaults to false.
 */
package app.ralvedor

data class LandeMexProjectHeader(
    val title: String,
    val avatarUrl: String? = null,
    val cardId: String? = null,
    val orderKey: Long? = null,
    val source: EventSource? = null,
    val sessionId: String? = null,
    val threadId: String? = null,
    val turnId: String = "",
    val questionId: String? = null,
    val requestId: String? = null,
    val isOptimistic: Boolean = false,
)
