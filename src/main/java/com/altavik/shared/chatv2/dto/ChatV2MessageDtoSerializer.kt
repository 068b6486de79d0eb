/*
 * Converts ChatV2MessageDto to and from JSON through a surrogate type. Decoding reads the raw
 * object, decodes the surrogate from it, and passes toMessage whether the `vote` key was present.
 * Encoding maps the message with toSurrogate and writes the surrogate's tree. Both directions
 * throw SerializationException when used outside JSON.
 */
package com.altavik.shared.chatv2.dto

import app.chat4.ChatV2MessageDto
import app.chat4.ChatMessageMapper.toMessage
import app.chat4.ChatMessageMapper.toSurrogate
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject

/**
 * Serializer for [ChatV2MessageDto] backed by [ChatV2MessageDtoSurrogate].
 *
 * Deserialization reads the JSON tree first so the mapping can tell whether
 * `vote` was present in the payload.
 * Only JSON encoders and decoders are supported.
 */
object ChatV2MessageDtoSerializer : KSerializer<ChatV2MessageDto> {
    private val surrogateSerializer = ChatV2MessageDtoSurrogate.serializer()

    /**
     * The descriptor is taken from the surrogate, so the declared schema matches the surrogate's
     * fields.
     */
    override val descriptor: SerialDescriptor = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): ChatV2MessageDto {
        val treeDecoder = decoder as? JsonDecoder
            ?: throw SerializationException("ChatV2MessageDtoSerializer only supports JSON")
        // Arrays and primitives are rejected here before any surrogate decoding is attempted.
        val tree = treeDecoder.decodeJsonElement() as? JsonObject
            ?: throw SerializationException("ChatV2MessageDto must be a JSON object")

        val surrogate = treeDecoder.json.decodeFromJsonElement(
            surrogateSerializer,
            tree,
        )
        // The flag reports only whether the key exists, so an explicit `"vote": null` still counts
        // as present.
        return toMessage(
            surrogate,
            "vote" in tree,
        )
    }

    override fun serialize(encoder: Encoder, value: ChatV2MessageDto) {
        val treeEncoder = encoder as? JsonEncoder
            ?: throw SerializationException("ChatV2MessageDtoSerializer only supports JSON")
        val surrogate = toSurrogate(value)
        val tree = treeEncoder.json.encodeToJsonElement(surrogateSerializer, surrogate)
        treeEncoder.encodeJsonElement(tree)
    }
}
