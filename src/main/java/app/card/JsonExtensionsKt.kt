/*
 * Extension helpers for reading and converting kotlinx JSON trees. Size checks, truncation and
 * hashing all work on the element's serialized JSON text encoded as UTF-8. The typed getters read
 * a key only when it holds a primitive and return null otherwise, so callers can chain them with
 * ?: across alternative keys. toJavaValue and toJsonElement convert between JSON trees and plain
 * maps, lists and scalars.
 */
package app.card

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull
import java.security.MessageDigest

/**
 * Measures bytes, not characters: 6000 three-byte characters make 18000 bytes and so exceed the 16
 * KiB default.
 */
fun JsonElement.exceedsBytes(limit: Int = 16 * 1024): Boolean =
    toString().toByteArray(Charsets.UTF_8).size > limit

// Checks the UTF-8 size, then cuts the text to at most that many UTF-8 bytes without splitting a character
fun JsonElement.truncateUtf8(maxBytes: Int = 16 * 1024): String {
    val raw = toString()
    val bytes = raw.toByteArray(Charsets.UTF_8)
    if (bytes.size <= maxBytes) return raw
    // end counts UTF-16 chars into raw, and used counts the UTF-8 bytes kept so far.
    var end = 0
    var used = 0
    while (end < raw.length) {
        val cp = raw.codePointAt(end)
        // UTF-8 width of the code point; for example "é" takes 2 bytes and "€" takes 3.
        val size = when {
            cp < 0x80 -> 1
            cp < 0x800 -> 2
            cp < 0x10000 -> 3
            else -> 4
        }
        // Stops before the first character that would overflow. With maxBytes 4, "aé€" keeps "aé"
        // (3 bytes), since adding "€" would make 6.
        if (used + size > maxBytes) break
        used += size
        // A supplementary character occupies two chars, so end skips both halves of the surrogate
        // pair.
        end += Character.charCount(cp)
    }
    return raw.substring(0, end)
}

fun JsonElement.byteLength(): Int = toString().toByteArray(Charsets.UTF_8).size

// Hex of the first 8 bytes of the SHA-256 digest
fun JsonElement.sha256Hex(): String {
    val digest = MessageDigest.getInstance("SHA-256")
    val bytes = toString().toByteArray(Charsets.UTF_8)
    val hash = digest.digest(bytes)
    // Eight digest bytes give a 16-character lowercase hex string.
    return hash.take(8).joinToString("") { it.toHex() }
}

fun Byte.toHex(): CharSequence = "%02x".format(this)

fun JsonElement.asObject(): JsonObject? = this as? JsonObject

fun JsonElement.asArray(): JsonArray? = this as? JsonArray

// Non-string primitives are returned in their JSON form; blank values count as missing
fun JsonObject.getString(key: String): String? =
    (this[key] as? JsonPrimitive)?.let { primitive ->
        if (primitive.isString) primitive.contentOrNull else primitive.toString()
    }?.takeIf { it.isNotBlank() }

/**
 * The second step accepts only exact "true" or "false" content; anything else yields null.
 */
fun JsonObject.getBoolean(key: String): Boolean? =
    (this[key] as? JsonPrimitive)?.booleanOrNull
        ?: (this[key] as? JsonPrimitive)?.contentOrNull?.toBooleanStrictOrNull()

/**
 * Tries the primitive as a long, then its content, then its JSON text. A value like 12.5 gives
 * null in all three.
 */
fun JsonObject.getLong(key: String): Long? =
    (this[key] as? JsonPrimitive)?.longOrNull
        ?: (this[key] as? JsonPrimitive)?.contentOrNull?.toLongOrNull()
        ?: (this[key] as? JsonPrimitive)?.toString()?.toLongOrNull()

/**
 * A number 42 and a string "42" both give 42, while values outside the Int range give null.
 */
fun JsonObject.getInt(key: String): Int? =
    (this[key] as? JsonPrimitive)?.contentOrNull?.toIntOrNull()
        ?: (this[key] as? JsonPrimitive)?.toString()?.toIntOrNull()

fun JsonObject.getArray(key: String): JsonArray? = this[key] as? JsonArray

fun JsonObject.getObject(key: String): JsonObject? = this[key] as? JsonObject

fun JsonObject.getElement(key: String): JsonElement? = this[key]

/**
 * Quoted strings stay strings even when they look numeric. Unquoted numbers become Long when
 * integral and Double otherwise, so 7 gives 7L and 7.5 gives 7.5.
 */
fun JsonElement.toJavaValue(): Any? = when (this) {
    is JsonNull -> null
    is JsonPrimitive -> when {
        isString -> content
        content == "true" -> true
        content == "false" -> false
        content.toLongOrNull() != null -> content.toLongOrNull()
        content.toDoubleOrNull() != null -> content.toDoubleOrNull()
        else -> contentOrNull
    }
    is JsonObject -> this.mapValues { it.value.toJavaValue() }
    is JsonArray -> this.map { it.toJavaValue() }
}

fun Map<String, Any?>.toJsonObject(): JsonObject = JsonObject(
    entries.associate { it.key to toJsonElement(it.value) }
)

/**
 * Maps and lists are converted recursively. A value of any other type is stored as its toString
 * text.
 */
fun toJsonElement(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is Boolean -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is String -> JsonPrimitive(value)
    is Map<*, *> -> (value as Map<String, Any?>).toJsonObject()
    is List<*> -> JsonArray(value.map { toJsonElement(it) })
    else -> JsonPrimitive(value.toString())
}
