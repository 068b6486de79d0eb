package com.altavik.feature.project.products

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * The gateway artifact's file_url as the plain URL list that [ProjectProductsGatewayArtifact.fileUrl]
 * holds: every shape [ProjectProductsGatewayFileUrlListSerializer] reads, in its order.
 */
internal object FileUrlListSerializer : KSerializer<List<String>> {
    private val listSerializer = ListSerializer(String.serializer())

    override val descriptor: SerialDescriptor
        get() = listSerializer.descriptor

    override fun deserialize(decoder: Decoder): List<String> =
        ProjectProductsGatewayFileUrlListSerializer.deserialize(decoder).map { it.url }

    override fun serialize(encoder: Encoder, value: List<String>) {
        listSerializer.serialize(encoder, value)
    }
}
