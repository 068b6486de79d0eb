/*
 * Converts parsed JSON back into plain Kotlin values and reads typed fields out of such maps.
 * Strings stay strings, and the bare literals true and false become Booleans. Other primitives
 * become a Long if they parse as one, else a Double, else their raw text. Objects and arrays
 * become maps and lists, recursively. The top-level extensions and JsonValues apply these same
 * rules through separate copies of the code.
 */
package chat

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal fun JsonObject.toPlainMap(): Map<String, Any?> = mapValues { (_, value) -> value.toPlainValue() }

internal fun JsonElement.toPlainValue(): Any? =
    when (this) {
        JsonNull -> null
        is JsonPrimitive ->
            when {
                isString -> content
                content == "true" -> true
                content == "false" -> false
                else -> content.toLongOrNull() ?: content.toDoubleOrNull() ?: content
            }

        is JsonObject -> toPlainMap()
        is JsonArray -> map { it.toPlainValue() }
    }

/**
 * Both branches read the content text, so a quoted "42" and a bare 42 both give 42. A value of
 * 4.5, an out-of-Int-range number, an object or an array gives null.
 */
internal fun JsonElement.toIntegerOrNull(): Int? =
    when (this) {
        is JsonPrimitive -> if (isString) content.toIntOrNull() else content.toIntOrNull()
        else -> null
    }

object JsonValues {
    fun getStringValue(source: Map<String, Any?>, key: String): String? {
        return parseStringValue(source, key)
    }

    fun getIntValue(source: Map<String, Any?>, key: String): Int? {
        return parseIntValue(source, key)
    }

    fun jsonObjectToMap(json: JsonObject): Map<String, Any?> {
        return convertJsonObject(json)
    }

    fun toMap(json: JsonObject): Map<String, Any?> {
        return convertJsonObject(json)
    }

    /** Reads a JSON number or numeric string as Int, with the same rules as getIntValue; anything else gives null. */
    fun toIntegerValue(element: JsonElement): Int? {
        // Unlike toIntegerOrNull, fractions are truncated: 4.5 is converted to a Double and then
        // to 4.
        return parseIntValue(mapOf("value" to convertJsonElement(element)), "value")
    }

    private fun parseStringValue(source: Map<String, Any?>, key: String): String? {
        val value = source[key] ?: return null
        // A number 3 comes back as "3" and a map comes back as its text form. Only an absent key
        // or a null value gives null.
        return value.toString().trim()
    }

    private fun parseIntValue(source: Map<String, Any?>, key: String): Int? {
        return when (val value = source[key]) {
            is Int -> value
            is Long -> value.toInt()
            is Double -> value.toInt()
            is Float -> value.toInt()
            is Number -> value.toInt()
            is String -> value.trim().toIntOrNull()
            else -> null
        }
    }

    private fun convertJsonElement(element: JsonElement): Any? {
        return when (element) {
            is JsonNull -> null
            is JsonPrimitive -> {
                when {
                    element.isString -> element.content
                    element.content == "true" -> true
                    element.content == "false" -> false
                    else -> element.content.toLongOrNull() ?: element.content.toDoubleOrNull() ?: element.content
                }
            }

            is JsonObject -> convertJsonObject(element)
            is JsonArray -> element.map(::convertJsonElement)
        }
    }

    private fun convertJsonObject(jsonObject: JsonObject): Map<String, Any?> {
        return jsonObject.entries.associate { (key, value) ->
            key to convertJsonElement(value)
        }
    }
}
