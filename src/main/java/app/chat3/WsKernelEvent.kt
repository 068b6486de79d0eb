package app.chat3

/**
 * 内核事件：[event] 为事件 Map，[raw] 为原始 Map。
 */
data class WsKernelEvent(
    override val sessionId: String,
    val event: Map<String, Any?>,
    val raw: Map<String, Any?>
) : WsEvent
