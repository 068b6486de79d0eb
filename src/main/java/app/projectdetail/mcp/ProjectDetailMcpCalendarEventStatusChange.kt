/*
 * Pairs an event id with a status string as one immutable value.
 */
package app.projectdetail.mcp

data class ProjectDetailMcpCalendarEventStatusChange(
    val eventId: String,
    val status: String
)
