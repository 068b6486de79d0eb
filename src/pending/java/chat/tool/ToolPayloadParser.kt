/*
 * Turns a tool-call node into a typed detail for display by pulling loosely shaped JSON out of its
 * reference payload. detectRenderType chooses a CardStatus, buildToolPart maps that status to a
 * ToolDetail subtype, and each extract function fills that subtype's fields. Every extractor reads
 * from the ordered object list built by getPayloadItems and searches it with the findFirstString
 * family. Key lists are ordered, so the first non-blank match wins. Missing values come back as
 * empty strings rather than errors. The object keeps no state, so calls may run in any order.
 */
package chat.tool

import app.chat3.CardPayload
import app.chat3.CardStatus
import app.chat3.ChatV2Node
import app.chat3.ToolIcon
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import java.util.Locale

object ToolPayloadParser {

    /**
     * Decides which card to render, in priority order: prodata tools always get TextRender, then
     * the tool type's own rendering type is used, and only after that do browser_use tools with a
     * non-blank image URL become PicBrowser. A node whose payload is not a ReferencePayload yields
     * None.
     */
    fun detectRenderType(node: ChatV2Node): CardStatus {
        val payload = node.payload as? CardPayload.ReferencePayload ?: return CardStatus.None
        val toolName = payload.toolName ?: ""
        if (isProdataTool(payload)) {
            return CardStatus.TextRender
        }
        val status = payload.toolType.machineRenderingType
        if (status != CardStatus.None) {
            return status
        }
        // The prefix test is case-sensitive, so both browser_use and browser_use_screenshot match.
        // BrowserUse does not.
        if (toolName.startsWith("browser_use")) {
            val url = extractImageUrl(payload)
            if (url.isNotBlank()) return CardStatus.PicBrowser
        }
        return CardStatus.None
    }

    /**
     * Nodes without a ReferencePayload still get a header: the card type name is used as the
     * title, or "Tool" if that name is blank, and the reason is set to not_tool_node.
     */
    fun buildToolPart(node: ChatV2Node): ToolDetail {
        val payload = node.payload as? CardPayload.ReferencePayload
            ?: return ToolDetail.UnsupportedDetail(
                header = ChatV2ToolDetailHeader(
                    title = node.cardType.name.ifBlank { "Tool" },
                    subtitle = "",
                    imageUrl = null,
                    iconType = ToolIcon.Unknown,
                ),
                reason = "not_tool_node",
            )
        val header = buildToolInfo(node)
        val renderType = detectRenderType(node)
        return when (renderType) {
            CardStatus.SearchSource -> ToolDetail.SearchSourceDetail(header, extractSearchSources(payload))
            CardStatus.Browser -> ToolDetail.BrowserDetail(header, buildBrowserInfo(payload))
            CardStatus.PicBrowser -> ToolDetail.PicBrowserDetail(
                header = header,
                imageUrl = extractImageUrl(payload),
            )

            CardStatus.SourceEditor -> ToolDetail.SourceEditorDetail(header, extractSourceEdit(payload))
            CardStatus.ShellExecute -> {
                val (command, output) = extractShellCommand(payload)
                ToolDetail.ShellExecuteDetail(header, command, output)
            }

            // TextRender also falls back to the raw tool input. The None branch below does not,
            // because extractText turns off the input fallback.
            CardStatus.TextRender -> ToolDetail.TextRenderDetail(
                header = header,
                title = header.title,
                text = extractResultText(
                    payload = payload,
                    includeInputFallback = true,
                    includeMessageFallback = true,
                ),
            )

            // When no specific renderer applies, any result text is still shown as plain text.
            // Only a fully blank result produces EmptyDetail.
            CardStatus.None -> {
                val fallback = extractText(payload)
                if (fallback.isBlank()) {
                    ToolDetail.EmptyDetail(header)
                } else {
                    ToolDetail.TextRenderDetail(header, header.title, fallback)
                }
            }
        }
    }

    fun buildToolInfo(node: ChatV2Node): ChatV2ToolDetailHeader {
        val payload = node.payload as? CardPayload.ReferencePayload
        return ChatV2ToolDetailHeader(
            title = payload?.title.orEmpty(),
            subtitle = payload?.subtitle.orEmpty(),
            imageUrl = payload?.iconUrl,
            iconType = payload?.toolType?.toolIcon ?: ToolIcon.Unknown,
        )
    }

