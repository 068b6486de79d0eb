/*
 * Pairs a LandeMexMcpCalendarEventFacts value with a JSON object.
 */
package app.ralvedor

import kotlinx.serialization.json.JsonObject

data class CalendarEventProjection(
    val facts: LandeMexMcpCalendarEventFacts,
    val json: JsonObject,
)
