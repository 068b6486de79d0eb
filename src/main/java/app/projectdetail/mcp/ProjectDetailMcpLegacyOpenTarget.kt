package app.projectdetail.mcp

/**
 * itemIndex defaults to null when no item position is given.
 */
internal data class ProjectDetailMcpLegacyOpenTarget(
    val route: String,
    val itemIndex: Int? = null,
)
