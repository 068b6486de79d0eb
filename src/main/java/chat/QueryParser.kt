/*
 * Turns raw user query text with embedded <reference> tags that hold JSON arrays into display
 * data. parseQuery walks the tag matches left to right with a cursor. Text between tags goes into
 * a plain-text buffer and into merged text segments. Each parsed reference goes into the full
 * reference list and is either placed inline as an item segment or collected separately. Reference
 * JSON is parsed leniently and retried once with escaped quotes undone, and every value of each
 * object is kept as a plain Kotlin value.
 */
package chat

import app.chat3.ChatV2UserQueryDisplayData
import app.chat3.ContentBlock
import app.chat3.ChatV2QueryReference
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

/**
 * Parser for raw user query text.
 */
internal object QueryParser {

    /**
     * The lazy quantifier ends each match at the first closing tag, and DOT_MATCHES_ALL lets a tag
     * span newlines.
     */
    private val REFERENCE_REGEX = Regex("<reference>(.*?)</reference>", RegexOption.DOT_MATCHES_ALL)
    /**
     * Tool tags are removed together with everything between them.
     */
    private val TOOL_PARAMS_REGEX = Regex("<tool_params>.*?</tool_params>", RegexOption.DOT_MATCHES_ALL)
    private val TOOL_USE_TYPE_REGEX = Regex("<tool_use_type>.*?</tool_use_type>", RegexOption.DOT_MATCHES_ALL)

    fun parseQuery(rawQuery: String): ChatV2UserQueryDisplayData {
        val segments = mutableListOf<ContentBlock>()
        val references = mutableListOf<ChatV2QueryReference>()
        val pluginReferences = mutableListOf<ChatV2QueryReference>()
        val pictureReferences = mutableListOf<ChatV2QueryReference>()
        val displayText = StringBuilder()
        var cursor = 0

        // The same text is passed to appendText and then appendBlock, so the plain text and the
        // segment list stay in step.
        fun appendText(raw: String) {
            val cleaned = stripTags(raw)
            if (cleaned.isEmpty()) return
            displayText.append(cleaned)
        }

        // Adjacent text is merged into a single TextBlock. For example, text that follows an
        // unparseable tag joins the block that came before the tag.
        fun appendBlock(raw: String) {
            val cleaned = stripTags(raw)
            if (cleaned.isEmpty()) return
            val last = segments.lastOrNull()
            if (last is ContentBlock.TextBlock) {
                // Merge with the preceding text block
                segments[segments.lastIndex] = ContentBlock.TextBlock(last.text + cleaned)
            } else {
                segments.add(ContentBlock.TextBlock(cleaned))
            }
        }

        // For example, "hi <reference>[{"ref_type":"skill","name":"X"}]</reference> there" gives
        // the plain text "hi  there" and the segments [Text "hi ", Item X, Text " there"].
        for (match in REFERENCE_REGEX.findAll(rawQuery)) {
            val before = rawQuery.substring(cursor, match.range.first)
            appendText(before)
            appendBlock(before)

            val segment = match.value
            val referenceContent = match.groupValues[1]
            // A tag with empty content is dropped without adding any text or reference.
            if (referenceContent.isNotEmpty()) {
                val refs = parseReferences(referenceContent)
                // JSON that cannot be parsed keeps the whole tag as literal text in the segments,
                // but not in the plain text.
                if (refs == null) {
                    appendBlock(segment)
                } else {
                    for (ref in refs) {
                        references.add(ref)
                        when (ref.refType) {
                            "plugin", "skill", "pic_comment" -> {
                                segments.add(ContentBlock.ItemSegment(ref))
                                if (ref.refType == "pic_comment") {
                                    pictureReferences.add(ref)
                                }
                            }
                            else -> {
                                // Any other ref_type, including a missing one, stays out of the
                                // segments and is only listed as a file reference.
                                pluginReferences.add(ref)
                            }
                        }
                    }
                }
            }
            // range.last is inclusive, so the next slice starts just after the closing tag.
            cursor = match.range.last + 1
        }

        val trailing = rawQuery.substring(cursor)
        appendText(trailing)
        appendBlock(trailing)
        return ChatV2UserQueryDisplayData(
            rawQuery = rawQuery,
            plainText = displayText.toString(),
            segments = segments,
            references = references,
            fileReferences = pluginReferences,
            picCommentReferences = pictureReferences
        )
    }

    private fun stripTags(raw: String): String = raw
        .replace(TOOL_PARAMS_REGEX, "")
        .replace(TOOL_USE_TYPE_REGEX, "")

    private fun parseReferences(content: String): List<ChatV2QueryReference>? {
        // For example, [{\"ref_type\":\"plugin\"}] fails on the first attempt and parses after the
        // quotes are unescaped. Elements of the array that are not objects are skipped.
        val payloads = parseJsonArray(content)
            ?: unescapeQuotes(content)?.let { parseJsonArray(it) }
        if (payloads == null) return null
        val refs = mutableListOf<ChatV2QueryReference>()
        for (payload in payloads) {
            val obj = payload as? JsonObject ?: continue
            parseReference(obj)?.let { refs.add(it) }
        }
        return refs
    }

