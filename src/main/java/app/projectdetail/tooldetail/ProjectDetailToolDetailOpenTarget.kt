package app.projectdetail.tooldetail

/**
 * 待定位的节点目标。
 *
 * @property nodeKey 用于在 nodes 中定位的节点 key
 */
data class ProjectDetailToolDetailOpenTarget(
    val questionId: String,
    val requestId: String,
    val nodeKey: String,
)
