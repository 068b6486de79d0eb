package app.projectdetail.mcp

/**
 * message accompanies both outcomes, and only success tells them apart.
 */
internal data class ProjectDetailMcpSubmitResult(
    val success: Boolean,
    val message: String,
)
