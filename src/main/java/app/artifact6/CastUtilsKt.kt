/*
 * Turns a JsonElement into a JsonArray or JsonObject: an element already of that shape is returned
 * as is, a primitive's string content is parsed as JSON and kept only if it has that shape, and
 * anything else gives null.
 */
package app.artifact6

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

internal fun JsonElement.jsonElementToJsonArray(): JsonArray? =
    when (this) {
        is JsonArray -> this
        is JsonPrimitive -> contentOrNull.orEmpty().resolveClassOrNull()
        else -> null
    }

internal fun JsonElement.jsonElementToJsonObject(): JsonObject? =
    when (this) {
        is JsonObject -> this
        is JsonPrimitive -> contentOrNull.orEmpty().resolveFunctionOrNull()
        else -> null
    }

/**
 * Parse errors are caught by runCatching, so malformed text gives null instead of throwing.
 */
fun String.resolveClassOrNull(): JsonArray? =
    runCatching { JsonConfig.json.parseToJsonElement(this) as? JsonArray }.getOrNull()

fun String.resolveFunctionOrNull(): JsonObject? =
    runCatching { JsonConfig.json.parseToJsonElement(this) as? JsonObject }.getOrNull()
