/*
 * Turns a deeplink's query parameters into an ArtifactOpenRequest. Most fields are read first from
 * the link's own query parameters and, when those are blank, from a JSON object passed in the
 * "file_info" parameter. Each field tries a fixed list of snake_case and camelCase key spellings
 * in order. JSON values are looked up through getObject and getArray, which also accept a nested
 * object or array that was sent as a string of JSON. Page URL lists come from list-valued query
 * parameters, or else from "urls" entries found inside file_info, sorted by their page index.
 */
package app.deeplink

import app.core.DeeplinkLink
import com.cybetor.core.models.artifact.ArtifactDownloadEntryPolicy
import com.cybetor.core.models.artifact.ArtifactEntryMode
import com.cybetor.core.models.artifact.ArtifactEntryRestrictionReason
import com.cybetor.core.models.artifact.ArtifactEntryRestrictions
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.artifact.ArtifactQuoteEntryPolicy
import com.cybetor.core.models.artifact.ArtifactRef
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import java.util.Locale

internal object ArtifactLinkParser {

    /**
     * Returns null when neither a file id nor an artifact id can be found. Otherwise every string
     * field falls back to empty and every flag to a default, so the request is always fully
     * populated.
     */
    fun buildOpenRequest(link: DeeplinkLink): ArtifactOpenRequest? {
        // A missing parameter becomes an empty string, which fails to parse and leaves fileInfo
        // null. All the file_info fallbacks below then yield nothing.
        val fileInfo = parseJsonObject(link.getQueryValue("file_info").orEmpty())
        val fileId = firstNonBlank(
            link.getQueryValue("file_id"),
            fileInfo?.let { getFirstString(it, "file_id", "fileId", "id") },
        )
        val artifactId = firstNonBlank(
            link.getQueryValue("artifact_id"),
            fileInfo?.let { getFirstString(it, "artifact_id", "artifactId", "agent_artifact_id", "agentArtifactId") },
        )
        // Version id precedence: version_id, then versionId, then the flat file_info keys, then
        // the id inside a file_version or fileVersion object. The first non-blank one wins.
        val artifactVersionId = firstNonBlank(
            link.getQueryValue("version_id").orEmpty(),
            link.getQueryValue("versionId").orEmpty(),
            fileInfo?.let { getFirstString(it, "artifact_version_id", "version_id", "versionId") }.orEmpty(),
            fileInfo?.getObject("file_version")?.let { getFirstString(it, "id") }.orEmpty(),
            fileInfo?.getObject("fileVersion")?.let { getFirstString(it, "id") }.orEmpty(),
        )
        val artifactGroupKey = firstNonBlank(
            link.getQueryValue("artifact_group_key"),
            fileInfo?.let { getFirstString(it, "artifact_group_key", "artifactGroupKey", "render_key", "renderKey") },
        )
        // Both ids have already been through firstNonBlank, so whitespace-only ids count as blank
        // here.
        if (fileId.isBlank() && artifactId.isBlank()) return null

        // Anything other than 1/0/true/false, including an absent parameter, leaves the
        // restriction off.
        val disableQuote = parseBoolean(link.getQueryValue("disable_quote")) ?: false
        val disableDownload = parseBoolean(link.getQueryValue("disable_download")) ?: false

        return ArtifactOpenRequest(
            mode = ArtifactEntryMode.Legacy,
            ref = ArtifactRef(
                fileId = fileId,
                artifactId = artifactId,
                outputId = fileId,
                outputType = firstNonBlank(
                    link.getQueryValue("output_type"),
                    fileInfo?.let { getFirstString(it, "output_type", "outputType", "kind", "view_type", "viewType") },
                ),
                generateType = firstNonBlank(
                    firstParam(link, "generate_type", "generateType"),
                    fileInfo?.let { getFirstString(it, "generate_type", "generateType") },
                ),
                artifactVersion = firstNonBlank(
                    link.getQueryValue("artifact_version"),
                    fileInfo?.let { getFirstString(it, "artifact_version", "artifactVersion", "version") },
                ),
                versionId = artifactVersionId,
                websiteId = firstNonBlank(
                    firstParam(link, "website_id", "websiteId"),
                    fileInfo?.let { getFirstString(it, "website_id", "websiteId") },
                ),
                fileName = firstNonBlank(
                    link.getQueryValue("file_name"),
                    fileInfo?.let { getFirstString(it, "file_name", "fileName", "name") },
                ),
                fileType = firstNonBlank(
                    link.getQueryValue("file_type"),
                    fileInfo?.let { getFirstString(it, "file_type", "fileType", "type", "business_type", "businessType") },
                ),
                mimeType = firstNonBlank(
                    link.getQueryValue("mime_type"),
                    fileInfo?.let { getFirstString(it, "mime_type", "mimeType") },
                ),
                fileUrl = firstNonBlank(
                    firstParam(link, "file_url", "fileUrl"),
                    fileInfo?.let { getFirstString(it, "file_url", "fileUrl", "url") },
                ),
                previewUrl = firstNonBlank(
                    firstParam(link, "preview_url", "previewUrl"),
                    fileInfo?.let { getFirstString(it, "preview_url", "previewUrl", "artifact_preview_image_url", "artifactPreviewImageUrl") },
                ),
                pdfUrl = firstNonBlank(
                    firstParam(link, "pdf_url", "pdfUrl"),
                    fileInfo?.let(::findPdfUrl),
                ),
                downloadUrl = firstNonBlank(
                    firstParam(link, "download_url", "downloadUrl"),
                    fileInfo?.let { getFirstString(it, "download_url", "downloadUrl") },
                ),
                zipUrl = firstNonBlank(
                    firstParam(link, "zip_url", "zipUrl"),
                    fileInfo?.let { getFirstString(it, "zip_url", "zipUrl") },
                ),
                title = firstNonBlank(
                    link.getQueryValue("title"),
                    link.getQueryValue("file_name"),
                    fileInfo?.let { getFirstString(it, "title", "name", "file_name", "fileName") },
                ),
                rawJson = fileInfo?.toString().orEmpty(),
            ),
            origin = ArtifactOrigin(
                isFrom = (link.getQueryValue("is_from") ?: "").trim(),
                projectId = (firstParam(link, "projectId", "project_id") ?: "").trim(),
                mainProjectId = (link.getQueryValue("main_project_id") ?: "").trim(),
                sessionId = (firstParam(link, "sessionId", "session_id") ?: "").trim(),
                conversationId = (link.getQueryValue("conversationId") ?: "").trim(),
                questionId = (link.getQueryValue("question_id") ?: "").trim(),
                taskId = (firstParam(link, "taskId", "task_id") ?: "").trim(),
                skillId = (firstParam(link, "skillId", "skill_id") ?: "").trim(),
                curMainSkillId = (link.getQueryValue("cur_main_skill_id") ?: "").trim(),
                planMode = link.getQueryValue("plan_mode")?.toIntOrNull(),
            ),
            isStreaming = parseBoolean(link.getQueryValue("is_streaming")) ?: false,
            isShare = parseBoolean(firstParam(link, "isShare", "is_share")) ?: false,
            isFileTaskFinish = parseBoolean(firstParam(link, "isFileTaskFinish", "is_file_task_finish")) ?: true,
            taskStatus = parseBoolean(firstParam(link, "taskStatus", "task_status")),
            artifactGroupKey = artifactGroupKey,
            pptPageUrls = getStringList(link, "ppt_page_urls", "pptPageUrls").ifEmpty {
                // Both page lists use the same fallback, so without query values they receive
                // identical URLs taken from file_info.
                getIndexedUrlsOrEmpty(fileInfo)
            },
            artifactPageUrls = getStringList(link, "artifact_page_urls", "artifactPageUrls").ifEmpty {
                getIndexedUrlsOrEmpty(fileInfo)
            },
            restrictions = ArtifactEntryRestrictions(
                download = if (disableDownload) {
                    // The reason records that the link itself asked for the restriction.
                    ArtifactDownloadEntryPolicy.Disabled(
                        ArtifactEntryRestrictionReason.ExplicitDeeplinkRestriction,
                    )
                } else {
                    // Not disabled by the link, so the decision is deferred to a later check
                    // against the artifact detail.
                    ArtifactDownloadEntryPolicy.EvaluateByDetail
                },
                quote = if (disableQuote) {
                    ArtifactQuoteEntryPolicy.Disabled(
                        ArtifactEntryRestrictionReason.ExplicitDeeplinkRestriction,
                    )
                } else {
                    ArtifactQuoteEntryPolicy.EvaluateByDetail
                },
            ),
            downloadStatusKey = link.getQueryValue("download_status_key").orEmpty().trim(),
            softInterceptHit = parseBoolean(link.getQueryValue("soft_intercept_hit")) ?: false,
            softInterceptCtaTitle = link.getQueryValue("soft_intercept_cta_title").orEmpty().trim(),
            softInterceptCtaButton = link.getQueryValue("soft_intercept_cta_button").orEmpty().trim(),
            softInterceptTips = link.getQueryValue("soft_intercept_tips").orEmpty().trim(),
            softInterceptTrialTitle = link.getQueryValue("soft_intercept_trial_title").orEmpty().trim(),
            softInterceptTrialButton = link.getQueryValue("soft_intercept_trial_button").orEmpty().trim(),
            softInterceptTrialTips = link.getQueryValue("soft_intercept_trial_tips").orEmpty().trim(),
        )

    }

