/*
 * A WsEvent carrying one ChatV2Node update and an optional offset.
 */
package app.chat3

data class WsCardDelta(
        override val sessionId: String,
        val node: ChatV2Node,
        val offset: Int?
) : WsEvent
