/*
 * Decodes an outbound message by reading a whole JSON element and passing it to fromRaw, and
 * encodes by writing back the stored raw object, so the typed fields never shape the output.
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
import kotlinx.serialization.json.JsonObject

object OutboundJsonRpcMessageSerializer : KSerializer<LandeMexOutboundJsonRpcMessage> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("LandeMexOutboundJsonRpcMessage", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): LandeMexOutboundJsonRpcMessage {
        // Any format other than JSON fails here with an IllegalStateException.
        val jsonDecoder = decoder as? JsonDecoder
            ?: error("LandeMexOutboundJsonRpcMessage only supports JSON")
        val raw = jsonDecoder.decodeJsonElement()
        // A payload that is not an object, such as an array or a string, yields a message built
        // from an empty object, with every field null and every key check false.
        return LandeMexOutboundJsonRpcMessage.fromRaw((raw as? JsonObject) ?: JsonObject(emptyMap()))
    }

    override fun serialize(encoder: Encoder, value: LandeMexOutboundJsonRpcMessage) {
        val jsonEncoder = encoder as? JsonEncoder
            ?: error("LandeMexOutboundJsonRpcMessage only supports JSON")
        // Typed fields changed through copy() are not written, since only raw is encoded.
        jsonEncoder.encodeJsonElement(value.raw)
    }
}
