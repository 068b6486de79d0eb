/*
 * Converts kotlinx JSON elements into plain Kotlin values or text, and casts loosely typed values
 * to the runtime type of a reference value, giving null instead of losing precision.
 */
package app.abtest

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull

/**
 * Primitives are tried as boolean, then int, then double, then raw content, so 42 gives Int 42,
 * 3.5 gives Double 3.5, and 3000000000 is too big for Int and becomes Double 3.0E9. Arrays and
 * objects give null, and Long is never produced.
 */
fun jsonToValue(element: JsonElement): Any? = when (element) {
    is JsonNull -> null
    is JsonPrimitive -> {
        element.booleanOrNull
            ?: element.intOrNull
            ?: element.doubleOrNull
            ?: element.contentOrNull
    }
    else -> null
}

/**
 * Converts [value] to the type of [reference]; returns null when it cannot be represented in that type.
 */
fun coerceToTypeOf(value: Any?, reference: Any?): Any? {
    // A null value stays null whatever the reference is.
    if (value == null) return null
    // Without a reference there is no target type, so the value passes through unchanged.
    if (reference == null) return value
    // Numbers convert only when nothing is lost: against an Int reference, 4.0 gives 4 but 4.5
    // gives null, and a Long of 5000000000 gives null. Strings and booleans are never converted,
    // so 5 against a String reference gives null.
    return when (reference) {
        is String -> value as? String
        is Boolean -> value as? Boolean
        is Int -> when (value) {
            is Int -> value
            is Double -> value.takeIf { it == it.toInt().toDouble() }?.toInt()
            is Long -> value.takeIf { it in Int.MIN_VALUE..Int.MAX_VALUE }?.toInt()
            else -> null
        }
        is Long -> when (value) {
            is Long -> value
            is Int -> value.toLong()
            is Double -> value.takeIf { it == it.toLong().toDouble() }?.toLong()
            else -> null
        }
        is Double -> when (value) {
            is Double -> value
            is Int -> value.toDouble()
            is Long -> value.toDouble()
            else -> null
        }
        is Float -> when (value) {
            is Float -> value
            is Double -> value.toFloat()
            is Int -> value.toFloat()
            is Long -> value.toFloat()
            else -> null
        }
        else -> if (reference::class.isInstance(value)) value else null
    }
}

fun toValue(element: JsonElement): Any? = jsonToValue(element)

fun toText(element: JsonElement): String = jsonToText(element)

/**
 * Null, arrays and objects become the empty string; other values use their own toString, so JSON
 * 2.0 gives "2.0" and true gives "true".
 */
fun jsonToText(element: JsonElement): String = jsonToValue(element)?.toString().orEmpty()
