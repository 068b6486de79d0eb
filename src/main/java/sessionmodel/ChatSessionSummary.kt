package sessionmodel

/**
 * A chat session as the home input starter records it after creating it: times are epoch seconds.
 */
data class ChatSessionSummary(
    val sessionId: String,
    val title: String,
    val createdAt: Long,
    val updatedAt: Long,
    val backend: String,
)
