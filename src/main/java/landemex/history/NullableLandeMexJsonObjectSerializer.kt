/*
 * Lets a JSON field hold an object either inline or as a string of JSON, yielding a JsonObject or
 * null. Deserialize reads the raw element and hands it to parseNullable; serialize writes the
 * object inline, or JSON null. Both paths throw outside the kotlinx JSON format.
 */
package landemex.history

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject

/**
 * Accepts a JSON object, JSON null, or a string holding a JSON object. Blank strings map to null;
 * any other value is rejected.
 */
internal object NullableLandeMexJsonObjectSerializer : KSerializer<JsonObject?> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("NullableLandeMexJsonObject")

    override fun deserialize(decoder: Decoder): JsonObject? {
        val tree = decoder as? JsonDecoder
            ?: throw SerializationException("NullableLandeMexJsonObjectSerializer only supports JSON")
        return parseNullable(tree.decodeJsonElement(), tree)
    }

    override fun serialize(encoder: Encoder, value: JsonObject?) {
        val tree = encoder as? JsonEncoder
            ?: throw SerializationException("NullableLandeMexJsonObjectSerializer only supports JSON")
        // A string-encoded object comes back out as an inline object, so a round trip does not
        // keep the original form.
        tree.encodeJsonElement(value ?: JsonNull)
    }

    fun parseNullable(element: JsonElement, decoder: JsonDecoder): JsonObject? {
        if (element is JsonNull) return null
        if (element is JsonObject) return element
        // Arrays land here and are rejected.
        if (element !is JsonPrimitive) {
            throw SerializationException("Nullable JSON object must be a JSON object")
        }
        // Any primitive is read by its text: "{"a":1}" yields that object, blank text yields null,
        // and 5, true or "[1]" fail because they do not parse to an object.
        return element.contentOrNull?.takeIf { it.isNotBlank() }?.let { text ->
            runCatching {
                decoder.json.parseToJsonElement(text).jsonObject
            }.getOrElse {
                throw SerializationException("Nullable JSON object must be a JSON object")
            }
        }
    }
}
