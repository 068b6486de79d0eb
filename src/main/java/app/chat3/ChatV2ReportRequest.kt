package app.chat3

/** 反馈错误请求 */
data class ChatV2ReportRequest(
    val sessionId: String,
    val questionId: String,
    val requestId: String,
    val projectId: String,
    val taskId: String,
    val content: String,
)
