/*
 * Holds a calendar listing's query scope and time window alongside the events it returned.
 */
package app.ralvedor

data class LandeMexMcpCalendarListFacts(
    val calendarId: String?,
    val query: String?,
    val timezone: String?,
    val timeMin: String?,
    val timeMax: String?,
    val events: List<LandeMexMcpCalendarEventFacts>,
)
