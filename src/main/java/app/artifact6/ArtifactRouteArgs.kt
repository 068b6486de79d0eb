/*
 * Builds the artifact preview's open request from an Intent. A serialized ArtifactOpenRequest
 * under artifact_open_request is used as is; otherwise the request is assembled from loose legacy
 * extras. For those, fromIntent reads flags, origin ids and soft-intercept texts directly, while
 * parseArtifactRef fills the ArtifactRef by taking each value from an intent extra first and from
 * file_info second. firstNonBlank and getStringField share one rule: the first candidate that is
 * non-blank after trimming wins, and the result is trimmed or empty. Page URL lists come from
 * string-list extras and fall back to URLs gathered from file_info's urls, locator_json, locator
 * and data members.
 */
package app.artifact6

import android.content.Intent
import android.os.Build
import com.cybetor.core.models.artifact.ArtifactDownloadEntryPolicy
import com.cybetor.core.models.artifact.ArtifactEntryMode
import com.cybetor.core.models.artifact.ArtifactEntryRestrictionReason
import com.cybetor.core.models.artifact.ArtifactEntryRestrictions
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.artifact.ArtifactQuoteEntryPolicy
import com.cybetor.core.models.artifact.ArtifactRef
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

/**
 * 文件预览路由参数的解析结果。
 *
 * 负责把旧版 Intent 参数转换成新的 [ArtifactOpenRequest]。
 */
data class ArtifactRouteArgs(val request: ArtifactOpenRequest) {

