/*
 * Converts loosely typed Kotlin values into kotlinx.serialization JSON elements for outgoing
 * frames. toJsonElement recurses through maps and lists, turns null into JsonNull, and falls back
 * to toString for any other type. toJsonStrings wraps each list item as a JSON string.
 */
package chat

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal fun Any?.toJsonElement(): JsonElement =
    when (this) {
        null -> JsonNull
        is Boolean -> JsonPrimitive(this)
        is Number -> JsonPrimitive(this)
        is String -> JsonPrimitive(this)
        is Map<*, *> -> (this as Map<String, Any?>).toJsonObject()
        is List<*> -> (this as List<Any?>).toJsonArray()
        else -> JsonPrimitive(toString())
    }

private fun Map<String, Any?>.toJsonObject(): JsonObject = JsonObject(mapValues { (_, value) -> value.toJsonElement() })

private fun List<Any?>.toJsonArray(): JsonArray = JsonArray(map { it.toJsonElement() })

internal fun List<String>.toJsonStrings(): JsonArray = JsonArray(map { JsonPrimitive(it) })
