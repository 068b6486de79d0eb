package chat

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Nested objects and arrays convert recursively, so the result holds only null, String, Boolean,
 * Long, Double, Map and List.
 */
internal fun JsonObject.toPlainMap(): Map<String, Any?> = mapValues { (_, value) -> value.toPlainValue() }

internal fun JsonElement.toPlainValue(): Any? =
    when (this) {
        JsonNull -> null
        is JsonPrimitive ->
            when {
                // Quoted primitives stay strings even when they read as "true" or 42. Bare numbers
                // try Long first: 42 gives 42L, 4.2 gives 4.2, and anything else keeps its text.
                isString -> content
                content == "true" -> true
                content == "false" -> false
                else -> content.toLongOrNull() ?: content.toDoubleOrNull() ?: content
            }

        is JsonObject -> toPlainMap()
        is JsonArray -> map { it.toPlainValue() }
    }

/**
 * Quoted "7" and bare 7 both give 7. Values like 7.5 or ones outside Int range give null.
 */
internal fun JsonElement.toIntegerOrNull(): Int? =
    when (this) {
        is JsonPrimitive -> if (isString) content.toIntOrNull() else content.toIntOrNull()
        else -> null
    }
