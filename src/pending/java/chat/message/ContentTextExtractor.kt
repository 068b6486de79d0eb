/*
 * Pulls display text out of chat content that may be a plain string, a JSON string, a JSON
 * element, a map or a list. extractText dispatches on the type. Strings are tried first as a JSON
 * array, then as a JSON object, then as plain text. Objects and maps are searched under the keys
 * text, content and message in that order, recursing into nested values. nodeText applies this to
 * a node's payload, and toAssistantItem wraps non-blank results for assistant cards.
 */
package chat.message

import app.chat3.CardPayload
import app.chat3.ChatV2Node
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

/**
 * Chat V2 text extractor.
 *
 * Handles these content shapes:
 *   - string / JsonPrimitive
 *   - JsonObject or Map with `text`, `content`, or `message`
 *   - JsonArray / List of payload objects
 */
class ContentTextExtractor {

    /**
     * Recurses through findText and extractFromAnyList once per level of nesting. A JsonPrimitive
     * falls back to its raw content when nothing is found. For example, a primitive holding "{}"
     * returns "{}", while the plain string "{}" returns null.
     */
    fun extractText(raw: Any?): String? {
        return when (raw) {
            null -> null
            is String -> extractFromString(raw)
            is JsonPrimitive -> raw.contentOrNull?.let { extractFromString(it) ?: it }

            is JsonObject -> findText(raw)
            is List<*> -> extractFromAnyList(raw)
            is Map<*, *> -> findText(raw)
            else -> null
        }
    }

    /**
     * plainTextOrNull rejects text starting with [ or {. JSON that fails to parse or has no text
     * therefore gives null instead of raw JSON; for example, {"x":1} gives null.
     */
    private fun extractFromString(raw: String): String? {
        extractFromAnyList(raw)?.let { return it }
        findNonEmptyText(raw)?.let { return it }
        return plainTextOrNull(raw)
    }

    private fun findText(raw: Any?): String? {
        return when (raw) {
            is Map<*, *> -> {
                // Lookups use string keys, so a map whose keys are not strings finds nothing.
                val m = raw as Map<String, *>
                // The first key whose value yields non-empty text wins. For example,
                // {"text":"","content":"hi"} gives "hi", because "" extracts to null.
                TEXT_KEYS.firstNotNullOfOrNull { key ->
                    extractText(m[key])?.takeIf { it.isNotEmpty() }
                }
            }

            is JsonObject -> TEXT_KEYS.firstNotNullOfOrNull { key ->
                extractText(raw[key])?.takeIf { it.isNotEmpty() }
            }

            is String -> raw.parseJsonObject()?.let { findText(it) }
            is JsonPrimitive -> raw.contentOrNull?.let { findText(it) }
            else -> null
        }
    }

    private fun findNonEmptyText(raw: Any?): String? = findText(raw)?.takeIf { it.isNotEmpty() }

    private fun extractFromAnyList(raw: Any?): String? {
        val list = when (raw) {
            is List<*> -> raw
            is String -> raw.parseJsonList() ?: return null
            else -> return null
        }

        // Items are searched as objects, not read as plain strings. A list of bare strings like
        // ["hi"] therefore yields null.
        return list.asSequence()
            .mapNotNull { item -> findText(item) }
            .firstOrNull { it.isNotEmpty() }
    }

    private fun String.parseJsonList(): List<Any?>? {
        val trimmed = trim()
        if (!trimmed.startsWith("[")) return null
        // Malformed JSON is caught and returns null instead of throwing.
        return runCatching {
            Json.Default.parseToJsonElement(trimmed).jsonArray.toList()
        }.getOrNull()
    }

    private fun String.parseJsonObject(): JsonObject? {
        val trimmed = trim()
        if (!trimmed.startsWith("{")) return null
        return runCatching {
            Json.Default.parseToJsonElement(trimmed).jsonObject
        }.getOrNull()
    }

    /**
     * Picks the single text-bearing field for each payload kind. Progress payloads return null, so
     * nodeText moves on to payloadType.
     */
    private fun CardPayload.textOfContent(): String? = when (this) {
        is CardPayload.AssistantTextPayload -> text
        is CardPayload.CodePayload -> code
        is CardPayload.DocumentPayload -> markdown
        is CardPayload.MultiToolUseBlock -> toolSummary

        is CardPayload.ThinkingPayload -> text

        is CardPayload.SkillSuggestionPayload -> title
        is CardPayload.ErrorPayload -> message

        is CardPayload.HandoffOfflinePayload -> message

        is CardPayload.ArtifactPayload -> summary
        is CardPayload.HumanQuestionPayload -> question
        is CardPayload.InjectSignalPayload -> signalType
        is CardPayload.ProjectFeedbackPayload -> message
        is CardPayload.MarkWallState -> reason
        is CardPayload.InputInterceptPayload -> content
        is CardPayload.FileCreatedPayload -> filename

        is CardPayload.ProgressPayload -> null
        is CardPayload.ReferenceDataPayload -> content
        is CardPayload.SoftInterceptPayload -> message
    }

    private fun plainTextOrNull(raw: Any?): String? {
        val text = raw as? String ?: return null
        if (text.isEmpty()) return null
        val trimmed = text.trim()
        if (trimmed.startsWith("[") || trimmed.startsWith("{")) return null
        return text
    }

    /**
     * Payload text is unwrapped in case it holds JSON, falling back to the raw text. payloadType
     * is tried only if that is null or empty, and it has no raw fallback. An empty result means
     * nothing was found.
     */
    fun nodeText(node: ChatV2Node): String {
        node.payload?.let { content ->
            val text = content.textOfContent() ?: return@let
            (extractFromString(text) ?: text).let { if (it.isNotEmpty()) return it }
        }
        node.payloadType?.let { raw ->
            extractFromString(raw)?.let { if (it.isNotEmpty()) return it }
        }
        return ""
    }

    /**
     * 将 [ChatV2Node] 转换为助手消息文本项。
     *
     * 仅处理助手类卡片，且文本为空白时返回 null。
     */
    fun toAssistantItem(node: ChatV2Node): ChatV2AssistantTextItem? {
        // Non-assistant cards are dropped before any text extraction.
        if (!node.cardType.isAssistantType()) return null

        val now = nodeText(node)
        // Whitespace-only text is rejected here even though nodeText would return it.
        if (now.isBlank()) return null

        // feedId and nodeKey both take the node key.
        return ChatV2AssistantTextItem(
            feedId = node.nodeKey,
            nodeKey = node.nodeKey,
            cardType = node.cardType,
            markdown = now,
            lifecycle = node.lifecycle,
        )
    }

    companion object {
        /**
         * Sets the order in which object and map keys are searched for text.
         */
        private val TEXT_KEYS = arrayOf("text", "content", "message")
    }
}
