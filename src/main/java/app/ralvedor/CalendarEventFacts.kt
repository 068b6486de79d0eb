/*
 * Holds the fields of one calendar event; every field may be null except attendees, which stays a
 * list of raw JSON elements.
 */
package app.ralvedor

import kotlinx.serialization.json.JsonElement

data class LandeMexMcpCalendarEventFacts(
    val title: String?,
    val start: String?,
    val end: String?,
    val timezone: String?,
    val allDay: Boolean?,
    val description: String?,
    val location: String?,
    val attendees: List<JsonElement>,
    val eventId: String?,
    val eventUrl: String?,
    val organizer: String?,
    val status: String?,
)