    /**
     * Each key may repeat in the query, and each value may hold a JSON array or a comma list. For
     * example, "a, b" plus "[\"b\",\"c\"]" gives [a, b, c]: values are trimmed, empty ones
     * dropped, and duplicates keep their first position.
     */
    fun getStringList(link: DeeplinkLink, name: String, vararg fallbackNames: String): List<String> {
        return (sequenceOf(name) + fallbackNames.asSequence())
            .flatMap { key -> link.queryParameters[key].orEmpty().asSequence() }
            .flatMap { value -> parseList(value) }
            .map(String::trim)
            .filter(String::isNotEmpty)
            .distinct()
            .toList()
    }

    /**
     * Unlike firstNonBlank, this returns the first parameter that is present even if it is empty
     * or blank. A blank primary therefore hides its fallbacks.
     */
    fun firstParam(link: DeeplinkLink, name: String, vararg fallbackNames: String): String? {
        link.getQueryValue(name)?.let { return it }
        for (fallbackName in fallbackNames) {
            link.getQueryValue(fallbackName)?.let { return it }
        }
        return null
    }

    // Accepts either a JSON array of strings or a comma-separated list.
    fun parseList(value: String): List<String> {
        val trimmed = value.trim()
        // Blank input yields no items, never a single empty string.
        if (trimmed.isEmpty()) return emptyList()
        if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
            // Text that looks like an array but fails to parse, or isn't an array, falls through
            // to comma splitting. Non-primitive elements and JSON nulls are dropped.
            val arr = runCatching { Json.parseToJsonElement(trimmed) as? JsonArray }.getOrNull()
            if (arr != null) {
                return arr.mapNotNull { (it as? JsonPrimitive)?.contentOrNull }
            }
        }
        // Splitting keeps empty pieces, such as the one between ",,". getStringList filters them
        // out later.
        return trimmed.split(',').map(String::trim)
    }

    /**
     * An index is the page position used for sorting. Int.MAX_VALUE marks entries whose object key
     * wasn't numeric.
     */
    data class IndexedUrl(val index: Int, val url: String)

    /**
     * A null object, such as an unparsable file_info, yields an empty list.
     */
    fun getIndexedUrlsOrEmpty(jsonObject: JsonObject?): List<String> {
        return jsonObject?.let(::collectSortedUrls) ?: emptyList()
    }

    /**
     * Looks up pdf_url or pdfUrl at the top level, then in locator_json, locator, data,
     * data.locator_json and data.locator, in that order. The first non-blank value wins, else it
     * returns an empty string.
     */
    fun findPdfUrl(jsonObject: JsonObject): String {
        return firstNonBlank(
            getFirstString(jsonObject, "pdf_url", "pdfUrl"),
            jsonObject.getObject("locator_json")?.let { getFirstString(it, "pdf_url", "pdfUrl") },
            jsonObject.getObject("locator")?.let { getFirstString(it, "pdf_url", "pdfUrl") },
            jsonObject.getObject("data")?.let { getFirstString(it, "pdf_url", "pdfUrl") },
            jsonObject.getObject("data")?.getObject("locator_json")?.let { getFirstString(it, "pdf_url", "pdfUrl") },
            jsonObject.getObject("data")?.getObject("locator")?.let { getFirstString(it, "pdf_url", "pdfUrl") },
        )
    }

    /**
     * Gathers URLs from a top-level "urls" array or object, then from locator_json, locator and
     * data, and orders them by index. The sort is stable, so equal indices keep their collection
     * order. distinct keeps the first copy of a URL that appears under several indices.
     */
    fun collectSortedUrls(jsonObject: JsonObject): List<String> {
        val collected = mutableListOf<IndexedUrl>()
        // Example: urls = ["a", {"url":"b","index":0}] gives a at index 0 and b at index 0. After
        // sorting, a stays before b.
        jsonObject.getArray("urls")?.forEachIndexed { index, element ->
            val item = getIndexedUrlsFromData(element, index)
            if (item.url.isNotBlank()) collected += item
        }
        // Example: {"2":"x","p":"y"} gives x at index 2 and y at Int.MAX_VALUE, so y sorts last.
        jsonObject.getObject("urls")?.forEach { (key, value) ->
            val index = key.toIntOrNull() ?: Int.MAX_VALUE
            val item = getIndexedUrlsFromData(value, index)
            if (item.url.isNotBlank()) collected += item
        }
        collected += collectIndexedUrls(jsonObject.getObject("locator_json"))
        collected += collectIndexedUrls(jsonObject.getObject("locator"))
        // Collecting from data also descends into data.locator_json and data.locator, through the
        // recursion in collectIndexedUrls.
        collected += collectIndexedUrls(jsonObject.getObject("data"))
        return collected
            .sortedWith(compareBy { it.index })
            .map { it.url }
            .distinct()
    }

    // Array entries are indexed by position, object entries by their numeric key.
    fun collectIndexedUrls(jsonObject: JsonObject?): List<IndexedUrl> {
        // Entries with blank URLs are skipped, so missing or malformed items add nothing.
        if (jsonObject == null) return emptyList()
        val items = mutableListOf<IndexedUrl>()
        jsonObject.getArray("urls")?.forEachIndexed { index, element ->
            val item = getIndexedUrlsFromData(element, index)
            if (item.url.isNotBlank()) items += item
        }
        jsonObject.getObject("urls")?.forEach { (key, value) ->
            val index = key.toIntOrNull() ?: Int.MAX_VALUE
            val item = getIndexedUrlsFromData(value, index)
            if (item.url.isNotBlank()) items += item
        }
        // Recursion follows nested locator_json and locator objects to any depth, but never into
        // data. Each level's URLs carry their own local indices, so pages from different levels
        // can share an index.
        jsonObject.getObject("locator_json")?.let { items += collectIndexedUrls(it) }
        jsonObject.getObject("locator")?.let { items += collectIndexedUrls(it) }
        return items
    }

    /**
     * A string entry uses its trimmed content as the URL. An object uses its trimmed "url" field.
     * Anything else gives a blank URL, which callers drop.
     */
    fun getIndexedUrlsFromData(data: JsonElement, index: Int): IndexedUrl {
        return when (data) {
            is JsonPrimitive -> IndexedUrl(index, data.contentOrNull.orEmpty().trim())
            is JsonObject -> {
                // An explicit index, idx or order inside the entry overrides its array position or
                // object key. For example, {"url":"u","order":5} at position 0 sorts as index 5.
                val pageIndex = getFirstInt(data, "index", "idx", "order") ?: index
                IndexedUrl(pageIndex, getFirstString(data, "url"))
            }
            else -> IndexedUrl(index, "")
        }
    }

    /**
     * A string primitive is parsed as JSON, so "[\"a\"]" stored as text is treated as an array.
     * Parse failures, non-array text and other element types give null.
     */
    fun JsonObject.getArray(key: String): JsonArray? = when (val element = this[key]) {
        null -> null
        is JsonArray -> element
        is JsonPrimitive -> runCatching {
            Json.parseToJsonElement(element.contentOrNull.orEmpty()) as? JsonArray
        }.getOrNull()
        else -> null
    }

    /**
     * Like getArray, this decodes an object that was sent as a JSON string. A JsonNull, or a
     * string that doesn't hold a JSON object, returns null.
     */
    fun JsonObject.getObject(key: String): JsonObject? = when (val element = this[key]) {
        null -> null
        is JsonObject -> element
        is JsonPrimitive -> parseJsonObject(element.contentOrNull.orEmpty())
        else -> null
    }

    fun parseJsonObject(value: String): JsonObject? {
        // Malformed text or a non-object value returns null instead of throwing.
        return runCatching { Json.parseToJsonElement(value) as? JsonObject }.getOrNull()
    }

    fun getFirstString(obj: JsonObject, vararg keys: String): String {
        for (key in keys) {
            // Nested objects and arrays under a key are skipped, not converted to text.
            val primitive = obj[key] as? JsonPrimitive ?: continue
            // A JSON null or an all-whitespace value counts as empty, and the next key is tried.
            val value = primitive.contentOrNull?.trim().orEmpty()
            if (value.isNotEmpty()) return value
        }
        return ""
    }

    fun getFirstInt(obj: JsonObject, vararg keys: String): Int? {
        for (key in keys) {
            // Values that don't read as an Int are skipped and the next key is tried.
            val value = (obj[key] as? JsonPrimitive)?.intOrNull
            if (value != null) return value
        }
        return null
    }

    /**
     * The match ignores case and surrounding spaces: " TRUE " gives true, "0" gives false, and
     * "yes" or null gives null so callers can choose their own default.
     */
    fun parseBoolean(value: String?): Boolean? {
        return when (value?.trim()?.lowercase(Locale.US)) {
            "1", "true" -> true
            "0", "false" -> false
            else -> null
        }
    }

    fun firstNonBlank(vararg values: String?): String {
        // Null, empty and whitespace-only values are skipped. The chosen value is returned
        // trimmed, and an empty string means none matched.
        return values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()
    }
}
