/*
 * Scans a raw query for reference blocks, parses each body as a JSON array, and turns pic_comment
 * entries into input attachments. extractPicCommentAttachments drives the scan, parseJsonArray
 * tolerates backslash-escaped quotes, and the string helpers read only primitive fields.
 * Attachments are deduplicated by file URL and keep first-seen order.
 */
package landemex.history

import com.altavik.shared.chatv2.landemex.domain.LandeMexInputAttachment
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Extracts pic-comment attachments from `<reference>` blocks in a raw query.
 */
object LandeMexReferenceParser {

    /**
     * The lazy `.*?` ends each match at the nearest closing tag, so adjacent blocks stay separate;
     * DOT_MATCHES_ALL lets bodies span lines.
     */
    @JvmField
    val REFERENCE_PATTERN = Regex(
        """<reference>(.*?)</reference>""",
        RegexOption.DOT_MATCHES_ALL
    )

    @JvmField
    val JSON = Json {
        configureJson()
    }

    @JvmStatic
    private fun JsonBuilder.configureJson() {
        this.ignoreUnknownKeys = true
    }

    /**
     * Returns the first key whose trimmed primitive value is non-blank, e.g. a="  ", b=" x " gives
     * "x"; null if none match.
     */
    fun JsonObject.getFirstNonBlankString(vararg keys: String): String? {
        for (key in keys) {
            getStringField(key)?.trim()?.takeIf(String::isNotBlank)?.let {
                return it
            }
        }
        return null
    }

    fun extractPicCommentAttachments(
        rawQuery: String
    ): List<LandeMexInputAttachment> {
        val seen = mutableSetOf<String>()
        val attachments = mutableListOf<LandeMexInputAttachment>()

        REFERENCE_PATTERN.findAll(rawQuery).forEach { match ->
            val payloadText = match.groupValues[1]
            // A block whose body is not a JSON array is skipped entirely.
            val referencePayloads = parseJsonArray(payloadText) ?: return@forEach

            referencePayloads.forEach { payloadElement ->
                val payload = payloadElement as? JsonObject ?: return@forEach
                if (payload.getStringField("ref_type") != "pic_comment") {
                    return@forEach
                }

                val fileUrl = payload.getStringField("file_url")?.trim()
                    ?.takeIf(String::isNotBlank)
                    ?: return@forEach
                // The set is shared across all blocks, so a repeated URL is dropped even in a
                // later block.
                if (!seen.add(fileUrl)) {
                    return@forEach
                }

                val displayName = payload.getFirstNonBlankString(
                    "file_name",
                    "display_title",
                    "display_text",
                    "skill_name",
                    "name",
                    "title",
                    "content",
                )
                attachments.add(
                    LandeMexInputAttachment(
                        id = payload.getFirstNonBlankString("file_id"),
                        fileId = payload.getFirstNonBlankString("file_id"),
                        name = displayName,
                        fileName = displayName,
                        type = payload.getFirstNonBlankString("file_type"),
                        fileType = payload.getFirstNonBlankString("file_type"),
                        source = "pic_comment",
                        fileUrl = fileUrl,
                        uploadUrl = fileUrl,
                        previewUrl = payload.getFirstNonBlankString("preview_url", "previewUrl"),
                        thumbnailUrl = payload.getFirstNonBlankString("thumbnail_url"),
                    )
                )
            }
        }

        return attachments
    }

    fun parseJsonArray(
        rawArrayText: String
    ): JsonArray? {
        // Retry with unescaped quotes when the payload carries escaped JSON.
        val candidates = buildList {
            add(rawArrayText)
            // For example, `[{\"a\":1}]` becomes `[{"a":1}]`.
            if (rawArrayText.contains("""\"""")) {
                add(rawArrayText.replace("""\"""", "\""))
            }
        }

        // Tries the raw text first; a parse error or a non-array result falls through to the next
        // candidate, else null.
        return candidates.firstNotNullOfOrNull { candidateText ->
            runCatching {
                JSON.parseToJsonElement(candidateText) as? JsonArray
            }.getOrNull()
        }
    }

    /**
     * Yields null when the key is absent, the value is an object or array, or it is JSON null.
     */
    fun JsonObject.getStringField(
        key: String
    ): String? {
        return this[key]
            ?.let { element -> element as? JsonPrimitive }
            ?.contentOrNull
    }
}
