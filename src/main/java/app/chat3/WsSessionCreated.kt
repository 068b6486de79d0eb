package app.chat3

/** 会话创建事件：携带会话 ID [sessionId] 与原始数据 [raw]。 */
data class WsSessionCreated(
    override val sessionId: String,
    val raw: Map<String, Any?>,
) : WsEvent
