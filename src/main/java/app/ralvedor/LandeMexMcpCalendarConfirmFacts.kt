/*
 * Calendar event facts for a confirmation; attendees is an untyped, non-null list, and every other
 * field may be null.
 */
package app.ralvedor

data class LandeMexMcpCalendarConfirmFacts(
    val summary: String?,
    val location: String?,
    val timezone: String?,
    val organizer: String?,
    val description: String?,
    val attendees: List<*>,
    val startTime: String?,
    val endTime: String?,
    val frequency: String?,
    val eventId: String?
)
