package app.events

/**
 * 文件收藏状态变化事件.
 *
 * @param isFavorite true=已收藏, false=已取消收藏
 * @param projectId 项目 ID
 * @param sessionId 会话 ID（可能为空）
 * @param originFrom 收藏来源标识
 */
data class ArtifactFavoriteChangedEvent(
    val resourceId: String,
    val isFavorite: Boolean,
    val source: String,
    val versionId: String = "",
    val fileId: String = "",
    val artifactId: String = "",
    val outputId: String = "",
    val artifactGroupKey: String = "",
    val projectId: String = "",
    val sessionId: String = "",
    val originFrom: String = "",
    val itemId: String = "",
    val fileUrl: String = "",
    val sourceUrl: String = "",
)
