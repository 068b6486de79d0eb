/*
 * Holds parent values as strings and as JSON, plus a presence flag.
 */
package app.ralvedor

import kotlinx.serialization.json.JsonArray

data class DriveParentsProjection(
    val values: List<String>,
    val json: JsonArray,
    val present: Boolean
)
