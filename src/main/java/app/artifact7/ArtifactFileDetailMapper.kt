/*
 * Maps an artifact detail JSON payload, plus the route's page URL lists and an open request, into
 * a resolved locator and an updated open request. resolveOpenRequest calls resolveArtifact, which
 * unwraps the payload to its artifact object, picks a type-specific info object and a locator,
 * then fills each output field from an ordered fallback chain across the ref, info object, website
 * info, root, locator and raw detail. The hasRouteContent flag changes where the ref's own URLs
 * rank in several of these chains. Private helpers read trimmed strings, ints and booleans under
 * alternative key spellings, and gather ordered URL and slide HTML lists.
 */
package app.artifact7

import app.artifact6.jsonArrayOrNull
import app.artifact6.jsonObjectOrNull
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactRef
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import java.net.URI
import java.util.Base64
import java.util.Locale

/**
 * Stateless apart from the constant key and type sets at the bottom, so calls share no mutable
 * state.
 */
internal object ArtifactFileDetailMapper {
    /**
     * Each field takes the first non-blank value from its chain, so the order of arguments inside
     * each firstNonBlank or list is the precedence rule. Changing the order changes which source
     * wins.
     */
    fun resolveArtifact(
        ref: ArtifactRef,
        detail: JsonObject,
        routeArtifactPageUrls: List<String>,
        routePptPageUrls: List<String>,
        hasRouteContent: Boolean,
    ): ArtifactResolvedLocator {
        // The root is the unwrapped artifact object. The untouched detail is still searched as a
        // last resort, because some values may sit beside the wrapper rather than inside it.
        val root = unwrapArtifact(detail)
        // The info object is null when the ref's output or file type has no known info keys. Every
        // later use of infoObj is null-safe for that case.
        val infoObj = findInfoObject(ref, root, detail)
        // snake_case is tried before camelCase at each level, and the root is tried before the
        // info object, which is tried before the raw detail.
        val locator = root.getObject("locator_json")
            ?: root.getObject("locator")
            ?: infoObj?.getObject("locator_json")
            ?: infoObj?.getObject("locator")
            ?: detail.getObject("locator_json")
            ?: detail.getObject("locator")

        // A missing locator yields an empty list instead of null, so the website branches can
        // append locatorUrls unconditionally.
        val locatorUrls = (locator ?: JsonObject(emptyMap())).collectUrls()
        // Route-supplied URLs come first, so after distinct() a duplicate keeps its earliest
        // position. For example, route [" a "] and root ["a","b"] give ["a","b"].
        val candidates = (routeArtifactPageUrls + routePptPageUrls + locatorUrls + infoObj?.collectUrls().orEmpty() + root.collectUrls())
            .trimNonEmpty()
            .distinct()

        // The info object counts as website info only when the ref's type maps to website info
        // keys, which is true for html, website and gen_html. Otherwise a doc or ppt info object
        // could be misread as website info.
        val websiteInfo = root.getObject("website_info")
            ?: root.getObject("websiteInfo")
            ?: (if (listOf("website_info", "websiteInfo").any { it == firstInfoKey(ref) }) infoObj else null)
            ?: detail.getObject("website_info")
            ?: detail.getObject("websiteInfo")

        // The ref's type wins when set. Otherwise each source is tried with its own list of alias
        // keys.
        val fileType = ref.fileType.trim().ifBlank {
            websiteInfo?.getString("file_type", "fileType", "type").orEmpty().trim()
        }.ifBlank {
            infoObj?.getString("type", "file_type", "business_type", "kind", "view_type").orEmpty().trim()
        }.ifBlank {
            root.getString("type", "file_type", "business_type", "kind", "view_type").orEmpty().trim()
        }.ifBlank {
            locator?.getString("type", "file_type").orEmpty().trim()
        }
        // generateType looks only at the ref, the root and the locator, not at the info object.
        val generateType = ref.generateType.trim().ifBlank {
            root.getString("generate_type", "generateType").orEmpty().trim()
        }.ifBlank {
            locator?.getString("generate_type", "generateType").orEmpty().trim()
        }

        // This exact, case-insensitive "website" check selects the http-only branches below. Other
        // website-like types such as gen_html take the general branch.
        val isWebsite = fileType.equals("website", ignoreCase = true)

        // The bare url key is kept separately because the website fileUrl branches list it first
        // among the detail values.
        val websiteUrl = websiteInfo?.getString("url").orEmpty().trim()
        // normalizeWebsiteUrl blanks any non-http(s) value when fileType is "website".
        val websitePreviewUrl = websiteInfo?.getString("url", "preview_url", "previewUrl").normalizeWebsiteUrl(fileType)

        // Markdown, source, text or html text comes before a plain content string. The info
        // object's content string is skipped when content is an array of slides.
        val content = firstNonBlank(
            infoObj?.getString("pure_content", "pureContent").orEmpty(),
            infoObj?.getString("markdown", "source", "text", "html").orEmpty(),
            if (infoObj?.getArray("content") == null) {
                // Trimmed here, while the other entries are trimmed by getString and by
                // firstNonBlank itself.
                infoObj?.getString("content")?.trim().orEmpty()
            } else {
                ""
            },
            websiteInfo?.getString("pure_content", "pureContent").orEmpty(),
            websiteInfo?.getString("content").orEmpty(),
            root.getString("pure_content", "pureContent", "content").orEmpty(),
            detail.getString("pure_content", "pureContent", "content").orEmpty(),
        )
        // Only types in WEBSITE_TYPES other than "website" turn text content into a data URL. The
        // result is one of the later fileUrl fallbacks.
        val contentHtmlDataUrl = content.takeIf {
            it.isNotBlank() && fileType.isNonWebsiteType()
        }?.toHtmlDataUrl()

        // Every source is run through sanitizeUrl, so a relative value such as "x.pdf" is dropped
        // and the next source is tried. The ref's pdfUrl comes after all detail sources in both
        // cases.
        val sanitizedPdfUrl = listOf(
            infoObj?.getString("pdf_url", "pdfUrl").orEmpty(),
            locator?.getString("pdf_url", "pdfUrl").orEmpty(),
            root.getString("pdf_url", "pdfUrl").orEmpty(),
            detail.getString("pdf_url", "pdfUrl").orEmpty(),
            if (!hasRouteContent) ref.pdfUrl else "",
            ref.pdfUrl,
        ).map { it.sanitizeUrl() }.firstOrNull { it.isNotEmpty() }.orEmpty()
        // Only office types fall back to scanning candidate URLs for a .pdf path.
        val pdfUrl = sanitizedPdfUrl.ifBlank { if (fileType.isOfficeType()) candidates.firstPdfUrl() else "" }

        // For the general branch, the order is: office PDF, website preview, ref (when there is no
        // route content), then the info object, root, locator, and the ref again.
        val previewUrl = if (!isWebsite) {
            // Because fileType is never "website" here, normalizeWebsiteUrl only trims the result.
            firstNonBlank(
                if (fileType.isOfficeType()) {
                    if (sanitizedPdfUrl.isEmpty()) candidates.firstPdfUrl() else sanitizedPdfUrl
                } else {
                    ""
                },
                if (fileType.isWebsiteType()) websitePreviewUrl else "",
                if (!hasRouteContent) ref.previewUrl else "",
                infoObj?.getString("preview_url", "previewUrl").orEmpty(),
                root.getString("preview_url", "previewUrl").orEmpty(),
                locator?.getString("preview_url", "previewUrl").orEmpty(),
                ref.previewUrl,
            ).normalizeWebsiteUrl(fileType)
        } else if (hasRouteContent) {
            // With route content, the detail's values outrank the ref, and the ref's previewUrl is
            // only the last resort. Only http(s) URLs with a host qualify.
            firstHttpUrl(
                listOf(
                    websiteInfo?.getString("preview_url").orEmpty(),
                    websiteInfo?.getString("previewUrl").orEmpty(),
                    infoObj?.getString("preview_url").orEmpty(),
                    infoObj?.getString("previewUrl").orEmpty(),
                    root.getString("preview_url").orEmpty(),
                    root.getString("previewUrl").orEmpty(),
                    locator?.getString("preview_url").orEmpty(),
                    locator?.getString("previewUrl").orEmpty(),
                ) + ref.previewUrl,
            )
        } else {
            // Without route content, the ref's previewUrl is preferred and the detail values are
            // the fallbacks.
            firstHttpUrl(
                listOf(
                    ref.previewUrl,
                    websiteInfo?.getString("preview_url").orEmpty(),
                    websiteInfo?.getString("previewUrl").orEmpty(),
                    infoObj?.getString("preview_url").orEmpty(),
                    infoObj?.getString("previewUrl").orEmpty(),
                    root.getString("preview_url").orEmpty(),
                    root.getString("previewUrl").orEmpty(),
                    locator?.getString("preview_url").orEmpty(),
                    locator?.getString("previewUrl").orEmpty(),
                ),
            )
        }

        // Mirrors the previewUrl layout. For office types, a candidate whose path ends in the
        // type's extension, such as ".docx" for "docx", outranks the detail's explicit file_url.
        val fileUrl = if (!isWebsite) {
            // contentHtmlDataUrl ranks after every explicit URL field but before the selector and
            // the ref's own fileUrl.
            firstNonBlank(
                if (fileType.isWebsiteType()) websitePreviewUrl else "",
                if (!hasRouteContent) ref.fileUrl else "",
                if (fileType.isOfficeType()) candidates.firstTypedFileUrl(fileType) else "",
                infoObj?.getString("file_url", "fileUrl", "url").orEmpty(),
                root.getString("file_url", "fileUrl").orEmpty(),
                locator?.getString("file_url", "fileUrl").orEmpty(),
                contentHtmlDataUrl.orEmpty(),
                ArtifactFileUrlSelector.selectFileUrl(fileType, candidates),
                ref.fileUrl,
            ).normalizeWebsiteUrl(fileType)
        } else if (hasRouteContent) {
            // Website with route content: websiteUrl, then detail fields, then the locator's
            // collected urls, with the ref's fileUrl last.
            firstHttpUrl(
                listOf(
                    websiteUrl,
                    infoObj?.getString("file_url").orEmpty(),
                    infoObj?.getString("fileUrl").orEmpty(),
                    infoObj?.getString("url").orEmpty(),
                    root.getString("file_url").orEmpty(),
                    root.getString("fileUrl").orEmpty(),
                    locator?.getString("file_url").orEmpty(),
                    locator?.getString("fileUrl").orEmpty(),
                    locator?.getString("url").orEmpty(),
                ) + locatorUrls + ref.fileUrl,
            )
        } else {
            // Website without route content puts the ref's fileUrl first. Otherwise the same
            // sources are tried in the same order.
            firstHttpUrl(
                listOf(
                        ref.fileUrl,
                        websiteUrl,
                        infoObj?.getString("file_url").orEmpty(),
                        infoObj?.getString("fileUrl").orEmpty(),
                        infoObj?.getString("url").orEmpty(),
                        root.getString("file_url").orEmpty(),
                        root.getString("fileUrl").orEmpty(),
                        locator?.getString("file_url").orEmpty(),
                        locator?.getString("fileUrl").orEmpty(),
                        locator?.getString("url").orEmpty(),
                    ) + locatorUrls,
            )
        }

        // The info object's slides win. Root and detail are used only when it yields no pages.
        val pptPageHtmls = infoObj?.collectPptPages().orEmpty()
            .ifEmpty { root.collectPptPages() }
            .ifEmpty { detail.collectPptPages() }

        // downloadUrl, zipUrl, title, fileName and mimeType all prefer the ref's value. title
        // falls back to the whole fileName chain when no title or name is found.
        return ArtifactResolvedLocator(
            fileType = fileType,
            generateType = generateType,
            fileUrl = fileUrl,
            previewUrl = previewUrl,
            pdfUrl = pdfUrl,
            downloadUrl = firstNonBlank(
                ref.downloadUrl,
                infoObj?.getString("download_url", "downloadUrl").orEmpty(),
                root.getString("download_url", "downloadUrl").orEmpty(),
                locator?.getString("download_url", "downloadUrl").orEmpty(),
            ),
            zipUrl = firstNonBlank(
                ref.zipUrl,
                infoObj?.getString("zip_url", "zipUrl").orEmpty(),
                root.getString("zip_url", "zipUrl").orEmpty(),
                locator?.getString("zip_url", "zipUrl").orEmpty(),
            ),
            title = firstNonBlank(
                ref.title,
                infoObj?.getString("title", "name").orEmpty(),
                websiteInfo?.getString("title", "name").orEmpty(),
                root.getString("title", "name").orEmpty(),
                firstNonBlank(
                    ref.fileName,
                    infoObj?.getString("file_name", "fileName", "name", "title").orEmpty(),
                    websiteInfo?.getString("file_name", "fileName", "name", "title").orEmpty(),
                    root.getString("name", "title", "file_name", "fileName").orEmpty(),
                    locator?.getString("name", "title", "file_name", "fileName").orEmpty(),
                ),
            ),
            fileName = firstNonBlank(
                ref.fileName,
                infoObj?.getString("file_name", "fileName", "name", "title").orEmpty(),
                websiteInfo?.getString("file_name", "fileName", "name", "title").orEmpty(),
                root.getString("name", "title", "file_name", "fileName").orEmpty(),
                locator?.getString("name", "title", "file_name", "fileName").orEmpty(),
            ),
            mimeType = firstNonBlank(
                ref.mimeType,
                infoObj?.getString("mime_type", "mimeType").orEmpty(),
                websiteInfo?.getString("mime_type", "mimeType").orEmpty(),
                root.getString("mime_type", "mimeType").orEmpty(),
                locator?.getString("mime_type", "mimeType").orEmpty(),
            ),
            artifactPageUrls = if (routeArtifactPageUrls.isNotEmpty()) routeArtifactPageUrls.trimNonEmpty() else candidates,
            pptPageUrls = when {
                // Route page lists are still trimmed and blank-stripped before being returned.
                routePptPageUrls.isNotEmpty() -> routePptPageUrls.trimNonEmpty()
                // This comparison is case-sensitive, unlike the PPT_TYPES check below it.
                fileType == "gen_ppt" -> candidates
                // For ppt/pptx, candidates stay page URLs minus the deck file itself. For example,
                // ["p1.png","deck.pptx"] becomes ["p1.png"].
                fileType.lowercase(Locale.US) in PPT_TYPES -> candidates.excludePptFiles()
                else -> emptyList()
            },
            pptPageHtmls = pptPageHtmls,
            codeText = content,
        )
    }