    // ---------------------------------------------------------------------------
    // Extraction: SearchSource
    // ---------------------------------------------------------------------------

    fun extractSearchSources(payload: CardPayload.ReferencePayload): List<ChatV2ToolDetailSearchSource> {
        // Lists are gathered from every payload object, so an array can be reached more than once.
        // It is found both through data, whose recursion reaches its nested data, and through
        // data.data itself. The later distinct() removes such duplicates by JSON equality.
        val items = getPayloadItems(payload)
        return items.flatMap { item ->
            collectListsDeep(
                item,
                "searchSourceList",
                "search_source_list",
                "sourceResultList",
                "source_result_list",
                "sources",
                "results",
                "result",
            )
                .flatMap { arr -> arr.filterIsInstance<JsonObject>() }
        }.distinct().mapNotNull { obj ->
            val title = findFirstStringIn(obj, "title", "name", "display_title")
            // findFirstStringIn searches nested objects as well. A source with no top-level url
            // but with a meta object holding url still gets a link.
            val link = findFirstStringIn(obj, "link", "url", "website")
            val snippet = findFirstStringIn(obj, "snippet", "summary", "content", "description")
            // Entries whose title, link and snippet are all blank are dropped, and a blank title
            // falls back to the link.
            if (title.isBlank() && link.isBlank() && snippet.isBlank()) return@mapNotNull null
            val faviconUrl = findFirstStringIn(obj, "favicon", "favicon_url", "icon", "icon_url")
            ChatV2ToolDetailSearchSource(
                title = title.ifBlank { link },
                link = link,
                snippet = snippet,
                faviconUrl = faviconUrl,
            )
        }
    }

    // ---------------------------------------------------------------------------
    // Extraction: Browser
    // ---------------------------------------------------------------------------

    fun buildBrowserInfo(payload: CardPayload.ReferencePayload): ChatV2ToolDetailBrowser {
        val url = extractUrl(payload)
        val kind = classifyUrlKind(url)
        val text = extractText(payload)
        return ChatV2ToolDetailBrowser(url = url, kind = kind, text = text)
    }

    fun extractUrl(payload: CardPayload.ReferencePayload): String {
        return findFirstString(getPayloadItems(payload), "url", "link", "website")
    }

    // ---------------------------------------------------------------------------
    // Extraction: SourceEditor
    // ---------------------------------------------------------------------------

    fun extractSourceEdit(payload: CardPayload.ReferencePayload): ChatV2ToolDetailDiff {
        val items = getPayloadItems(payload)
        val path = findFirstString(items, "path", "file_path", "filePath")
        val old = findFirstString(items, "oldContent", "old_content", "origin_content", "original_content")
        val new = findFirstString(items, "content", "output", "newContent", "new_content", "text")
        // When no language key is found, the file extension is used instead. For example, path
        // src/Main.kt gives kt. A path with no dot, such as Makefile, gives "", which the second
        // ifBlank turns into null.
        val lang = findFirstString(items, "language", "lang", "file_type", "fileType")
            .ifBlank { path.substringAfterLast('.', "") }
            .ifBlank { null }
        return ChatV2ToolDetailDiff(path = path, oldContent = old, newContent = new, language = lang)
    }

    // ---------------------------------------------------------------------------
    // Extraction: ShellExecute
    // ---------------------------------------------------------------------------

    fun extractShellCommand(payload: CardPayload.ReferencePayload): Pair<String, String> {
        val items = getPayloadItems(payload)
        val command = findFirstString(items, "command", "cmd")
        // Output is taken from the first non-blank of: a payload-item field, then the raw output
        // converted by valueToText, then the error message.
        val output = firstNonBlank(
            findFirstString(items, "output", "content", "stdout", "stderr", "text"),
            payload.output?.let { valueToText(it) },
            payload.errorMessage,
        )
        return command to output
    }

    // ---------------------------------------------------------------------------
    // Extraction: PicBrowser
    // ---------------------------------------------------------------------------

    fun extractImageUrl(payload: CardPayload.ReferencePayload): String {
        return findFirstString(
            getPayloadItems(payload),
            "image_url", "imageUrl",
            "preview_url", "previewUrl",
            "img_url", "imgUrl",
        )
    }