    companion object {
        /** 将旧的 Intent 参数解析为 [ArtifactRouteArgs]。 */
        fun fromIntent(intent: Intent): ArtifactRouteArgs {
            // On TIRAMISU and later the typed overload is used. Below it the untyped value is cast
            // with as?, so an extra of another type yields null and parsing continues with the
            // legacy extras instead of throwing.
            val request = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(
                    "artifact_open_request",
                    ArtifactOpenRequest::class.java,
                )
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("artifact_open_request") as? ArtifactOpenRequest
            }
            // A complete serialized request returns at once, so none of the legacy keys below are
            // read in that case.
            if (request != null) {
                return ArtifactRouteArgs(request)
            }

            val therouterPath = intent.getStringExtra("therouter_path").orEmpty()
            // Any one of three signals selects ChatV2: the route path containing
            // /chat_v2/artifact, an artifact_entry_mode of exactly ChatV2, or a non-blank
            // artifact_group_key. Otherwise the mode is Legacy.
            val isChatV2 = therouterPath.contains("/chat_v2/artifact") ||
                intent.getStringExtra("artifact_entry_mode") == "ChatV2" ||
                !intent.getStringExtra("artifact_group_key").orEmpty().isBlank()
            val disableQuote = intent.getBooleanExtra("disable_quote", false)
            val disableDownload = intent.getBooleanExtra("disable_download", false)

            val ref = parseArtifactRef(intent)
            // Every origin string defaults to empty when its extra is absent. Only planMode stays
            // null, so an absent plan_mode can be told apart from an explicit 0.
            val routeOrigin = ArtifactOrigin(
                isFrom = intent.getStringExtra("is_from").orEmpty(),
                projectId = intent.getStringExtra("projectId").orEmpty(),
                mainProjectId = intent.getStringExtra("main_project_id").orEmpty(),
                sessionId = intent.getStringExtra("sessionId").orEmpty(),
                conversationId = intent.getStringExtra("conversationId").orEmpty(),
                questionId = intent.getStringExtra("question_id").orEmpty(),
                taskId = intent.getStringExtra("taskId").orEmpty(),
                skillId = intent.getStringExtra("skillId").orEmpty(),
                curMainSkillId = intent.getStringExtra("cur_main_skill_id").orEmpty(),
                planMode = getOptionalInt(intent, "plan_mode"),
            )
            val isStreaming = intent.getBooleanExtra("is_streaming", false)
            val isShare = intent.getBooleanExtra("isShare", false)
            // Unlike the other flags, a missing isFileTaskFinish counts as finished (true), while
            // taskStatus stays null when absent.
            val taskFileFinished = intent.getBooleanExtra("isFileTaskFinish", true)
            val taskStatus = getOptionalBoolean(intent, "taskStatus")
            val artifactGroupKey = intent.getStringExtra("artifact_group_key").orEmpty()
            // Each disable flag becomes a Disabled policy tagged ExplicitDeeplinkRestriction;
            // without it the decision is deferred to EvaluateByDetail. The raw flags are also
            // passed on unchanged as disableQuote and disableDownload.
            val entryRestrictions = ArtifactEntryRestrictions(
                download = if (disableDownload) {
                    ArtifactDownloadEntryPolicy.Disabled(ArtifactEntryRestrictionReason.ExplicitDeeplinkRestriction)
                } else {
                    ArtifactDownloadEntryPolicy.EvaluateByDetail
                },
                quote = if (disableQuote) {
                    ArtifactQuoteEntryPolicy.Disabled(ArtifactEntryRestrictionReason.ExplicitDeeplinkRestriction)
                } else {
                    ArtifactQuoteEntryPolicy.EvaluateByDetail
                },
            )
            val downloadStatusKey = intent.getStringExtra("download_status_key").orEmpty()
            val softInterceptHit = intent.getBooleanExtra("soft_intercept_hit", false)
            val softInterceptCtaTitle = intent.getStringExtra("soft_intercept_cta_title").orEmpty()
            val softInterceptCtaButton = intent.getStringExtra("soft_intercept_cta_button").orEmpty()
            val softInterceptTips = intent.getStringExtra("soft_intercept_tips").orEmpty()
            val softInterceptTrialTitle = intent.getStringExtra("soft_intercept_trial_title").orEmpty()
            val softInterceptTrialButton = intent.getStringExtra("soft_intercept_trial_button").orEmpty()
            val softInterceptTrialTips = intent.getStringExtra("soft_intercept_trial_tips").orEmpty()
            // The snake_case key is tried before the camelCase one, and file_info is used only
            // when neither gives a non-blank entry. Both lists share this fallback, so with no
            // list extras pptPageUrls and artifactPageUrls end up equal, and file_info is resolved
            // again for each fallback taken.
            val pptPageUrls = getUrlListExtra(intent, "ppt_page_urls", "pptPageUrls").ifEmpty {
                parseFileInfoUrls(intent)
            }
            val artifactPageUrls = getUrlListExtra(intent, "artifact_page_urls", "artifactPageUrls").ifEmpty {
                parseFileInfoUrls(intent)
            }

            return ArtifactRouteArgs(
                request = ArtifactOpenRequest(
                    mode = if (isChatV2) ArtifactEntryMode.ChatV2 else ArtifactEntryMode.Legacy,
                    ref = ref,
                    origin = routeOrigin,
                    restrictions = entryRestrictions,
                    isStreaming = isStreaming,
                    isShare = isShare,
                    isFileTaskFinish = taskFileFinished,
                    taskStatus = taskStatus,
                    artifactGroupKey = artifactGroupKey,
                    disableQuote = disableQuote,
                    disableDownload = disableDownload,
                    softInterceptHit = softInterceptHit,
                    softInterceptCtaTitle = softInterceptCtaTitle,
                    softInterceptCtaButton = softInterceptCtaButton,
                    softInterceptTips = softInterceptTips,
                    softInterceptTrialTitle = softInterceptTrialTitle,
                    softInterceptTrialButton = softInterceptTrialButton,
                    softInterceptTrialTips = softInterceptTrialTips,
                    pptPageUrls = pptPageUrls,
                    artifactPageUrls = artifactPageUrls,
                    downloadStatusKey = downloadStatusKey,
                ),
            )
        }