    /**
     * Merges resolved values into the request's ref and returns them together with the detail.
     */
    fun resolveOpenRequest(
        request: ArtifactOpenRequest,
        detail: JsonObject?,
        hasRouteContent: Boolean,
    ): ArtifactDetailResult {
        // With no detail, the request is returned unchanged, without resolving anything.
        if (detail == null) return ArtifactDetailResult(request)
        // Unwrapped again here because resolveArtifact only receives the raw detail and returns no
        // root.
        val root = unwrapArtifact(detail)
        // The request's own page lists act as route lists, so they outrank URLs found in the
        // detail.
        val resolved = resolveArtifact(
            request.ref,
            detail,
            request.artifactPageUrls,
            request.pptPageUrls,
            hasRouteContent,
        )
        // IDs already on the ref are never overwritten. Blank ones are filled from the root, then
        // from the detail.
        val artifactId = request.ref.artifactId.ifBlank {
            firstNonBlank(
                root.getString("artifact_id", "artifactId"),
                detail.getString("artifact_id", "artifactId"),
            )
        }
        // The bare "id" key also counts as a file id when the more specific keys are absent.
        val fileId = request.ref.fileId.ifBlank {
            firstNonBlank(
                root.getString("file_id", "fileId", "id"),
                detail.getString("file_id", "fileId", "id"),
            )
        }
        // Unlike the other IDs, the websiteId from the detail outranks the ref's value.
        val websiteId = firstNonBlank(
            root.getString("website_id", "websiteId"),
            root.getObject("website_info")?.getString("website_id", "websiteId"),
            root.getObject("websiteInfo")?.getString("website_id", "websiteId"),
            detail.getString("website_id", "websiteId"),
            detail.getObject("website_info")?.getString("website_id", "websiteId"),
            detail.getObject("websiteInfo")?.getString("website_id", "websiteId"),
            request.ref.websiteId,
        )
        // The detail is serialized only when the ref carries no raw JSON of its own.
        val rawJson = request.ref.rawJson.ifBlank { detail.toString() }
        // The root is checked before the detail. A null result keeps the ref's current flag.
        val favorite = isFavorite(root, detail)
        // The URL and name fields come wholly from resolveArtifact, which already gave the ref's
        // non-blank values their ranked place.
        val ref = request.ref.copy(
            artifactId = artifactId,
            fileId = fileId,
            generateType = resolved.generateType,
            websiteId = websiteId,
            fileName = resolved.fileName,
            fileType = resolved.fileType,
            mimeType = resolved.mimeType,
            fileUrl = resolved.fileUrl,
            previewUrl = resolved.previewUrl,
            pdfUrl = resolved.pdfUrl,
            downloadUrl = resolved.downloadUrl,
            zipUrl = resolved.zipUrl,
            title = resolved.title,
            rawJson = rawJson,
            isFavorite = favorite ?: request.ref.isFavorite,
        )
        // Non-empty page lists from the request are kept. Resolved lists fill in only empty ones.
        return ArtifactDetailResult(
            request.copy(
                ref = ref,
                pptPageUrls = request.pptPageUrls.ifEmpty { resolved.pptPageUrls },
                artifactPageUrls = request.artifactPageUrls.ifEmpty { resolved.artifactPageUrls },
            ),
            detail,
        )
    }