    // ---------------------------------------------------------------------------
    // Extraction: TextRender / fallback
    // ---------------------------------------------------------------------------

    fun extractText(payload: CardPayload.ReferencePayload): String {
        return extractResultText(
            payload = payload,
            includeInputFallback = false,
            includeMessageFallback = true,
        )
    }

    /**
     * Search order is the payload-item keys, then output, then input (only when
     * includeInputFallback is set), then errorMessage, note and message (only when
     * includeMessageFallback is set). The result is "" when every one of these is blank.
     */
    fun extractResultText(
        payload: CardPayload.ReferencePayload,
        includeInputFallback: Boolean,
        includeMessageFallback: Boolean,
    ): String {
        val sources = getPayloadItems(payload)
        val fromSources = findFirstString(
            sources,
            "toolResultText",
            "tool_result_text",
            "answer",
            "text",
            "content",
            "output",
        )
        return firstNonBlank(
            fromSources,
            payload.output?.let { valueToText(it) },
            payload.input?.takeIf { includeInputFallback }?.let { valueToText(it) },
            payload.errorMessage.takeIf { includeMessageFallback },
            payload.note.takeIf { includeMessageFallback },
            payload.message.takeIf { includeMessageFallback },
        )
    }

    // ---------------------------------------------------------------------------
    // JSON utilities
    // ---------------------------------------------------------------------------

    fun firstNonBlank(vararg values: String?): String {
        // Null and whitespace-only values are both skipped. An all-blank or empty argument list
        // returns "".
        for (value in values) {
            if (!value.isNullOrBlank()) {
                return value
            }
        }
        return ""
    }

    fun classifyUrlKind(url: String): AppStarter {
        val normalized = url.substringBefore('?').substringBefore('#').lowercase(Locale.US)
        return when {
            url.isBlank() -> AppStarter.Unknown
            normalized.endsWith(".pdf") -> AppStarter.Pdf
            normalized.endsWith(".doc") ||
                normalized.endsWith(".docx") ||
                normalized.endsWith(".xls") ||
                normalized.endsWith(".xlsx") ||
                normalized.endsWith(".ppt") ||
                normalized.endsWith(".pptx") ||
                normalized.endsWith(".md") ||
                normalized.endsWith(".txt") -> AppStarter.Document

            // The scheme test runs on the original string, not the lowercased one. It is only
            // reached when no file extension matched, so an http link to a .docx is classified as
            // Document.
            url.startsWith("http://") || url.startsWith("https://") -> AppStarter.Browser
            else -> AppStarter.Unknown
        }
    }

    /**
     * Arrays under the preferred keys at this level are added first, then arrays found in nested
     * objects and in objects inside arrays. As a result, shallower matches come earlier in the
     * list. Arrays inside arrays are not searched. An array found under a preferred key is also
     * descended into.
     */
    fun collectListsDeep(obj: JsonObject, vararg preferredKeys: String): List<JsonArray> {
        val lists = mutableListOf<JsonArray>()
        for (key in preferredKeys) {
            val value = obj[key]
            if (value is JsonArray) lists.add(value)
        }
        // Recursive: look in nested objects and in objects inside arrays.
        for ((_, value) in obj) {
            when (value) {
                is JsonObject -> lists.addAll(collectListsDeep(value, *preferredKeys))
                is JsonArray -> {
                    lists.addAll(
                        value.flatMap { item ->
                            if (item is JsonObject) collectListsDeep(item, *preferredKeys) else emptyList()
                        },
                    )
                }
                else -> Unit
            }
        }
        return lists
    }

    /**
     * Item order outranks key order. If items[0] has only content and items[1] has text, the call
     * with keys text and content returns items[0]'s content. Returns "" when no item has a
     * non-blank value.
     */
    fun findFirstString(items: List<JsonObject>, vararg keys: String): String {
        for (item in items) {
            val value = findFirstStringInObject(item, keys)
            if (!value.isNullOrBlank()) return value
        }
        return ""
    }

    fun findFirstStringIn(obj: JsonObject, vararg keys: String): String {
        return findFirstString(listOf(obj), *keys)
    }

    fun findFirstStringInObject(obj: JsonObject, keys: Array<out String>): String? {
        for (key in keys) {
            val value = findStringDeep(obj, key)
            if (value != null) return value
        }
        return null
    }

