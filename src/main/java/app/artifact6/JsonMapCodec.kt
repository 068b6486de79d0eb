/*
 * Converts between JSON object text and plain Kotlin maps. parseToMap turns JSON into nested maps,
 * lists and scalars through toMap and toValue. encodeToString goes the other way through
 * toJsonObject and toJsonElement. Both entry points catch failures and return an empty map or null
 * instead of throwing.
 */
package app.artifact6

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

object JsonMapCodec {
    private val json = Json {
        configure(this)
    }

    private fun configure(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
        builder.explicitNulls = false
    }

    fun parseToMap(s: String?): Map<String, Any?> {
        if (s == null) {
            return emptyMap()
        }
        // Null, blank and unparsable text, and JSON whose top level is not an object, all give an
        // empty map.
        val trimmed = s.takeIf { it.isNotBlank() } ?: return emptyMap()
        return runCatching {
            val element = json.parseToJsonElement(trimmed)
            val jsonObject = element as? JsonObject
            jsonObject?.let(JsonMapCodec::toMap) ?: emptyMap()
        }.getOrDefault(emptyMap())
    }

    fun encodeToString(spec: Map<String, Any?>): String? {
        // An empty map encodes to null rather than "{}".
        if (spec.isEmpty()) {
            return null
        }
        return runCatching {
            json.encodeToString(JsonObject.serializer(), toJsonObject(spec))
        }.getOrNull()
    }

    private fun toMap(jsonObject: JsonObject): Map<String, Any?> {
        return jsonObject.mapValues { (_, v) -> toValue(v) }
    }

    private fun toValue(element: JsonElement): Any? {
        when {
            element == JsonNull -> return null
            // Checks run in this order on the primitive's content: true or false gives a Boolean,
            // an integer gives a Long, a decimal gives a Double, and anything else gives a String.
            // For example, 42 gives Long 42 and 1.5 gives Double 1.5. Because only the content is
            // read, a quoted "42" also comes back as a Long.
            element is JsonPrimitive -> return element.booleanOrNull
                ?: element.longOrNull
                ?: element.doubleOrNull
                ?: element.contentOrNull

            element is JsonObject -> return toMap(element)
            element is JsonArray -> {
                return element.map { v -> toValue(v) }
            }

            else -> {}
        }
        throw NoWhenBranchMatchedException()
    }

    private fun toJsonElement(value: Any?): JsonElement {
        return when (value) {
            null -> JsonNull
            is String -> JsonPrimitive(value)
            is Number -> JsonPrimitive(value)
            is Boolean -> JsonPrimitive(value)
            is Map<*, *> -> {
                buildJsonObject {
                    for ((k, v) in value) {
                        // Entries whose key is not a String are skipped instead of failing the
                        // whole encode.
                        val key = k as? String ?: continue
                        put(key, toJsonElement(v))
                    }
                }
            }

            is Iterable<*> -> {
                val iterable = value
                buildJsonArray {
                    for (v in iterable) {
                        add(toJsonElement(v))
                    }
                }
            }

            else -> JsonPrimitive(value.toString())
        }
    }

    private fun toJsonObject(map: Map<String, Any?>): JsonObject {
        return buildJsonObject {
            for ((k, v) in map) {
                put(k, toJsonElement(v))
            }
        }
    }
}
