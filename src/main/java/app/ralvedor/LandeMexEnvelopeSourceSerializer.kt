/*
 * Converts a MessageSource to and from a single string. Serializing writes value.wireValue(), and
 * deserializing passes the decoded string to MessageSource.fromWireValue.
 */
package app.ralvedor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object LandeMexEnvelopeSourceSerializer : KSerializer<MessageSource> {
    /**
     * The source is declared as a primitive string, so formats write it as a bare string value
     * rather than a structured object.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "LandeMexEnvelopeSource",
        PrimitiveKind.STRING,
    )

    override fun deserialize(decoder: Decoder): MessageSource =
        MessageSource.fromWireValue(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: MessageSource) {
        encoder.encodeString(value.wireValue())
    }
}
