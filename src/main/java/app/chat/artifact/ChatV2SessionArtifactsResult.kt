package app.chat.artifact

/**
 * 会话产物列表的一页结果：条目、总数、是否来自缓存、错误、下一页游标与最新版本 id。
 */
data class ChatV2SessionArtifactsResult<T : Any>(
    val items: List<T>,
    val total: Int,
    val fromCache: Boolean,
    val error: Throwable? = null,
    val nextPageToken: String? = null,
    val latestVersionId: String = "",
)
