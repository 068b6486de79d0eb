/*
 * Groups email messages under a display title and an optional label id.
 */
package app.projectdetail.mcp


import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmail
internal data class ProjectDetailMcpEmailCategory(
    val labelId: String?,
    val title: String,
    val messages: List<ProjectDetailMcpEmail>,
)
