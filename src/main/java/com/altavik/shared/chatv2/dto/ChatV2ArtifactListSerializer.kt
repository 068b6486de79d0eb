/*
 * Decodes the `artifact_file_urls` list from JSON that may arrive as an array, an object, or a
 * single string, and normalizes it into one list. Arrays go through the generated list serializer.
 * Objects are either one artifact carrying a `url` field or a map of entries sorted by the two
 * comparators at the bottom. Encoding always writes a plain array, so a payload that was read as a
 * map or a string is written back as an array.
 */
package com.altavik.shared.chatv2.dto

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
import kotlinx.serialization.json.jsonPrimitive

/**
 * Decoder for `artifact_file_urls`:
 * - array payloads
 * - object maps (`{"0": "url"}` / `{"0": {"url": "..."}}`)
 * - single URL payloads
 *
 * Object map entries use their numeric key as a fallback index and are ordered
 * by `index asc` (null index last), then `url asc`.
 * A single URL payload yields one item with the default index.
 */
object ChatV2ArtifactListSerializer : KSerializer<List<ChatV2ArtifactFileUrlDto>> {
    private val artifactSerializer = ListSerializer(ChatV2ArtifactFileUrlDto.serializer())

    override val descriptor: SerialDescriptor = artifactSerializer.descriptor

    override fun deserialize(decoder: Decoder): List<ChatV2ArtifactFileUrlDto> {
        // Non-JSON decoders get the plain list serializer, so the object and string shapes are
        // only accepted from JSON.
        val treeDecoder = decoder as? JsonDecoder ?: return artifactSerializer.deserialize(decoder)

        return when (val tree = treeDecoder.decodeJsonElement()) {
            is JsonArray -> try {
                // A failure anywhere in the array, including one malformed element, turns the
                // whole result into an empty list instead of failing the enclosing decode.
                treeDecoder.json.decodeFromJsonElement(artifactSerializer, tree)
            } catch (e: Throwable) {
                emptyList()
            }

            is JsonObject -> tree.parseObject(treeDecoder)

            is JsonPrimitive -> {
                // JSON null and blank strings give an empty list; a string such as "a" gives one
                // item with the default index.
                tree.contentOrNull
                    ?.takeIf { it.isNotBlank() }
                    ?.let { listOf(ChatV2ArtifactFileUrlDto(url = it)) }
                    .orEmpty()
            }
        }
    }

    override fun serialize(encoder: Encoder, value: List<ChatV2ArtifactFileUrlDto>) {
        artifactSerializer.serialize(encoder, value)
    }

    private fun JsonObject.parseObject(decoder: JsonDecoder): List<ChatV2ArtifactFileUrlDto> {
        // An object with a non-blank string `url` is read as one artifact rather than a map, even
        // if it also has numeric keys.
        stringValue("url")?.let { url ->
            return listOf(
                ChatV2ArtifactFileUrlDto(
                    url = url,
                    index = intValue("index"),
                ),
            )
        }

        val parsed = buildList {
            for ((rawKey, payloadValue) in this@parseObject) {
                // Non-numeric keys give a null fallback index, which sorts last.
                val fallbackIndex = rawKey.toIntOrNull()
                val item = when (payloadValue) {
                    is JsonPrimitive -> payloadValue.contentOrNull
                        ?.takeIf { it.isNotBlank() }
                        ?.let { url -> ChatV2ArtifactFileUrlDto(url = url, index = fallbackIndex) }

                    is JsonObject -> runCatching {
                        // A nested object that fails to decode is skipped, and an index stored
                        // inside it takes precedence over the map key.
                        decoder.json.decodeFromJsonElement(
                            ChatV2ArtifactFileUrlDto.serializer(),
                            payloadValue,
                        )
                    }.getOrNull()?.let { it.copy(index = it.index ?: fallbackIndex) }

                    else -> null
                }

                if (item != null) {
                    add(item)
                }
            }
        }

        // For example, {"2":"b","0":"c","x":"a"} yields c (0), b (2), then a (null).
        return parsed.sortedWith(FallbackOrderComparator(ArtifactIndexComparator))
    }

    private fun JsonObject.intValue(field: String): Int? {
        // Returns null for a missing field, a non-primitive value, or a primitive that is not an
        // integer.
        return (this[field] as? JsonPrimitive)
            ?.jsonPrimitive
            ?.intOrNull
    }

    private fun JsonObject.stringValue(field: String): String? {
        return (this[field] as? JsonPrimitive)
            ?.contentOrNull
            ?.takeIf { it.isNotBlank() }
    }

    private object ArtifactIndexComparator : Comparator<ChatV2ArtifactFileUrlDto> {
        override fun compare(o1: ChatV2ArtifactFileUrlDto, o2: ChatV2ArtifactFileUrlDto): Int {
            // A null index is treated as Int.MAX_VALUE, so it ties with an explicit Int.MAX_VALUE
            // index and that tie falls through to the url comparison.
            return (o1.index ?: Int.MAX_VALUE)
                .compareTo(o2.index ?: Int.MAX_VALUE)
        }
    }

    private class FallbackOrderComparator<T>(
        private val delegate: Comparator<T>,
    ) : Comparator<T> where T : ChatV2ArtifactFileUrlDto {
        /**
         * Equal indices are ordered by lexical url comparison, which keeps the order stable
         * whatever order the map's entries are visited in.
         */
        override fun compare(o1: T, o2: T): Int {
            return delegate.compare(o1, o2)
                .takeIf { it != 0 }
                ?: o1.url.compareTo(o2.url)
        }
    }
}
