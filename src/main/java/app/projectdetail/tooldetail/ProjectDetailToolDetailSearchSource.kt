package app.projectdetail.tooldetail

/**
 * 搜索来源条目。
 */
data class ProjectDetailToolDetailSearchSource(
    val title: String,
    val link: String,
    val snippet: String,
    val faviconUrl: String?
)
