/*
 * Serializes a list of file URL entries as a plain array, but when decoding JSON it accepts
 * several shapes and turns each into that list. deserialize reads the raw JSON tree and hands
 * arrays to parseArray and objects to parseObject. Both send nested objects through decodeElement,
 * which uses the decoder's own Json settings and fills in a positional index when the entry has
 * none. Entries read from an object keyed by position are sorted by index, then by URL.
 */
package com.altavik.feature.project.products

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

/**
 * Reads file URLs given as a JSON array, as an object (a single entry with "url" or entries keyed by index),
 * or as a single string.
 */
internal object ProjectProductsGatewayFileUrlListSerializer : KSerializer<List<ProjectProductsGatewayFileUrl>> {
    /**
     * The plain list serializer supplies the descriptor, all encoding, and the fallback for
     * non-JSON decoders, so output is always a plain array.
     */
    private val listSerializer = ListSerializer(ProjectProductsGatewayFileUrl.serializer())

    override val descriptor: SerialDescriptor
        get() = listSerializer.descriptor

    override fun deserialize(decoder: Decoder): List<ProjectProductsGatewayFileUrl> {
        // Only a JsonDecoder exposes the element tree, so other formats accept just the strict
        // list shape.
        val treeDecoder = decoder as? JsonDecoder
            ?: return listSerializer.deserialize(decoder)

        // A JSON null or blank string gives an empty list rather than an error, e.g. "" gives []
        // and "a.png" gives one entry with no index.
        return when (val element = treeDecoder.decodeJsonElement()) {
            is JsonArray -> parseArray(element, treeDecoder)
            is JsonObject -> parseObject(element, treeDecoder)
            is JsonPrimitive -> element.contentOrNull
                ?.takeIf { it.isNotBlank() }
                ?.let { listOf(ProjectProductsGatewayFileUrl(url = it)) }
                ?: emptyList()
        }
    }

    override fun serialize(encoder: Encoder, value: List<ProjectProductsGatewayFileUrl>) {
        listSerializer.serialize(encoder, value)
    }

    fun parseArray(array: JsonArray, decoder: JsonDecoder): List<ProjectProductsGatewayFileUrl> {
        // Array position becomes the index, and skipped items still count, so ["", "b"] yields "b"
        // at index 1.
        return array.mapIndexedNotNull { index, item ->
            when (item) {
                is JsonObject -> decodeElement(item, decoder, index)
                is JsonPrimitive -> item.contentOrNull
                    ?.takeIf { it.isNotBlank() }
                    ?.let { ProjectProductsGatewayFileUrl(url = it, index = index) }
                else -> null
            }
        }
    }

    fun parseObject(obj: JsonObject, decoder: JsonDecoder): List<ProjectProductsGatewayFileUrl> {
        // An object with a non-blank "url" counts as one entry, and its "index" is kept only when
        // it reads as an integer.
        readUrl(obj, "url")?.let { url ->
            return listOf(
                ProjectProductsGatewayFileUrl(
                    url = url,
                    index = getIndex(obj, "index"),
                )
            )
        }

        // Otherwise each key is taken as a position: "0" and "1" become indices, while non-numeric
        // keys leave the index null.
        return obj.mapNotNull { (key, value) ->
            val index = key.toIntOrNull()
            when (value) {
                is JsonObject -> decodeElement(value, decoder, index)
                is JsonPrimitive -> value.contentOrNull
                    ?.takeIf { it.isNotBlank() }
                    ?.let { ProjectProductsGatewayFileUrl(url = it, index = index) }
                else -> null
            }
        }.sortedWith(
            UrlTieBreakComparator(
                UrlIndexComparator()
            )
        )
    }

    fun decodeElement(
        obj: JsonObject,
        decoder: JsonDecoder,
        index: Int?,
    ): ProjectProductsGatewayFileUrl? {
        // An entry that fails to decode is dropped instead of failing the whole list.
        val parsed = runCatching {
            decoder.json.decodeFromJsonElement(
                ProjectProductsGatewayFileUrl.serializer(),
                obj,
            )
        }.getOrNull()

        // An index inside the entry itself wins over the position taken from the array or key.
        return parsed?.copy(index = parsed.index ?: index)
    }

    fun readUrl(obj: JsonObject, key: String) =
        (obj[key] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }

    fun getIndex(obj: JsonObject, key: String): Int? {
        return (obj[key] as? JsonPrimitive)?.intOrNull
    }

    private class UrlIndexComparator : Comparator<ProjectProductsGatewayFileUrl> {
        override fun compare(a: ProjectProductsGatewayFileUrl, b: ProjectProductsGatewayFileUrl): Int {
            // Missing indices sort last, so keys "2", "x" and "0" come out in the order 0, 2, x.
            return compareValues(
                a.index ?: Int.MAX_VALUE,
                b.index ?: Int.MAX_VALUE
            )
        }
    }

    private class UrlTieBreakComparator(
        private val comparator: Comparator<ProjectProductsGatewayFileUrl>,
    ) : Comparator<ProjectProductsGatewayFileUrl> {
        override fun compare(a: ProjectProductsGatewayFileUrl, b: ProjectProductsGatewayFileUrl): Int {
            val result = comparator.compare(a, b)
            if (result != 0) return result
            // Equal indices fall back to URL order, so the result does not depend on the order of
            // keys in the object.
            return compareValues(a.url, b.url)
        }
    }
}
