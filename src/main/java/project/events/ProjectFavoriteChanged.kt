package project.events

/**
 * 收藏状态变化时触发
 */
data class ProjectFavoriteChanged(
    val sessionId: String,
    val projectId: String,
    val isFavorite: Boolean
)
