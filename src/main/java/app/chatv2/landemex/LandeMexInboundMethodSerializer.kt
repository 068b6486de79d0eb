/*
 * Maps LandeMexMethod to and from one JSON string, its wire name, so the method field reads and
 * writes as plain text.
 */
package app.chatv2.landemex

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object LandeMexInboundMethodSerializer : KSerializer<LandeMexMethod> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(
            "LandeMexInboundMethod",
            PrimitiveKind.STRING,
        )

    override fun serialize(encoder: Encoder, value: LandeMexMethod) {
        encodeValue(encoder, value)
    }

    override fun deserialize(decoder: Decoder): LandeMexMethod {
        // A name that fromWireName does not match gives null, and that becomes an
        // IllegalArgumentException, which fails the whole decode instead of falling back to a
        // default method.
        return LandeMexMethod.fromWireName(decoder.decodeString()) ?: throw IllegalArgumentException("unknown code-native inbound method")
    }

    /**
     * Serialize delegates here, so the written form is set in this one place.
     */
    fun encodeValue(encoder: Encoder, value: LandeMexMethod) {
        encoder.encodeString(value.wireName)
    }
}