    private fun parseReference(payload: JsonObject): ChatV2QueryReference {
        val refType = payload.getStringValue("ref_type")
        // The order of keys sets priority. For plugins, plugin_name and display_name are checked
        // before skill_name. Any other type ignores both keys, so an object whose only name is in
        // display_name gets "".
        val fallbackDisplay = if (refType == "plugin") {
            payload.firstNonBlankValue(
                "display_title", "display_text", "plugin_name", "display_name",
                "skill_name", "file_name", "name", "title", "content"
            )
        } else {
            payload.firstNonBlankValue(
                "display_title", "display_text", "skill_name", "file_name", "name", "title", "content"
            )
        }
        return ChatV2QueryReference(
            refType = refType, displayText = fallbackDisplay,
            fileId = payload.getStringValue("file_id"), fileName = payload.getStringValue("file_name"),
            fileType = payload.getStringValue("file_type"), fileUrl = payload.getStringValue("file_url"),
            previewUrl = payload.firstNonBlankValueOrNull("preview_url", "previewUrl"),
            pdfUrl = payload.firstNonBlankValueOrNull("pdf_url", "pdfUrl"),
            fileSize = payload.getLongValue("file_size"),
            localUrl = payload.getStringValue("local_url"),
            artifactId = payload.getStringValue("artifact_id"),
            editFileId = payload.getStringValue("edit_file_id"),
            versionId = payload.getStringValue("version_id"),
            businessType = payload.getStringValue("business_type"),
            duration = payload.getLongValue("duration"),
            thumbnailUrl = payload.getStringValue("thumbnail_url"),
            src = payload.getStringValue("src"),
            skillName = payload.getStringValue("skill_name"),
            legacySubOfficeId = payload.getStringValue("legacy_sub_office_id"),
            skillId = payload.getStringValue("skill_id"),
            skillKey = payload.getStringValue("skill_key"),
            iconUrl = payload.firstNonBlankValueOrNull("iconUrl", "icon_url", "lightIcon", "light_icon"),
            darkIconUrl = payload.firstNonBlankValueOrNull("darkIconUrl", "dark_icon_url", "darkIcon", "dark_icon"),
            raw = payload.mapValues { (_, v) -> v.toPlainValue() }
        )
    }

    private fun JsonObject.firstNonBlankValue(vararg keys: String): String =
        firstNonBlankValueOrNull(*keys) ?: ""

    /**
     * Missing, non-string-like or blank values fall through to the next key. For example, a
     * display_title of " " yields to a plugin_name of "P".
     */
    private fun JsonObject.firstNonBlankValueOrNull(vararg keys: String): String? =
        keys.firstNotNullOfOrNull { key -> getStringValue(key)?.takeIf { it.isNotBlank() } }

    /**
     * Numbers and booleans return their text. JSON null, arrays and objects return null.
     */
    private fun JsonObject.getStringValue(key: String): String? = get(key)?.asJsonPrimitive()?.contentOrNull

    /**
     * Accepts both 42 and "42". A non-numeric value such as "abc" returns null.
     */
    private fun JsonObject.getLongValue(key: String): Long? {
        val primitive = get(key)?.asJsonPrimitive() ?: return null
        return primitive.longOrNull ?: primitive.contentOrNull?.toLongOrNull()
    }

    private fun JsonElement.asJsonPrimitive(): JsonPrimitive? = this as? JsonPrimitive

    /**
     * Quoted values stay strings even when they look numeric. Unquoted true becomes a Boolean, 3
     * becomes a Long and 3.5 becomes a Double. Nested arrays and objects are converted
     * recursively.
     */
    private fun JsonElement.toPlainValue(): Any? = when (this) {
        JsonNull -> null
        is JsonPrimitive -> when {
            isString -> content
            booleanOrNull != null -> booleanOrNull
            longOrNull != null -> longOrNull
            doubleOrNull != null -> doubleOrNull
            else -> contentOrNull
        }
        is JsonArray -> map { it.toPlainValue() }
        is JsonObject -> mapValues { (_, value) -> value.toPlainValue() }
    }

    /**
     * Any parse failure, or valid JSON that is not an array, returns null.
     */
    private fun parseJsonArray(raw: String): JsonArray? {
        return runCatching { JSON.parseToJsonElement(raw) }
            .getOrNull()
            as? JsonArray
    }

    /**
     * Returns null when there is nothing to unescape, so no second parse is attempted.
     */
    private fun unescapeQuotes(raw: String): String? {
        if (!raw.contains("\\\"")) return null
        return raw.replace("\\\"", "\"")
    }

    /**
     * Lenient mode also accepts unquoted keys and string values in reference payloads.
     */
    private val JSON = Json { isLenient = true }

}
