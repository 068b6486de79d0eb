/*
 * Signals a session's terminal turn state, with optional error text and offset.
 */
package app.chat3

public data class WsTerminal(
    override val sessionId: String,
    val terminalState: ChatTurn.ResultStatus,
    val errorMessage: String?,
    val offset: Int?,
) : WsEvent
