/*
 * Reads loosely typed values out of kotlinx.serialization JSON trees. A missing or null element
 * becomes null, an empty string or an empty list instead of causing a failure. jsonConfig ignores
 * unknown keys and accepts lenient syntax.
 */
package app.projectdetail.mcp

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull

internal val jsonConfig: Json = Json { ignoreUnknownKeys = true; isLenient = true }

internal fun JsonElement?.asObject(): JsonObject? = this as? JsonObject

/**
 * Accepts a JSON number or a numeric string, so 42 and "42" both give 42. Objects, arrays and null
 * give null.
 */
internal fun JsonElement?.asLong(): Long? {
    if (this == null || this == JsonNull || this !is JsonPrimitive) return null
    return (this.longOrNull ?: this.contentOrNull?.toLongOrNull())
}

internal fun JsonElement?.asStringValue(): String? {
    if (this == null || this == JsonNull) return null
    if (this is JsonPrimitive) {
        return this.contentOrNull ?: this.booleanOrNull?.toString() ?: this.longOrNull?.toString()
    }
    // Objects and arrays are returned as their serialized JSON text.
    return this.toString()
}

internal fun JsonElement?.asStringOrEmpty(): String {
    // Unlike asStringValue, a missing or null element gives "" rather than null.
    if (this == null || this == JsonNull) return ""
    if (this is JsonPrimitive) return this.contentOrNull ?: this.toString()
    return this.toString()
}

// Reads the first key holding either an array or a ',' / ';' separated string.
internal fun JsonObject.getStringList(vararg keys: String): List<String> {
    for (key in keys) {
        val element = this[key] ?: continue
        val list = when (element) {
            is JsonArray -> element.mapNotNull { it.asStringValue()?.takeIf { text -> text.isNotBlank() } }
            is JsonPrimitive -> element.contentOrNull?.split(',', ';')?.map { it.trim() }
                ?.filter { it.isNotBlank() }
            else -> null
        }
        // A key holding an object is skipped. An array or string that filters down to nothing
        // still ends the search with an empty list. For example, "a, ;b" gives ["a", "b"].
        if (list != null) return list
    }
    return emptyList()
}

internal fun JsonObject.getFirstString(vararg keys: String): String {
    for (key in keys) {
        val text = this[key].asStringValue()
        // Blank values fall through to the next key, so {"name":" ","title":"X"} read with keys
        // name, title gives "X".
        if (!text.isNullOrBlank()) return text
    }
    return ""
}
