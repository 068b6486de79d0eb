package app.chat3

/**
 * 无法解析的 WS 帧：[rawText] 为原始文本，[reason] 为可选原因。
 */
data class WsMalformed(
    override val sessionId: String,
    val rawText: String,
    val reason: String?
) : WsEvent
