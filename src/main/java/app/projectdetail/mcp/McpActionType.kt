package app.projectdetail.mcp

/**
 * The two actions of the MCP email draft: save the draft, or send it.
 */
enum class McpActionType {
    Save,
    Send,
}
