package app.projectdetail.mcp

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull

/**
 * Reads long fields that may arrive either as JSON numbers or as numeric strings.
 * A null value is written as JSON null, or as an empty string outside of JSON.
 */
internal object ProjectDetailMcpFlexibleLongSerializer : KSerializer<Long?> {
    /**
     * Declared as a LONG primitive even though null may be written as an empty string outside
     * JSON.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ProjectDetailMcpFlexibleLong", PrimitiveKind.LONG)

    override fun deserialize(decoder: Decoder): Long? {
        // Non-JSON formats carry the value as text, so a blank or non-numeric string decodes to
        // null.
        val treeDecoder = decoder as? JsonDecoder
            ?: return decoder.decodeString().toLongOrNull()
        return treeDecoder.decodeJsonElement().asLong()
    }

    override fun serialize(encoder: Encoder, value: Long?) {
        // Null becomes JSON null in JSON. Elsewhere it becomes an empty string, which deserialize
        // reads back as null.
        if (value == null) {
            val treeEncoder = encoder as? JsonEncoder
            if (treeEncoder != null) {
                treeEncoder.encodeJsonElement(JsonNull)
                return
            }
            encoder.encodeString("")
        } else if (encoder is JsonEncoder) {
            encoder.encodeLong(value)
        } else {
            encoder.encodeString(value.toString())
        }
    }
}
