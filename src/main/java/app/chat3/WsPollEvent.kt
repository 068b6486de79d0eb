package app.chat3

/** 轮询事件：[sessionId] 为会话 ID，[event] 为事件体。 */
data class WsPollEvent(
    override val sessionId: String,
    val event: ChatV2PollEvent,
) : WsEvent
