/*
 * Serializes a nullable JsonObject, and works only with the kotlinx.serialization JSON format.
 * Encoding writes the object unchanged, or JSON null. Decoding reads the whole element first and
 * then normalizes it, so a field may arrive either inline as an object or as a string containing
 * an object. Arrays and any other non-JSON encoder or decoder are rejected with
 * SerializationException.
 */
package app.chat4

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

object NullableJsonObjectSerializer : KSerializer<JsonObject?> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("NullableJsonObject")

    override fun deserialize(decoder: Decoder): JsonObject? {
        val jsonDecoder = decoder as? JsonDecoder
            ?: throw SerializationException("NullableJsonObjectSerializer only supports JSON")
        // Reading the raw element lets the shape be checked before conversion; a JSON array
        // reaches the final branch and is rejected.
        return decodeNullable(jsonDecoder.decodeJsonElement(), jsonDecoder)
    }

    override fun serialize(encoder: Encoder, value: JsonObject?) {
        val jsonEncoder = encoder as? JsonEncoder
            ?: throw SerializationException("NullableJsonObjectSerializer only supports JSON")
        // A null value becomes a JsonNull element, so output is only ever an object or null, never
        // the string form that decoding also accepts.
        jsonEncoder.encodeJsonElement(value ?: JsonNull)
    }

    // A JSON string holding an object is parsed; null and blank strings decode to null.
    private fun decodeNullable(element: JsonElement, decoder: JsonDecoder): JsonObject? =
        when (element) {
            is JsonNull -> null
            is JsonObject -> element
            is JsonPrimitive -> {
                val content = element.contentOrNull
                // The nested text is parsed with decoder.json, so the caller's Json settings
                // apply. A non-string primitive such as 42 has content "42", which parses to a
                // primitive; .jsonObject then throws and it is reported as the same error.
                if (content.isNullOrBlank()) null
                else runCatching { decoder.json.parseToJsonElement(content).jsonObject }
                    .getOrElse { throw SerializationException("Nullable JSON object must be a JSON object") }
            }
            else -> throw SerializationException("Nullable JSON object must be a JSON object")
        }
}
