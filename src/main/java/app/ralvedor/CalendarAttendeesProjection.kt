/*
 * Pairs attendee strings with a JSON array and a presence flag.
 */
package app.ralvedor

import kotlinx.serialization.json.JsonArray

data class CalendarAttendeesProjection(
    val values: List<String>,
    val json: JsonArray,
    val present: Boolean,
)
