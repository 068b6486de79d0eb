/*
 * A WsEvent carrying only its session ID and the raw key-value map.
 */
package app.chat3

public data class WsUnknown(
    override val sessionId: String,
    val raw: Map<String, Any?>,
) : WsEvent
