package app.chat3

/** An event of the chat socket, for one session. */
sealed interface WsEvent {
    val sessionId: String
}
