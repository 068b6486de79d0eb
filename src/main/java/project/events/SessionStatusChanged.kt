package project.events

/**
 * 生成状态变化时触发
 */
data class SessionStatusChanged(
    val sessionId: String,
    val isGenerating: Boolean,
    val unreadCount: Int? = null,
    val projectId: String = sessionId,
)