    /**
     * A direct key on this object wins. Otherwise nested objects are searched depth-first in entry
     * order, and the first non-blank hit is returned. Objects held inside arrays are never
     * searched.
     */
    fun findStringDeep(obj: JsonObject, key: String): String? {
        readPrimitiveString(obj, key).takeIf { it?.isNotBlank() == true }?.let { return it }
        for ((_, value) in obj) {
            val candidate = (value as? JsonObject)?.let { findStringDeep(it, key) }
            if (!candidate.isNullOrBlank()) return candidate
        }
        return null
    }

    /**
     * Builds compact JSON-like text. Values go through formatValue, so string primitives stay
     * quoted and escaped, while keys are wrapped in quotes as they are.
     */
    fun formatObject(obj: JsonObject): String {
        return obj.entries.joinToString(prefix = "{", postfix = "}") { (k, v) ->
            "\"$k\":${formatValue(v)}"
        }
    }

    fun formatValue(json: JsonElement): String = when (json) {
        is JsonPrimitive -> json.toString()
        is JsonObject -> formatObject(json)
        is JsonArray -> json.joinToString(prefix = "[", postfix = "]") { formatItem(it) }
        JsonNull -> "null"
    }

    fun formatItem(json: JsonElement): String = formatValue(json)

    fun readPrimitiveString(obj: JsonObject, key: String): String? {
        val primitive = (obj[key] as? JsonPrimitive)?.takeIf { it !is JsonNull } ?: return null
        // String primitives give their content. Numbers and booleans give their literal text, so
        // 42 becomes "42" and true becomes "true". Blank results become null.
        return (if (primitive.isString) primitive.contentOrNull else primitive.toString())
            .takeIf { !it.isNullOrBlank() }
    }

    fun getObjectField(obj: JsonObject, key: String): JsonObject? {
        return obj[key] as? JsonObject
    }

    /**
     * The order of the returned list decides which value wins in findFirstString. If
     * structuredResult has data, the structured data and its nested data object come before input
     * and output. Otherwise input and output come first.
     */
    fun getPayloadItems(payload: CardPayload.ReferencePayload): List<JsonObject> {
        val result = payload.structuredResult
        return if (result.hasData) {
            collectDataItems(payload)
        } else {
            collectFallbackItems(payload)
        }
    }

    /**
     * Only JSON objects are kept. A null data field, or an input or output that is an array or a
     * primitive, is left out.
     */
    fun collectDataItems(payload: CardPayload.ReferencePayload): List<JsonObject> {
        val result = payload.structuredResult
        val data = result.data
        return listOfNotNull(
            data,
            data?.let { getObjectField(it, "data") },
            payload.input as? JsonObject,
            payload.output as? JsonObject,
        )
    }

    fun collectFallbackItems(payload: CardPayload.ReferencePayload): List<JsonObject> {
        return listOfNotNull(
            payload.input as? JsonObject,
            payload.output as? JsonObject,
            payload.structuredResult.data,
            payload.structuredResult.data?.let { getObjectField(it, "data") },
        )
    }

    /**
     * Matches when toolName is prodata in any letter case, or when any payload item carries
     * tool_name, toolName, tool or action equal to prodata.
     */
    fun isProdataTool(payload: CardPayload.ReferencePayload): Boolean {
        if (payload.toolName.equals("prodata", ignoreCase = true)) return true
        return findFirstString(
            getPayloadItems(payload),
            "tool_name",
            "toolName",
            "tool",
            "action",
        ).equals("prodata", ignoreCase = true)
    }

    /**
     * Arrays join their items' text with newlines, and if that is blank the raw JSON text is used
     * instead. Objects give their first output-like field, searched deeply, or else the formatted
     * object. For example, {"code":"ls"} gives ls.
     */
    fun valueToText(json: JsonElement): String {
        return when (json) {
            JsonNull -> ""
            is JsonPrimitive -> json.contentOrNull ?: json.toString()
            is JsonArray -> json.joinToString("\n") { valueToText(it) }.ifBlank { json.toString() }
            is JsonObject -> {
                findFirstString(listOf(json), "output", "content", "text", "answer", "summary", "code")
                    .ifBlank { formatObject(json) }
            }
        }
    }
}
