package app.projectdetail.tooldetail

import chat.tool.ToolDetail

/**
 * 单个 Tool Detail 节点：含 [header]、[content] 及 [nodeKey]。
 */
data class ProjectDetailToolDetailNode(
    val questionId: String,
    val requestId: String,
    val nodeKey: String,
    val header: ProjectDetailToolDetailHeader,
    val content: ToolDetail,
)
