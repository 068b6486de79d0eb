package app.artifact6

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** The element as an object, or null when it is anything else (array, primitive, JSON null). */
fun JsonElement.jsonObjectOrNull(): JsonObject? = this as? JsonObject

/** The element as an array, or null when it is anything else. */
fun JsonElement.jsonArrayOrNull(): JsonArray? = this as? JsonArray
