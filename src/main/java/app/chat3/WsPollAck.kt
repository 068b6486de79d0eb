/*
 * Carries a poll ack as a WsEvent tagged with its session.
 */
package app.chat3

data class WsPollAck(
    override val sessionId: String,
    val ack: ChatV2PollAck,
) : WsEvent
