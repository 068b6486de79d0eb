package events

/**
 * Posted on the event bus when a session's title changes (renamed, or titled by the server), so
 * that lists showing the session update their card.
 */
data class SessionTitleChanged(
    val sessionId: String,
    val projectId: String,
    val title: String,
)
