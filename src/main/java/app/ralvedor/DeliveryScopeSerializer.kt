/*
 * Converts DeliveryScope to and from a single JSON string: serialize writes value.value, and
 * deserialize looks the string up through DeliveryScope.fromValue.
 */
package app.ralvedor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DeliveryScopeSerializer : KSerializer<DeliveryScope> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("LandeMexDeliveryScope", PrimitiveKind.STRING)

    /**
     * Any string for which fromValue returns null fails decoding with SerializationException
     * instead of producing a default scope.
     */
    override fun deserialize(decoder: Decoder): DeliveryScope =
        DeliveryScope.fromValue(decoder.decodeString()) ?: throw SerializationException("unknown delivery scope")

    override fun serialize(encoder: Encoder, value: DeliveryScope) {
        encoder.encodeString(value.value)
    }
}
