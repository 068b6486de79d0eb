/*
 * Plugs JsonRpcId into kotlinx.serialization by moving whole JSON elements, through fromElement on
 * decode and toJsonElement on encode, so ids of any JSON shape pass through.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder

object JsonRpcIdSerializer : KSerializer<JsonRpcId> {
    /**
     * Declared as a string primitive, but the JSON element written may be a number, null or
     * structure.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("LandeMexJsonRpcId", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): JsonRpcId {
        // Any format other than JSON fails here with an IllegalStateException from error().
        val jsonDecoder = decoder as? JsonDecoder
            ?: error("LandeMexJsonRpcId only supports JSON")
        return JsonRpcId.fromElement(jsonDecoder.decodeJsonElement())
    }

    override fun serialize(encoder: Encoder, value: JsonRpcId) {
        val jsonEncoder = encoder as? JsonEncoder
            ?: error("LandeMexJsonRpcId only supports JSON")
        jsonEncoder.encodeJsonElement(value.toJsonElement())
    }
}
