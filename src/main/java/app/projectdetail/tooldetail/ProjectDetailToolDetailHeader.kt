package app.projectdetail.tooldetail

/**
 * 页面 Header 数据。
 */
data class ProjectDetailToolDetailHeader(
    val title: String,
    val subtitle: String,
    val iconUrl: String?,
    val iconRes: Int
)