        /**
         * Fills each ArtifactRef field by firstNonBlank over ordered sources: intent extras first
         * (snake_case before camelCase where both are read), then file_info keys in their listed
         * order. Some keys feed several fields: with file_info {"name":"a.pdf"} and no title or
         * file_name anywhere, both fileName and title become a.pdf, and a bare id becomes fileId.
         */
        fun parseArtifactRef(intent: Intent): ArtifactRef {
            val fileInfoJson = intent.getStringExtra("file_info").orEmpty()
            // When resolveFunctionOrNull yields null, every fileInfo?. call below is null, so only
            // intent extras can supply values.
            val fileInfo = fileInfoJson.resolveFunctionOrNull()

            val artifactId = firstNonBlank(
                intent.getStringExtra("artifact_id"),
                fileInfo?.getStringField("artifact_id", "artifactId"),
            )
            val fileId = firstNonBlank(
                intent.getStringExtra("file_id"),
                fileInfo?.getStringField("file_id", "fileId", "id"),
            )

            // 版本号来源按优先级尝试：根字段 -> file_version 对象 -> fileVersion 对象。
            val artifactVersion = firstNonBlank(
                intent.getStringExtra("artifact_version"),
                fileInfo?.getStringField("artifact_version", "artifactVersion", "version"),
                fileInfo?.getObjectField("file_version")?.getStringField("version"),
                fileInfo?.getObjectField("fileVersion")?.getStringField("version"),
            )
            // As with the version, the id inside file_version or fileVersion is consulted only
            // after both intent spellings and the root fields are blank.
            val versionId = firstNonBlank(
                intent.getStringExtra("version_id"),
                intent.getStringExtra("versionId"),
                fileInfo?.getStringField("version_id", "versionId"),
                fileInfo?.getObjectField("file_version")?.getStringField("id"),
                fileInfo?.getObjectField("fileVersion")?.getStringField("id"),
            )

            val websiteId = firstNonBlank(
                intent.getStringExtra("website_id"),
                intent.getStringExtra("websiteId"),
                fileInfo?.getStringField("website_id", "websiteId"),
            )

            val fileName = firstNonBlank(
                intent.getStringExtra("file_name"),
                fileInfo?.getStringField("file_name", "fileName", "name"),
            )

            val title = firstNonBlank(
                intent.getStringExtra("title"),
                fileInfo?.getStringField("title", "name", "file_name", "fileName"),
            )
            val fileType = firstNonBlank(
                intent.getStringExtra("file_type"),
                fileInfo?.getStringField("file_type", "fileType", "type", "business_type", "businessType"),
            )
            val outputType = firstNonBlank(
                intent.getStringExtra("output_type"),
                fileInfo?.getStringField("output_type", "outputType", "kind", "view_type", "viewType"),
            )
            val generateType = firstNonBlank(
                intent.getStringExtra("generate_type"),
                intent.getStringExtra("generateType"),
                fileInfo?.getStringField("generate_type", "generateType"),
            )
            val mimeType = firstNonBlank(
                intent.getStringExtra("mime_type"),
                fileInfo?.getStringField("mime_type", "mimeType"),
            )
            val fileUrl = firstNonBlank(
                intent.getStringExtra("file_url"),
                intent.getStringExtra("fileUrl"),
                fileInfo?.getStringField("file_url", "fileUrl", "url"),
            )
            val previewUrl = firstNonBlank(
                intent.getStringExtra("preview_url"),
                intent.getStringExtra("previewUrl"),
                fileInfo?.getStringField("preview_url", "previewUrl", "artifact_preview_image_url", "artifactPreviewImageUrl"),
            )
            // pdfUrl searches file_info more deeply than the other URLs; findPdfUrl sets the
            // order.
            val pdfUrl = firstNonBlank(
                intent.getStringExtra("pdf_url"),
                intent.getStringExtra("pdfUrl"),
                fileInfo?.findPdfUrl(),
            )
            val downloadUrl = firstNonBlank(
                intent.getStringExtra("download_url"),
                intent.getStringExtra("downloadUrl"),
                fileInfo?.getStringField("download_url", "downloadUrl"),
            )
            val zipUrl = firstNonBlank(
                intent.getStringExtra("zip_url"),
                intent.getStringExtra("zipUrl"),
                fileInfo?.getStringField("zip_url", "zipUrl"),
            )

            // rawJson keeps the file_info extra as received, untrimmed, or empty when absent.
            // usedNanoBanana is true only for a recognized true value; a missing, unrecognized or
            // false value gives false.
            return ArtifactRef(
                artifactId = artifactId,
                fileId = fileId,
                artifactVersion = artifactVersion,
                versionId = versionId,
                outputType = outputType,
                generateType = generateType,
                websiteId = websiteId,
                mimeType = mimeType,
                previewUrl = previewUrl,
                pdfUrl = pdfUrl,
                downloadUrl = downloadUrl,
                zipUrl = zipUrl,
                title = title,
                fileType = fileType,
                fileName = fileName,
                fileUrl = fileUrl,
                usedNanoBanana = fileInfo?.getBooleanField("used_nano_banana", "usedNanoBanana") == true,
                rawJson = fileInfoJson,
            )
        }

