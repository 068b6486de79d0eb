package app.projectdetail.mcp

/**
 * A titled group of email messages; labelId may be null.
 */
internal data class ProjectDetailMcpEmailCategory(
    val labelId: String?,
    val title: String,
    val messages: List<ProjectDetailMcpEmail>,
)
