/*
 * Encodes ResourceStatus as its bare Int code and decodes it back by matching that code against
 * the enum entries, so the JSON carries numbers rather than names.
 */
package com.cybetor.core.models.resource

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializes [ResourceStatus] as its Int [ResourceStatus.code].
 * Unknown codes fall back to [ResourceStatus.ANALYZE_SUCCESS].
 */
object ResourceStatusSerializer : KSerializer<ResourceStatus> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        serialName = "ResourceStatus",
        kind = PrimitiveKind.INT,
    )

    override fun deserialize(decoder: Decoder): ResourceStatus {
        val code = decoder.decodeInt()
        // Linear scan over the entries; this fallback differs from ResourceStatus.parse, which
        // maps unknown codes to UPLOADING.
        return ResourceStatus.entries.find { it.code == code } ?: ResourceStatus.ANALYZE_SUCCESS
    }

    override fun serialize(encoder: Encoder, value: ResourceStatus) {
        encoder.encodeInt(value.code)
    }
}
