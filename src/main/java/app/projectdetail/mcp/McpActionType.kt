package app.projectdetail.mcp

/**
 * The two actions of the MCP email draft: save the draft, or send it.
 */
enum class McpActionType(val code: Int) {
    Save(1),
    Send(2),
}
