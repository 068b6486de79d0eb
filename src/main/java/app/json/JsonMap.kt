package app.json

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * JSON 对象字段读取辅助方法。
 */

fun JsonObject.getIntField(key: String): Int? = parseIntField(key)

fun JsonObject.getLongField(key: String): Long? = parseLongField(key)

fun JsonObject.getStringField(key: String): String? = extractStringField(key)

/**
 * Null for a missing or non-scalar field. Otherwise the text goes to toIntOrNull.
 */
fun JsonObject.parseIntField(key: String): Int? = extractStringField(key)?.trim()?.toIntOrNull()

/**
 * Long variant of parseIntField, with the same null rules.
 */
fun JsonObject.parseLongField(key: String): Long? = extractStringField(key)?.trim()?.toLongOrNull()

/**
 * Returns null when the key is absent or the value is not a scalar, so objects and arrays
 * never read as text.
 */
fun JsonObject.extractStringField(key: String): String? {
    val jsonElement = get(key) ?: return null
    val jsonPrimitive = jsonElement as? JsonPrimitive ?: return null
    return jsonPrimitive.contentOrNull
}
