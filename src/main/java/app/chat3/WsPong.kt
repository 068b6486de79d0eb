package app.chat3

/** The server's answer to a heartbeat ping on the chat socket. */
data class WsPong(
    override val sessionId: String,
) : WsEvent
