package app.projectdetail.tooldetail

/**
 * 浏览器页面参数。
 *
 * @property url 页面 URL
 * @property urlType URL 类型
 * @property fallbackText 替代文本
 */
data class ProjectDetailToolDetailBrowser(
    val url: String,
    val urlType: ToolDetailUrlType,
    val fallbackText: String
)
