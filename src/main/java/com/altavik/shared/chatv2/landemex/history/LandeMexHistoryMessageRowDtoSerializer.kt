/*
 * Converts LandeMexHistoryMessageRow to and from JSON through a generated surrogate serializer,
 * working on the JSON tree so key presence can be checked. Decoding requires a JSON object,
 * decodes the surrogate from it and builds the row state with a flag telling whether "vote"
 * appeared. Encoding turns the row into a surrogate and writes its tree; non-JSON formats throw.
 */
package com.altavik.shared.chatv2.landemex.history

import landemex.history.LandeMexHistoryMessageRow
import landemex.history.toRowState
import landemex.history.toSurrogate
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject

object LandeMexHistoryMessageRowDtoSerializer : KSerializer<LandeMexHistoryMessageRow> {
    private val surrogateSerializer = LandeMexHistoryMessageRowDtoSurrogate.serializer()

    /**
     * Sharing the surrogate's descriptor makes the row's schema exactly the surrogate's fields.
     */
    override val descriptor: SerialDescriptor = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): LandeMexHistoryMessageRow {
        val treeDecoder = decoder as? JsonDecoder
            ?: throw SerializationException("LandeMexHistoryMessageRowDtoSerializer only supports JSON")
        // The element is read once and reused for both the key check and surrogate decoding, since
        // the decoder's input cannot be read twice.
        val tree = treeDecoder.decodeJsonElement()
        val jsonObject = tree as? JsonObject
            ?: throw SerializationException("LandeMexHistoryMessageRowDto must be a JSON object")
        val surrogate = treeDecoder.json.decodeFromJsonElement(surrogateSerializer, tree)
        // Whether the "vote" key was present at all, independent of its value.
        return surrogate.toRowState(hasVote = jsonObject.containsKey("vote"))
    }

    override fun serialize(encoder: Encoder, value: LandeMexHistoryMessageRow) {
        val treeEncoder = encoder as? JsonEncoder
            ?: throw SerializationException("LandeMexHistoryMessageRowDtoSerializer only supports JSON")
        treeEncoder.encodeJsonElement(
            treeEncoder.json.encodeToJsonElement(surrogateSerializer, value.toSurrogate()),
        )
    }
}
