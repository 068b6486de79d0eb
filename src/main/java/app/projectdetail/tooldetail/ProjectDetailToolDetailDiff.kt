package app.projectdetail.tooldetail

/**
 * Diff 参数。
 *
 * @property language 语言；可为 null
 */
data class ProjectDetailToolDetailDiff(
    val path: String,
    val oldContent: String,
    val newContent: String,
    val language: String?
)
