package project.events

/**
 * 创建session时发送，title可能为空
 */
data class ProjectCreated(
    val sessionId: String,
    val projectId: String = sessionId,
    val title: String = "",
    val updatedAt: Long = 0,
    val createdAt: Long = updatedAt,
    val backend: String = ""
)
