/*
 * Part of the stand-in for the app's own servers (see StandInServer): small helpers that build and
 * read the JSON bodies with kotlinx.serialization's JsonElement tree.
 */
package server

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull

internal val json = Json { ignoreUnknownKeys = true; isLenient = true }

/** Any Kotlin value (String, Number, Boolean, null, List, Map, JsonElement) as a JsonElement. */
internal fun toJson(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Map<*, *> -> JsonObject(value.entries.associate { (k, v) -> k.toString() to toJson(v) })
    is Iterable<*> -> JsonArray(value.map { toJson(it) })
    is Array<*> -> JsonArray(value.map { toJson(it) })
    else -> JsonPrimitive(value.toString())
}

internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject(pairs.associate { (k, v) -> k to toJson(v) })

internal fun parseObject(text: String?): JsonObject? =
    if (text.isNullOrBlank()) null else runCatching { json.parseToJsonElement(text) as? JsonObject }.getOrNull()

internal fun JsonElement?.at(vararg path: String): JsonElement? {
    var cur: JsonElement? = this
    for (key in path) cur = (cur as? JsonObject)?.get(key) ?: return null
    return cur
}

internal fun JsonElement?.str(vararg path: String): String? =
    (at(*path) as? JsonPrimitive)?.takeIf { it.isString || it.contentOrNull != null }?.contentOrNull

internal fun JsonElement?.long(vararg path: String): Long? =
    (at(*path) as? JsonPrimitive)?.let { it.longOrNull ?: it.contentOrNull?.toLongOrNull() }

internal fun JsonElement?.bool(vararg path: String): Boolean? = (at(*path) as? JsonPrimitive)?.booleanOrNull

internal fun JsonElement?.arr(vararg path: String): List<JsonElement> = (at(*path) as? JsonArray).orEmpty()
