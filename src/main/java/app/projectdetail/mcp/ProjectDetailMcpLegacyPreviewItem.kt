/*
 * Holds the title, subtitle, body and meta text of one preview entry.
 */
package app.projectdetail.mcp

data class ProjectDetailMcpLegacyPreviewItem(
    val title: String,
    val subtitle: String,
    val body: String,
    val meta: String,
)
