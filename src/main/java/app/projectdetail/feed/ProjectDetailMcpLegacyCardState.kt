package app.projectdetail.feed

/**
 * MCP Legacy card external state
 *
 * Holds calendar operation confirmation / email read state / calendar event status.
 */
data class ProjectDetailMcpLegacyCardState(
    val isCalendarConfirmed: Boolean = false,
    val readEmailMessageIds: Set<String> = emptySet(),
    val calendarEventStatuses: Map<String, String?> = emptyMap(),
)
