package app.chat3

/**
 * ack 数据。
 * - [sessionId]：会话 id
 * - [projectId]：项目 id，可空
 * - [connectionId]：连接 id
 * - [traceId]：trace id，可空
 * - [raw]：原始 Map
 */
data class ChatV2PollAck(
        val sessionId: String,
        val projectId: String?,
        val connectionId: String,
        val traceId: String?,
        val raw: Map<String, Any?>
)
