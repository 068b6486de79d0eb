package app.chatv2.landemex

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

/**
 * A null receiver, a missing key or a value that is not an array all give null.
 */
internal fun JsonObject?.getJsonArray(key: String): JsonArray? {
    return this?.get(key) as? JsonArray
}

internal fun JsonObject?.getJsonBoolean(key: String): Boolean? {
    // Unlike the number getters, isString is not checked here, so a quoted "true" is also read as
    // a boolean.
    val primitive = this?.get(key) as? JsonPrimitive ?: return null
    return primitive.booleanOrNull
}

/**
 * True even when the key is present with a JSON null value.
 */
internal fun JsonObject?.hasKey(key: String): Boolean {
    return this?.containsKey(key) == true
}

// Quoted values are not accepted as numbers.
internal fun JsonObject?.getJsonInt(key: String): Int? {
    val primitive = this?.get(key) as? JsonPrimitive ?: return null
    if (primitive.isString) return null
    // Fractional or out-of-range numbers give null, e.g. 1.5 or 3000000000.
    return primitive.intOrNull
}

internal fun JsonObject?.getJsonLong(key: String): Long? {
    val primitive = this?.get(key) as? JsonPrimitive ?: return null
    if (primitive.isString) return null
    return primitive.longOrNull
}

internal fun JsonObject?.getJsonObject(key: String): JsonObject? {
    return this?.get(key) as? JsonObject
}

// Any primitive's content, as long as it is not blank.
internal fun JsonObject?.getJsonContent(key: String): String? {
    val primitive = this?.get(key) as? JsonPrimitive ?: return null
    // A JSON null gives null, and numbers or booleans come back as their text, e.g. 42 becomes
    // "42".
    return primitive.contentOrNull?.takeIf { it.isNotBlank() }
}

// Only string primitives with non-blank content.
internal fun JsonObject?.getJsonStringValue(key: String): String? {
    val primitive = this?.get(key) as? JsonPrimitive ?: return null
    return if (primitive.isString) {
        primitive.contentOrNull?.takeIf { it.isNotBlank() }
    } else {
        null
    }
}

/**
 * Unlike getJsonStringValue, blank strings are kept here.
 */
internal fun getStringFromElement(element: JsonElement?): String? {
    val primitive = element as? JsonPrimitive ?: return null
    return if (primitive.isString) {
        primitive.contentOrNull
    } else {
        null
    }
}

/**
 * Only a string primitive yields its content; a missing key or any other value gives null.
 */
internal fun JsonObject.getStringField(key: String): String? =
    (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull

/**
 * Any primitive is read as a boolean, with no textual fallback (unlike JsonLookupKt.readBooleanValue).
 */
internal fun JsonObject.getBooleanField(key: String): Boolean? = (this[key] as? JsonPrimitive)?.booleanOrNull
