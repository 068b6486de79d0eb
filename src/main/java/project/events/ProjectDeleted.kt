package project.events

/**
 * 会话删除后触发
 */
data class ProjectDeleted(
    val sessionId: String,
    val projectId: String
)
