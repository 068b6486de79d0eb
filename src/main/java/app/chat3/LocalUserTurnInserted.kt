/*
 * Chat event carrying a user turn inserted locally into the given session.
 */
package app.chat3

public data class LocalUserTurnInserted(
    val sessionId: String,
    val turn: ChatTurn,
) : ChatEvent