        /**
         * Looks for pdf_url or pdfUrl in six places and stops at the first non-blank: the root,
         * root locator_json, root locator, data itself, then data's locator_json and data's
         * locator. Deeper nesting is not searched, and the result is "" when nothing matches.
         */
        fun JsonObject.findPdfUrl(): String {
            return firstNonBlank(
                getStringField("pdf_url", "pdfUrl"),
                getObjectField("locator_json")?.getStringField("pdf_url", "pdfUrl"),
                getObjectField("locator")?.getStringField("pdf_url", "pdfUrl"),
                getObjectField("data")?.getStringField("pdf_url", "pdfUrl"),
                getObjectField("data")?.getObjectField("locator_json")?.getStringField("pdf_url", "pdfUrl"),
                getObjectField("data")?.getObjectField("locator")?.getStringField("pdf_url", "pdfUrl"),
            )
        }

        /**
         * Resolves file_info separately from parseArtifactRef and returns an empty list when no
         * object results.
         */
        fun parseFileInfoUrls(intent: Intent): List<String> {
            val fileInfo = intent.getStringExtra("file_info").orEmpty().resolveFunctionOrNull()
            return fileInfo?.collectAllUrls().orEmpty()
        }

        fun getUrlListExtra(
            intent: Intent,
            vararg keys: String,
        ): List<String> {
            // Keys are tried in the given order, and a key whose list is missing or holds only
            // blank strings is skipped. For example, ppt_page_urls = ["  ", ""] trims to empty, so
            // pptPageUrls is tried next. The returned list is trimmed but not deduplicated.
            for (key in keys) {
                val values = intent.getStringArrayListExtra(key)?.trimNonBlank()
                if (!values.isNullOrEmpty()) return values
            }
            return emptyList()
        }

        /**
         * Gathers URLs from the root urls member, then from locator_json, locator and data through
         * collectIndexedUrls. urls may be an array, where each position is the default index. It
         * may also be an object, where a numeric key is the index and any other key gets
         * Int.MAX_VALUE.
         */
        fun JsonObject.collectAllUrls(): List<String> {
            val urls = mutableListOf<IndexedUrl>()

            getArray("urls")?.forEachIndexed { index, element ->
                val indexedUrl = element.toIndexedUrl(index)
                // Blank entries are dropped here, before sorting, so they never affect ordering.
                if (indexedUrl.url.isNotBlank()) {
                    urls += indexedUrl
                }
            }

            getObjectField("urls")?.entries?.forEach { (key, value) ->
                val indexedUrl = value.toIndexedUrl(key.toIntOrNull() ?: Int.MAX_VALUE)
                if (indexedUrl.url.isNotBlank()) {
                    urls += indexedUrl
                }
            }

            urls += getObjectField("locator_json").collectIndexedUrls()
            urls += getObjectField("locator").collectIndexedUrls()
            urls += getObjectField("data").collectIndexedUrls()

            // sortedBy is stable, so equal indexes keep collection order. Example: root urls
            // ["a","b"] plus locator_json urls {"0":"c","x":"d"} collect as a(0), b(1), c(0),
            // d(MAX) and sort to a, c, b, d. Trimming runs before distinct, so " a" and "a"
            // collapse into one entry at the first position.
            return urls
                .sortedBy { it.index }
                .map { it.url }
                .trimNonBlank()
                .distinct()
        }

        // 递归收集自身及 locator_json / locator 中的 urls。
        fun JsonObject?.collectIndexedUrls(): List<IndexedUrl> {
            // Unlike collectAllUrls, this recursion follows only locator_json and locator. A data
            // member nested below the root is therefore not visited, though data's own locator
            // children are when data itself is passed in.
            if (this == null) return emptyList()
            val urls = mutableListOf<IndexedUrl>()
            getArray("urls")?.forEachIndexed { index, element ->
                val indexedUrl = element.toIndexedUrl(index)
                if (indexedUrl.url.isNotBlank()) {
                    urls += indexedUrl
                }
            }
            getObjectField("urls")?.entries?.forEach { (key, value) ->
                val indexedUrl = value.toIndexedUrl(key.toIntOrNull() ?: Int.MAX_VALUE)
                if (indexedUrl.url.isNotBlank()) {
                    urls += indexedUrl
                }
            }
            urls += getObjectField("locator_json").collectIndexedUrls()
            urls += getObjectField("locator").collectIndexedUrls()
            return urls
        }