    // Prefers an explicit "artifact"/"data" wrapper, then the root itself, then the first nested object that looks like an artifact.
    private fun unwrapArtifact(root: JsonObject): JsonObject =
        root.getObject("artifact")
            ?: root.getObject("data")
            ?: if (root.hasArtifactKeys()) root else {
                // Locator objects are skipped so a locator carrying an id or type is never
                // mistaken for the artifact. For example, {"result":{"file_id":"1"}} unwraps to
                // the inner object.
                root.entries
                    .filter { (key, _) -> key != "locator_json" && key != "locator" }
                    .mapNotNull { (_, value) ->
                        (value as? JsonObject)
                            ?.takeIf { candidate -> candidate.hasArtifactKeys() }
                    }
                    .firstOrNull()
                    ?: root
            }

    /**
     * Any single key from ID_KEYS is enough, so even an object with just "title" qualifies.
     */
    private fun JsonObject.hasArtifactKeys(): Boolean =
        ID_KEYS.any { key -> containsKey(key) }

    private fun JsonObject.getObject(key: String): JsonObject? = get(key)?.jsonObjectOrNull()

    private fun JsonObject.getArray(key: String): JsonArray? = get(key)?.jsonArrayOrNull()

    /**
     * Returns the first alias whose primitive value is non-empty after trimming. A number yields
     * its text form, and JSON null or a nested object skips to the next alias.
     */
    private fun JsonObject.getString(vararg names: String): String =
        names.firstNotNullOfOrNull { key ->
            (get(key) as? JsonPrimitive)?.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }
        }.orEmpty()

    /**
     * Returns null when no alias holds a primitive readable as an Int, letting callers fall back
     * to a positional index.
     */
    private fun JsonObject.getInt(vararg names: String): Int? =
        names.firstNotNullOfOrNull { key -> (get(key) as? JsonPrimitive)?.intOrNull }

    /**
     * A key holds one element, so at most one of the array or object forms applies.
     */
    private fun JsonObject.collectUrls(): List<String> {
        val values = mutableListOf<IndexedUrl>()
        // Array entries default to their position, but an object entry with index, idx or order
        // overrides it.
        getArray("urls")?.forEachIndexed { index, value -> values += value.toIndexedUrl(index) }
        // Object keys such as "0" or "2" give the order. A non-numeric key sorts after every
        // numeric one.
        getObject("urls")?.forEach { (key, value) ->
            values += value.toIndexedUrl(key.toIntOrNull() ?: Int.MAX_VALUE)
        }
        // sortedBy is stable, so entries with equal indexes keep their source order. For example,
        // {"2":"b","x":"c","0":"a"} gives a, b, c.
        return values
            .filter { it.url.isNotBlank() }
            .sortedBy { it.index }
            .map { it.url.trim() }
    }

    /**
     * Pages from every matching source are merged and then sorted together by index. Two sources
     * that both number from 0 therefore interleave rather than append.
     */
    private fun JsonObject.collectPptPages(): List<String> =
        listOfNotNull(
            this.takeIf { it.getArray("content") != null },
            getObject("ppt_info"),
            getObject("pptInfo"),
            getObject("content")?.getObject("ppt_info"),
            getObject("content")?.getObject("pptInfo"),
        ).asSequence()
            .flatMap { pptInfo ->
                pptInfo.getArray("content").orEmpty().asSequence()
                    .mapIndexed(ArtifactFileDetailMapper::normalizePptHtml)
            }
            .filter { it.html.isNotBlank() }
            .sortedBy { it.index }
            .map { it.html }
            .toList()

    /**
     * Searches six fixed locations for each info key, returning the first object found.
     */
    private fun findInfoObject(
        ref: ArtifactRef,
        root: JsonObject,
        detail: JsonObject,
    ): JsonObject? {
        val keys = infoKeysFor(ref)
        // Every location is tried for the first key before the second key is tried. A snake_case
        // key deep under data.content therefore beats a camelCase key at the root.
        for (key in keys) {
            val obj = root.getObject(key)
                ?: detail.getObject(key)
                ?: root.getObject("content")?.getObject(key)
                ?: detail.getObject("content")?.getObject(key)
                ?: detail.getObject("data")?.getObject(key)
                ?: detail.getObject("data")?.getObject("content")?.getObject(key)
            if (obj != null) return obj
        }
        return null
    }

    /**
     * outputType is preferred, and fileType is used only when it is blank. Unknown types give an
     * empty list, so findInfoObject returns null.
     */
    private fun infoKeysFor(ref: ArtifactRef): List<String> =
        when (ref.outputType.ifBlank { ref.fileType }.trim().lowercase(Locale.US)) {
            "gen_doc_md" -> listOf("doc_info", "docInfo")
            "gen_doc_convert" -> listOf("doc_info", "docInfo")
            "gen_normal" -> listOf("normal_info", "normalInfo")
            "gen_poster" -> listOf("poster_info", "posterInfo")
            "gen_doc" -> listOf("doc_info", "docInfo")
            "gen_ppt" -> listOf("ppt_info", "pptInfo")
            "html" -> listOf("website_info", "websiteInfo")
            "gen_excel" -> listOf("sheet_info", "sheetInfo")
            "website" -> listOf("website_info", "websiteInfo")
            "gen_html" -> listOf("website_info", "websiteInfo")
            "gen_podcast" -> listOf("podcast_info", "podcastInfo")
            else -> emptyList()
        }

    /**
     * Null when the type has no info keys, which makes the website_info comparison false.
     */
    private fun firstInfoKey(ref: ArtifactRef): String? = infoKeysFor(ref).firstOrNull()

    private fun List<String>.trimNonEmpty(): List<String> =
        map { it.trim() }.filter { it.isNotEmpty() }

    /**
     * The comparison uses extensionOf, so query strings and letter case do not hide a ".pptx"
     * file.
     */
    private fun List<String>.excludePptFiles(): List<String> =
        filterNot { it.extensionOf() in PPT_EXTENSIONS }

    // Extension of the last path segment including the dot, or "" when there is none.
    private fun String.extensionOf(): String =
        takeWhile { it != '?' && it != '#' }
            .substringAfterLast('/')
            .lowercase(Locale.US)
            .let { name ->
                val dot = name.lastIndexOf('.')
                // For example, "deck.PPTX?v=2" gives ".pptx", while "a.b/file" gives "" because
                // only the last segment is examined.
                if (dot >= 0) name.substring(dot) else ""
            }

    /**
     * gen_doc_convert is treated like the office extensions for the PDF and typed-file lookups.
     */
    private fun String.isOfficeType(): Boolean {
        val type = lowercase(Locale.US)
        return type == "gen_doc_convert" || type in OFFICE_TYPES
    }

    private fun String.isWebsiteType(): Boolean = lowercase(Locale.US) in WEBSITE_TYPES

    /**
     * True only for gen_doc, html, htm, gen_html and website_search, compared case-insensitively.
     */
    private fun String.isNonWebsiteType(): Boolean =
        isWebsiteType() && lowercase(Locale.US) != "website"

    // Keeps only absolute, file, content or root-relative URLs.
    private fun String.sanitizeUrl(): String {
        val value = trim()
        if (value.isBlank()) return ""
        val lower = value.lowercase(Locale.US)
        if (!lower.startsWith("http://") &&
            !lower.startsWith("https://") &&
            !lower.startsWith("file://") &&
            !lower.startsWith("/") &&
            !lower.startsWith("content://")
        ) {
            return ""
        }
        return value
    }

    // Website artifacts only accept http(s) URLs.
    private fun String?.normalizeWebsiteUrl(fileType: String): String {
        val value = this?.trim().orEmpty()
        if (value.isBlank()) return ""
        // Other file types pass any non-blank value through trimmed, and a null receiver becomes
        // "".
        if (fileType.lowercase(Locale.US) == "website") {
            val lower = value.lowercase(Locale.US)
            if (!lower.startsWith("http://") && !lower.startsWith("https://")) return ""
        }
        return value
    }

    /**
     * The text is encoded as UTF-8 bytes first, so non-ASCII content survives the Base64 step.
     */
    private fun String.toHtmlDataUrl(): String =
        "data:text/html;base64," + Base64.getEncoder().encodeToString(toByteArray(Charsets.UTF_8))

    /**
     * Skips null, empty and whitespace-only values. Returns the winner trimmed, or "" when all are
     * blank.
     */
    private fun firstNonBlank(vararg values: String?): String =
        values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()

    /**
     * Lazy, so parsing stops at the first acceptable URL.
     */
    private fun firstHttpUrl(values: List<String>): String =
        values.asSequence()
            .map(String::trim)
            .firstOrNull { isHttpUrl(it) }
            .orEmpty()

    /**
     * A string URI cannot parse is caught by runCatching and treated as not http. A relative path
     * has a null scheme and also fails.
     */
    private fun isHttpUrl(value: String): Boolean =
        runCatching {
            // The host check rejects scheme-only forms whose authority could not be read as a
            // host.
            val uri = URI(value)
            (uri.scheme.equals("http", ignoreCase = true) || uri.scheme.equals("https", ignoreCase = true)) &&
                !uri.host.isNullOrBlank()
        }.getOrDefault(false)

    /**
     * Only the query is stripped and the match ignores case, so "b.PDF?x=1" qualifies but
     * "b.pdf#p2" does not.
     */
    private fun List<String>.firstPdfUrl(): String =
        firstOrNull { it.substringBefore('?').endsWith(".pdf", ignoreCase = true) }.orEmpty()

    // First non-PDF URL whose path ends with the file type's extension.
    private fun List<String>.firstTypedFileUrl(fileType: String): String =
        firstOrNull { url ->
            val path = url.substringBefore('?').substringBefore('#').lowercase(Locale.US)
            // The fragment is stripped too, so "r.docx#p" matches type "docx".
            when {
                // PDFs are excluded here because they are found separately through pdfUrl.
                path.endsWith(".pdf") -> false
                // A blank type, or one starting with a dot, accepts the first non-PDF URL.
                fileType.substringBefore('.').isBlank() -> true
                else -> path.endsWith("." + fileType.lowercase(Locale.US))
            }
        }.orEmpty()

    /**
     * Accepts true, false, 1 and 0 case-insensitively. Any other value, such as "yes", falls
     * through to the next alias.
     */
    private fun JsonObject.getBoolean(vararg names: String): Boolean? =
        names.firstNotNullOfOrNull { key ->
            when ((get(key) as? JsonPrimitive)?.contentOrNull?.trim()?.lowercase(Locale.US)) {
                "true", "1" -> true
                "false", "0" -> false
                else -> null
            }
        }

    /**
     * Returns the first object's recognised flag, so a root value overrides a conflicting detail
     * value.
     */
    private fun isFavorite(vararg objects: JsonObject): Boolean? =
        objects.firstNotNullOfOrNull { it.getBoolean("is_favorite", "isFavorite") }

    /**
     * Arrays and other shapes yield an empty URL, which collectUrls then filters out.
     */
    private fun JsonElement.toIndexedUrl(fallbackIndex: Int): IndexedUrl =
        when (this) {
            is JsonPrimitive -> IndexedUrl(fallbackIndex, contentOrNull.orEmpty())
            is JsonObject -> IndexedUrl(
                index = getInt("index", "idx", "order") ?: fallbackIndex,
                url = getString("url"),
            )
            else -> IndexedUrl(fallbackIndex, "")
        }

    /**
     * An explicit page_num, index or id overrides the array position. An object's html key is read
     * before its content key.
     */
    private fun normalizePptHtml(index: Int, element: JsonElement): IndexedHtml =
        when (element) {
            is JsonObject -> IndexedHtml(
                index = element.getInt("page_num", "pageNum", "index", "idx", "order", "id") ?: index,
                html = element.getString("html", "content"),
            )
            is JsonPrimitive -> IndexedHtml(index, element.contentOrNull.orEmpty())
            else -> IndexedHtml(index, "")
        }

    /**
     * Pairs a URL with its sort position for collectUrls.
     */
    private data class IndexedUrl(val index: Int, val url: String)

    /**
     * Pairs slide HTML with its page number for collectPptPages.
     */
    private data class IndexedHtml(val index: Int, val html: String)

    /**
     * These keys mark an object as the artifact itself in unwrapArtifact.
     */
    private val ID_KEYS = setOf(
        "artifact_id",
        "artifactId",
        "file_id",
        "fileId",
        "id",
        "type",
        "file_type",
        "business_type",
        "kind",
        "view_type",
        "file_name",
        "fileName",
        "name",
        "title",
    )

    private val OFFICE_TYPES = setOf("doc", "docx", "ppt", "pptx", "xls", "xlsx")

    /**
     * gen_doc appears here, so it is handled as website-like in previewUrl, fileUrl and the
     * content data URL.
     */
    private val WEBSITE_TYPES = setOf("gen_doc", "html", "htm", "gen_html", "website", "website_search")

    /**
     * These are file type names, compared against the lowercased fileType.
     */
    private val PPT_TYPES = setOf("ppt", "pptx")

    /**
     * These are path suffixes with dots, compared against extensionOf.
     */
    private val PPT_EXTENSIONS = setOf(".ppt", ".pptx")
}
