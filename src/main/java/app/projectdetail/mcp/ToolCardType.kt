package app.projectdetail.mcp

/**
 * The kinds of MCP tool card.
 */
enum class ToolCardType {
    EmailDraft,
    EmailSearch,
    Drive,
    CalendarList,
    CalendarConfirm,
}
