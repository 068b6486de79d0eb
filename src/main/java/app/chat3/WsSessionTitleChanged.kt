package app.chat3

/** WS 事件：会话标题变更 */
data class WsSessionTitleChanged(
    override val sessionId: String,
    val title: String,
    val rawCard: Map<*, *>,
) : WsEvent