        /**
         * Trims each entry and drops those left empty, keeping order and duplicates.
         */
        fun List<String>.trimNonBlank(): List<String> {
            return mapNotNull { item -> item.trim().takeIf { it.isNotEmpty() } }
        }

        fun JsonObject.getArray(key: String): JsonArray? {
            return get(key)?.jsonElementToJsonArray()
        }

        fun JsonObject.getObjectField(key: String): JsonObject? {
            return get(key)?.jsonElementToJsonObject()
        }

        /**
         * Turns one urls entry into an index and a URL. A primitive uses its content with the
         * positional index, so JSON null gives "" and a number gives its text. An object takes its
         * index from the first integer among index, idx and order, else the fallback, and its URL
         * from url. Anything else gives a blank URL, which callers drop.
         */
        fun JsonElement.toIndexedUrl(fallbackIndex: Int): IndexedUrl {
            return when (this) {
                is JsonPrimitive -> contentOrNull.orEmpty().let { IndexedUrl(fallbackIndex, it) }

                is JsonObject -> {
                    val index = getIntField("index", "idx", "order") ?: fallbackIndex
                    IndexedUrl(index, getStringField("url"))
                }

                else -> IndexedUrl(fallbackIndex, "")
            }
        }

        /**
         * Returns the trimmed content of the first key holding a non-blank primitive, skipping
         * missing keys, objects, arrays and JSON null. Non-string primitives count too, so
         * {"id":123} gives "123"; no match gives "".
         */
        fun JsonObject.getStringField(vararg keys: String): String {
            for (key in keys) {
                val value = get(key) as? JsonPrimitive
                val content = value?.contentOrNull
                if (!content.isNullOrBlank()) {
                    return content.trim()
                }
            }
            return ""
        }

        /**
         * Returns the first key whose primitive reads as an Int. A value such as 1.5 or a
         * non-primitive moves on to the next key, and null means no key matched.
         */
        fun JsonObject.getIntField(vararg keys: String): Int? {
            for (key in keys) {
                val value = get(key) as? JsonPrimitive ?: continue
                val int = value.intOrNull
                if (int != null) return int
            }
            return null
        }

        /**
         * Accepts only 1/true and 0/false after trimming and lowercasing, so " TRUE" gives true.
         * Any other value, such as yes, falls through to the next key, and null is returned when
         * no key is recognized.
         */
        fun JsonObject.getBooleanField(vararg keys: String): Boolean? {
            for (key in keys) {
                val value = get(key) as? JsonPrimitive ?: continue
                val raw = value.contentOrNull
                when (raw?.trim()?.lowercase()) {
                    "1", "true" -> return true
                    "0", "false" -> return false
                }
            }
            return null
        }

        /**
         * hasExtra separates absent (null) from present. A present extra stored under a non-int
         * type reads as the default 0.
         */
        fun getOptionalInt(intent: Intent, key: String): Int? {
            return if (intent.hasExtra(key)) intent.getIntExtra(key, 0) else null
        }

        /**
         * Same rule as getOptionalInt: absent gives null, and a present extra of another type
         * reads as false.
         */
        fun getOptionalBoolean(intent: Intent, key: String): Boolean? {
            return if (intent.hasExtra(key)) intent.getBooleanExtra(key, false) else null
        }

        /**
         * Returns the first value that is non-empty after trimming, already trimmed, so
         * firstNonBlank(null, "  ", " x ") gives "x". All null or blank gives "".
         */
        fun firstNonBlank(vararg values: String?): String {
            return values.firstNotNullOfOrNull { value ->
                value?.trim()?.takeIf { it.isNotEmpty() }
            }.orEmpty()
        }

        /**
         * index only orders URLs in collectAllUrls and is dropped afterwards; Int.MAX_VALUE places
         * entries with non-numeric keys last.
         */
        data class IndexedUrl(val index: Int, val url: String)
    }
}
