/*
 * Pairs a route string with an optional item index that is null by default.
 */
package app.projectdetail.mcp

data class ProjectDetailMcpLegacyOpenTarget(
    val route: String,
    val itemIndex: Int? = null,
)
