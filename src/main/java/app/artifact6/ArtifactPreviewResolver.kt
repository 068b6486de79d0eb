/*
 * Decides how an artifact open request is previewed: as PPT pages, as a generic resource, as
 * Empty, or as Unsupported with a reason. resolvePreview classifies the ref through
 * ArtifactClassifier and tries the PPT-page path first, using page URLs merged from the request
 * plus the runtime HTML pages. If that path does not return, it builds a ResourceInfo for
 * RESOURCE-strategy refs and keeps it only if the resource checks pass. shouldResolveArtifact and
 * isRenderableRef answer the same question more cheaply, without building a spec. Every log helper
 * writes only when LogRegistry is enabled or in debug mode and has sinks, and ids and URLs are
 * written as describeValue/describeUrl summaries from the shared companion diagnostics instance.
 */
package app.artifact6

import app.artifact6.ArtifactClassifier.ArtifactClassification
import app.artifact6.ArtifactClassifier.DecisionStrategy
import app.landemex.LogRegistry
import app.preview.PreviewKind
import app.preview.PreviewTypeResolver
import app.preview3.sanitizeAndTruncate
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactPreviewSpec
import com.cybetor.core.models.artifact.ArtifactRef
import com.cybetor.core.models.artifact.ArtifactType
import com.cybetor.core.models.resource.ResourceInfo
import java.util.Locale

class ArtifactPreviewResolver {
    /**
     * Runs the cases in a fixed order: PPT pages, then Empty for a streaming generated PPT, then a
     * supported resource, then Unsupported. A request that matches the PPT check but has no pages
     * and is not a streaming generated PPT falls through to the resource path.
     */
    fun resolvePreview(
        request: ArtifactOpenRequest,
        runtimePageHtmls: List<String>
    ): ArtifactPreviewSpec {
        val ref = request.ref
        val classification = ArtifactClassifier.classify(ref)
        // Only trims; blank entries stay, so the htmlCount logged next counts whitespace-only
        // pages too.
        val htmlPages = runtimePageHtmls.trimAll()
        // shouldUsePptPages is evaluated here for the log and again for the branch below. Each
        // evaluation rebuilds the merged page URL list.
        logReceivedData(
            decisionStrategy = classification.strategy,
            artifactType = classification.type,
            resolvedFileType = classification.fileType,
            routeAsPdf = classification.routeAsPdf,
            htmlCount = htmlPages.size,
            canRenderPptPages = shouldUsePptPages(request, htmlPages),
            request = request
        )

        if (shouldUsePptPages(request, htmlPages)) {
            // With a soft intercept hit, only the first three page URLs and HTML pages are kept,
            // and the spec is marked interaction-disabled.
            val pageUrls = request.collectPptPageUrls().limitPreviewPages(request.softInterceptHit)
            // The limit is applied before blanks are dropped. For example, ["", "<a>", "<b>",
            // "<c>"] under a soft intercept becomes ["", "<a>", "<b>"] and then two pages.
            val displayHtmlPages = htmlPages.limitPreviewPages(request.softInterceptHit).trimNonEmpty()
            // Set when no non-blank HTML survives. In that case the page URLs become the pages
            // that are shown.
            val spreviewUnavailable = displayHtmlPages.isEmpty()
            logPptCandidate(request, pageUrls, displayHtmlPages, "ppt_pages_candidate")
            if (pageUrls.isNotEmpty() || displayHtmlPages.isNotEmpty()) {
                logResolvedPpt(
                    routeAsPdf = classification.routeAsPdf,
                    pageUrls = pageUrls,
                    htmlPages = displayHtmlPages,
                    request = request
                )
                // HTML pages take priority for display, and pageBaseUrls always carries the URLs.
                // With 2 URLs and 3 HTML pages the result is pageUrls = [], pageHtmls = 3 items
                // and pageBaseUrls = 2 items.
                return ArtifactPreviewSpec.PptPages(
                    pageUrls = if (spreviewUnavailable) pageUrls else emptyList(),
                    pageHtmls = if (spreviewUnavailable) emptyList() else displayHtmlPages,
                    pageBaseUrls = pageUrls,
                    title = ref.title.ifBlank { ref.fileName },
                    fileType = ref.fileType.ifBlank { "gen_ppt" },
                    streaming = request.isStreaming,
                    interactionDisabled = request.softInterceptHit
                )
            }
            // Reached only when the PPT path was chosen but produced no URLs and no HTML. A
            // generated PPT that is still streaming returns Empty instead of falling into the
            // resource checks.
            if (request.isGeneratedPpt() && request.isStreaming) {
                logEmpty(
                    reason = "generated_ppt_streaming_without_pages",
                    routeAsPdf = classification.routeAsPdf,
                    request = request
                )
                return ArtifactPreviewSpec.Empty
            }
        }

        // Returns null for non-RESOURCE strategies, for websites without an http(s) URL, and for
        // refs that have no file, preview or PDF URL.
        val resource = classification.buildResource(ref)
        if (resource != null) {
            val supported = resource.isSupported()
            logResourceSupport(classification, supported, resource, request)
            if (supported) {
                logResolvedResource(request, resource)
                return ArtifactPreviewSpec.Resource(
                    resource = resource,
                    interactionDisabled = request.softInterceptHit
                )
            }
        } else {
            // A missing resource is still logged as a failed support check, so every path past the
            // PPT branch leaves a support entry in the log.
            logResourceSupport(classification, false, null, request)
        }

        val reason = classification.reasonFor(resource)
        logUnsupported(
            classification = classification,
            reason = reason,
            request = request,
            resource = resource
        )
        return ArtifactPreviewSpec.Unsupported(
            type = classification.type,
            fileType = ref.fileType,
            mimeType = ref.mimeType,
            fileUrl = ref.fileUrl,
            artifactId = ref.artifactId,
            reason = reason
        )
    }

    /**
     * Returns true for any generated PPT, or whenever page URLs were collected. Otherwise it needs
     * fileType ppt/pptx and at least one non-blank runtime HTML page, so a "docx" ref with HTML
     * pages but no URLs returns false.
     */
    private fun shouldUsePptPages(
        request: ArtifactOpenRequest,
        runtimeHtmlPages: List<String>
    ): Boolean {
        if (request.isGeneratedPpt() || request.collectPptPageUrls().isNotEmpty()) {
            return true
        }
        return request.ref.fileType.trim().lowercase(Locale.US) in PPT_ONLY_TYPES && runtimeHtmlPages.hasNonBlank()
    }

    private fun ArtifactOpenRequest.collectPptPageUrls(): List<String> {
        val raw = mergeUrls(pptPageUrls, artifactPageUrls)
        if (isGeneratedPpt()) {
            return raw
        }
        if (ref.fileType.trim().lowercase(Locale.US) !in PPT_ONLY_TYPES) {
            return emptyList()
        }
        return raw.filterOutPptExtensions()
    }

    /**
     * Both fields are trimmed and lowercased. A plain fileType "ppt" counts only if outputType is
     * in PPT_LIKE_TYPES; fileType "gen_ppt" counts regardless of outputType.
     */
    private fun ArtifactOpenRequest.isGeneratedPpt(): Boolean {
        val outputType = ref.outputType.trim().lowercase(Locale.US)
        val fileType = ref.fileType.trim().lowercase(Locale.US)
        return fileType == "gen_ppt" || outputType in PPT_LIKE_TYPES
    }

    /**
     * Returns null early, logging the skip reason, and creates a resource only for the RESOURCE
     * strategy with at least one usable URL.
     */
    private fun ArtifactClassification.buildResource(ref: ArtifactRef): ResourceInfo? {
        if (strategy != DecisionStrategy.RESOURCE) {
            logResourceCandidate(ref = ref, result = "skip_non_resource", classification = this)
            return null
        }
        val rawFileUrl = ref.fileUrl.trim()
        val rawPreviewUrl = ref.previewUrl.trim()
        val rawPdfUrl = ref.pdfUrl.trim()
        // For websites only the file or preview URL can satisfy the http(s) rule; a pdfUrl does
        // not count here.
        if (ref.isWebsite() && !rawFileUrl.isHttpUrl() && !rawPreviewUrl.isHttpUrl()) {
            logResourceCandidate(ref, "skip_website_url_invalid")
            return null
        }
        // Any one non-empty URL is enough to continue, even when it is not the one the preview
        // will use.
        val canUseUrl = rawFileUrl.isNotEmpty() || rawPreviewUrl.isNotEmpty() || rawPdfUrl.isNotEmpty()
        if (!canUseUrl) {
            logResourceCandidate(ref, "skip_url_missing")
            return null
        }
        val fileName = ref.fileName.ifBlank { ref.title }
        // For PDF routing a usable PDF URL replaces the preview URL.
        val previewUrl = if (routeAsPdf) diagnostics.validUrlOrEmpty(rawPdfUrl).ifEmpty { rawPreviewUrl } else rawPreviewUrl
        // When routing as PDF, fileUrl and originalUrl are blanked so the preview URL drives
        // display. originalUrl is kept only for link-like types. url prefers the file URL and
        // falls back to previewUrl.
        val resource = ResourceInfo(
            id = ref.artifactId.ifBlank { ref.fileId },
            name = ref.title.ifBlank { fileName },
            fileId = ref.fileId,
            fileName = fileName,
            fileType = resolveDisplayType(ref, this),
            fileUrl = if (routeAsPdf) "" else rawFileUrl,
            originalUrl = if (routeAsPdf || ref.isLinkType().not()) "" else rawFileUrl,
            url = rawFileUrl.ifEmpty { previewUrl },
            previewUrl = previewUrl,
            businessType = "artifact"
        )
        logResourceCandidate(ref = ref, result = "created", routeAsPdf = routeAsPdf, extra = "resource=${diagnostics.describeResource(resource)}")
        return resource
    }

    private fun resolveDisplayType(
        ref: ArtifactRef,
        classification: ArtifactClassification
    ): String {
        if (classification.routeAsPdf) {
            return "pdf"
        }
        val routeFileType = ref.fileType.trim()
        val normalizedRouteType = routeFileType.lowercase(Locale.US)
        // The file URL is checked first, and the preview URL is used only when the file URL is
        // blank.
        val targetUrl = ref.fileUrl.ifBlank { ref.previewUrl }
        if (normalizedRouteType == "gen_doc" && classification.fileType == "website" && targetUrl.isHtmlUrl()) {
            return routeFileType
        }
        return classification.fileType
    }

    /**
     * Word and PowerPoint types pass only with a preview URL ending in .pdf. For example, "docx"
     * with ".../a.pdf" returns true, while "docx" with ".../a.html" returns false before
     * PreviewTypeResolver is consulted. Other types pass if the resolver gives any kind other than
     * UNSUPPORTED, with the office PDF check as a last resort.
     */
    private fun ResourceInfo.isSupported(): Boolean {
        if (fileType.lowercase(Locale.US) in PPT_COMPATIBLE_TYPES && !ResourceSupportChecker.isPreviewableResource(this)) {
            return false
        }
        if (PreviewTypeResolver.resolve(fileType = fileType, unsupportedTypes = emptySet()) != PreviewKind.UNSUPPORTED) {
            return true
        }
        return ResourceSupportChecker.isPreviewableResource(this)
    }

    /**
     * "renderer_url_missing" is returned only when there is no resource and the strategy is
     * neither OFFICE_BLOCKER nor PPT_PAGES. This includes a RESOURCE ref whose URLs were missing
     * or invalid.
     */
    private fun ArtifactClassification.reasonFor(resource: ResourceInfo?): String {
        return when {
            resource != null -> "renderer_not_ready"
            strategy == DecisionStrategy.OFFICE_BLOCKER -> "renderer_not_ready"
            strategy == DecisionStrategy.PPT_PAGES -> "renderer_not_ready"
            else -> "renderer_url_missing"
        }
    }

    private fun ArtifactRef.isWebsite(): Boolean {
        return fileType.trim().lowercase(Locale.US) == "website"
    }

    /**
     * Unlike isWebsite, fileType is not trimmed here, so " link" with a leading space does not
     * match.
     */
    private fun ArtifactRef.isLinkType(): Boolean {
        return fileType.lowercase(Locale.US) in setOf("link", "website_url", "youtube_url", "bilibili_url")
    }

    /**
     * Case-insensitive prefix check on the trimmed string; other schemes and relative paths return
     * false.
     */
    private fun String.isHttpUrl(): Boolean {
        val url = trim().lowercase(Locale.US)
        return url.startsWith("http://") || url.startsWith("https://")
    }

    private fun String.isHtmlUrl(): Boolean {
        val normalized = trim()
        if (normalized.startsWith("data:text/html", ignoreCase = true)) {
            return false
        }
        val value = normalized.substringBefore('?').substringBefore('#').lowercase(Locale.US)
        return value.endsWith(".html") || value.endsWith(".htm")
    }

    /**
     * Like every log helper below, it returns without work unless logging is enabled or in debug
     * mode and at least one sink is registered. Each sink receives the same debug line under the
     * "artifact.detail.diag" tag.
     */
    private fun logResolvedResource(
        request: ArtifactOpenRequest,
        resource: ResourceInfo
    ) {
        if (!LogRegistry.isEnabled() && !LogRegistry.debugEnabled) {
            return
        }
        if (LogRegistry.sinks().isEmpty()) {
            return
        }
        LogRegistry.sinks().forEach { sink ->
            sink.d(
                "artifact.detail.diag",
                "event=pdf_preview_resolve_resource interactionDisabled=${request.softInterceptHit} resource=${diagnostics.describeResource(resource)}",
                null
            )
        }
    }

    private fun logResourceSupport(
        classification: ArtifactClassification,
        supported: Boolean,
        resource: ResourceInfo?,
        request: ArtifactOpenRequest
    ) {
        if (!LogRegistry.isEnabled() && !LogRegistry.debugEnabled) {
            return
        }
        if (LogRegistry.sinks().isEmpty()) {
            return
        }
        // With no resource, the request summary is logged instead so the null case still shows the
        // inputs.
        val extra = if (resource == null) {
            "reason=resource_null decisionStrategy=${classification.strategy} routeAsPdf=${classification.routeAsPdf} request=${diagnostics.describeRequest(request)}"
        } else {
            "decisionStrategy=${classification.strategy} routeAsPdf=${classification.routeAsPdf} resource=${diagnostics.describeResource(resource)}"
        }
        LogRegistry.sinks().forEach { sink ->
            sink.d(
                "artifact.detail.diag",
                "event=pdf_preview_resource_support supported=$supported $extra",
                null
            )
        }
    }

    /**
     * Used for every skip and for the creation inside buildResource; result names the outcome, for
     * example "skip_url_missing".
     */
    private fun logResourceCandidate(
        ref: ArtifactRef,
        result: String,
        classification: ArtifactClassification? = null,
        routeAsPdf: Boolean? = null,
        extra: String = ""
    ) {
        if (!LogRegistry.isEnabled() && !LogRegistry.debugEnabled) {
            return
        }
        if (LogRegistry.sinks().isEmpty()) {
            return
        }
        // A full classification wins over a bare routeAsPdf flag; with neither, the fragment is
        // empty.
        val classificationText = when {
            classification != null -> " decisionStrategy=${classification.strategy} routeAsPdf=${classification.routeAsPdf}"
            routeAsPdf != null -> " routeAsPdf=$routeAsPdf"
            else -> ""
        }
        val resultText = " result=$result"
        // extra is appended with a leading space only when it is not blank, so the message has no
        // trailing separator.
        val extraText = extra.takeIf { it.isNotBlank() }?.let { " $it" }.orEmpty()
        val refText = " ref=${diagnostics.describeRef(ref)}"
        val message = "event=pdf_preview_resource_candidate$resultText$classificationText$refText$extraText"
        LogRegistry.sinks().forEach { sink -> sink.d("artifact.detail.diag", message, null) }
    }

    private fun logUnsupported(
        classification: ArtifactClassification,
        reason: String,
        request: ArtifactOpenRequest,
        resource: ResourceInfo?
    ) {
        if (!LogRegistry.isEnabled() && !LogRegistry.debugEnabled) {
            return
        }
        if (LogRegistry.sinks().isEmpty()) {
            return
        }
        val message = "event=pdf_preview_resolve_unsupported reason=$reason" +
            " decisionStrategy=${classification.strategy} artifactType=${classification.type} resolvedFileType=${classification.fileType} routeAsPdf=${classification.routeAsPdf}" +
            " request=${diagnostics.describeRequest(request)} resource=${resource?.let { diagnostics.describeResource(it) } ?: "null"}"
        LogRegistry.sinks().forEach { sink ->
            sink.d(
                "artifact.detail.diag",
                message,
                null
            )
        }
    }

    /**
     * Logs the classifier's decision together with the trimmed HTML count before any branch is
     * taken.
     */
    private fun logReceivedData(
        decisionStrategy: DecisionStrategy,
        artifactType: ArtifactType,
        resolvedFileType: String,
        routeAsPdf: Boolean,
        htmlCount: Int,
        canRenderPptPages: Boolean,
        request: ArtifactOpenRequest
    ) {
        if (!LogRegistry.isEnabled() && !LogRegistry.debugEnabled) {
            return
        }
        if (LogRegistry.sinks().isEmpty()) {
            return
        }
        LogRegistry.sinks().forEach { sink ->
            sink.d(
                "artifact.detail.diag",
                "event=pdf_preview_resolve_start decisionStrategy=$decisionStrategy artifactType=$artifactType resolvedFileType=$resolvedFileType routeAsPdf=$routeAsPdf pageHtmls=$htmlCount canRenderPptPages=$canRenderPptPages request=${diagnostics.describeRequest(request)}",
                null
            )
        }
    }

    private fun logResolvedPpt(
        routeAsPdf: Boolean,
        pageUrls: List<String>,
        htmlPages: List<String>,
        request: ArtifactOpenRequest
    ) {
        if (!LogRegistry.isEnabled() && !LogRegistry.debugEnabled) {
            return
        }
        if (LogRegistry.sinks().isEmpty()) {
            return
        }
        LogRegistry.sinks().forEach { sink ->
            sink.d(
                "artifact.detail.diag",
                "event=pdf_preview_resolve_ppt_pages result=ppt_pages routeAsPdf=$routeAsPdf pageUrls=${pageUrls.size} pageHtmls=${htmlPages.size} request=${diagnostics.describeRequest(request)}",
                null
            )
        }
    }

    private fun logPptCandidate(
        request: ArtifactOpenRequest,
        pageUrls: List<String>,
        htmlPages: List<String>,
        reason: String
    ) {
        if (!LogRegistry.isEnabled() && !LogRegistry.debugEnabled) {
            return
        }
        if (LogRegistry.sinks().isEmpty()) {
            return
        }
        // Only a 120-character sanitized prefix of the first HTML page is logged, never the full
        // page.
        val firstHtmlPrefix = htmlPages.firstOrNull().sanitizeAndTruncate(120)
        val message = "event=pdf_preview_ppt_candidate reason=$reason routeFileType=${request.ref.fileType} outputType=${request.ref.outputType} streaming=${request.isStreaming} softIntercept=${request.softInterceptHit} pageUrls=${pageUrls.size} pageHtmls=${htmlPages.size} firstHtmlPrefix=$firstHtmlPrefix"
        LogRegistry.sinks().forEach { sink -> sink.d("artifact.detail.diag", message, null) }
    }

    private fun logEmpty(
        reason: String,
        routeAsPdf: Boolean,
        request: ArtifactOpenRequest
    ) {
        if (!LogRegistry.isEnabled() && !LogRegistry.debugEnabled) {
            return
        }
        if (LogRegistry.sinks().isEmpty()) {
            return
        }
        LogRegistry.sinks().forEach { sink ->
            sink.d(
                "artifact.detail.diag",
                "event=pdf_preview_resolve_empty reason=$reason routeAsPdf=$routeAsPdf request=${diagnostics.describeRequest(request)}",
                null
            )
        }
    }

    private fun List<String>.trimAll(): List<String> = map { url -> url.trim() }

    /**
     * Whitespace-only entries are removed because the filter runs after trimming.
     */
    private fun List<String>.trimNonEmpty(): List<String> {
        val trimmed = map { url -> url.trim() }
        return trimmed.filter { url -> url.isNotEmpty() }
    }

    /**
     * Relies on extensionOf returning the dot-prefixed lowercase extension to match
     * PPT_EXTENSIONS.
     */
    private fun List<String>.filterOutPptExtensions(): List<String> {
        return filterNot { url -> url.extensionOf() in PPT_EXTENSIONS }
    }

    /**
     * The cap of three applies only under a soft intercept; otherwise the list is returned
     * unchanged.
     */
    private fun List<String>.limitPreviewPages(softInterceptHit: Boolean): List<String> {
        return if (softInterceptHit) take(3) else this
    }

    /**
     * The linked set keeps the first occurrence in order, primary before secondary. For example,
     * ["a", " b", ""] plus ["b", "c"] gives [a, b, c].
     */
    private fun mergeUrls(
        primary: List<String>,
        secondary: List<String>
    ): List<String> {
        val merged = (primary.asSequence() + secondary.asSequence())
            .map { url -> url.trim() }
            .filter { url -> url.isNotEmpty() }
            .toCollection(linkedSetOf())
        return merged.toList()
    }

    /**
     * Ignores the query, fragment and directories and returns the lowercased suffix from the last
     * dot. "dir/File.PPTX?x" gives ".pptx", and "dir.v2/page" gives "".
     */
    private fun String.extensionOf(): String {
        val url = substringBefore('?').substringBefore('#')
        val name = url.substringAfterLast('/')
        val index = name.lowercase(Locale.US).lastIndexOf('.')
        return if (index >= 0) name.lowercase(Locale.US).substring(index) else ""
    }

    private fun List<String>.hasNonBlank(): Boolean = any { url -> url.isNotBlank() }

    /**
     * Answers whether a request is worth resolving, without building a resource or reading runtime
     * HTML.
     */
    fun shouldResolveArtifact(request: ArtifactOpenRequest): Boolean {
        return isRenderableRef(request.ref) || hasPptPages(request)
    }

    /**
     * Mirrors the URL rules of buildResource more strictly. A PDF route needs a web or local
     * pdfUrl or a preview URL ending in .pdf, and other refs need a non-blank file or preview URL.
     */
    fun isRenderableRef(ref: ArtifactRef): Boolean {
        val classification = ArtifactClassifier.classify(ref)
        if (classification.strategy != DecisionStrategy.RESOURCE) {
            return false
        }
        if (ref.isWebsite()) {
            return ref.fileUrl.isHttpUrl() || ref.previewUrl.isHttpUrl()
        }
        if (classification.routeAsPdf) {
            return diagnostics.isWebOrLocalUrl(ref.pdfUrl) || diagnostics.isPdfUrl(ref.previewUrl)
        }
        return ref.fileUrl.isNotBlank() || ref.previewUrl.isNotBlank()
    }

    /**
     * Unlike shouldUsePptPages, a generated PPT with no page URLs returns false here, because
     * runtime HTML is not considered.
     */
    private fun hasPptPages(request: ArtifactOpenRequest): Boolean {
        if (request.collectPptPageUrls().isEmpty()) {
            return false
        }
        return request.isGeneratedPpt() || request.ref.fileType.trim().lowercase(Locale.US) in PPT_ONLY_TYPES
    }

    /**
     * Holds the URL checks used by the routing rules and the log-summary formatters shared by
     * every diagnostic message.
     */
    private class PreviewDiagnostics {
        /**
         * Trims and lowercases first. Accepts http, https, file and content schemes and absolute
         * paths starting with "/"; blank input returns false.
         */
        fun isWebOrLocalUrl(url: String): Boolean {
            val trimmed = url.trim()
            if (trimmed.isBlank()) {
                return false
            }
            val normalized = trimmed.lowercase(Locale.US)
            return normalized.startsWith("http://") ||
                normalized.startsWith("https://") ||
                normalized.startsWith("file://") ||
                normalized.startsWith("/") ||
                normalized.startsWith("content://")
        }

        fun isPdfUrl(url: String): Boolean {
            val trimmed = url.trim()
            if (trimmed.isBlank()) {
                return false
            }
            val path = trimmed.substringBefore('?').substringBefore('#')
            return path.endsWith(".pdf", ignoreCase = true)
        }

        /**
         * Builds one flat key=value summary. Ids and URLs pass through describeValue and
         * describeUrl, and lists are reduced to their sizes.
         */
        fun describeRequest(request: ArtifactOpenRequest): String {
            val mode = request.mode
            val fileType = request.ref.fileType
            val outputType = request.ref.outputType
            val mimeType = request.ref.mimeType
            val artifactId = describeValue(request.ref.artifactId)
            val fileId = describeValue(request.ref.fileId)
            val versionId = describeValue(request.ref.versionId)
            val fileUrl = describeUrl(request.ref.fileUrl)
            val previewUrl = describeUrl(request.ref.previewUrl)
            val pdfUrl = describeUrl(request.ref.pdfUrl)
            val downloadUrl = describeUrl(request.ref.downloadUrl)
            val pageUrls = request.artifactPageUrls.size
            val pptPageUrls = request.pptPageUrls.size
            val isStreaming = request.isStreaming
            val taskStatus = request.taskStatus
            val softInterceptHit = request.softInterceptHit
            val isFrom = request.origin.isFrom
            val restrictions = request.restrictions
            return "mode=$mode fileType=$fileType outputType=$outputType mimeType=$mimeType " +
                "artifactId=$artifactId fileId=$fileId versionId=$versionId " +
                "fileUrl=$fileUrl previewUrl=$previewUrl pdfUrl=$pdfUrl downloadUrl=$downloadUrl " +
                "pageUrls=$pageUrls pptPageUrls=$pptPageUrls " +
                "streaming=$isStreaming taskStatus=$taskStatus softIntercept=$softInterceptHit " +
                "origin=$isFrom restrictions=$restrictions"
        }

        fun describeRef(ref: ArtifactRef): String {
            return "fileType=${ref.fileType} outputType=${ref.outputType} mimeType=${ref.mimeType} " +
                "artifactId=${describeValue(ref.artifactId)} fileId=${describeValue(ref.fileId)} " +
                "versionId=${describeValue(ref.versionId)} " +
                "fileUrl=${describeUrl(ref.fileUrl)} previewUrl=${describeUrl(ref.previewUrl)} " +
                "pdfUrl=${describeUrl(ref.pdfUrl)} downloadUrl=${describeUrl(ref.downloadUrl)}"
        }

        fun describeResource(info: ResourceInfo): String {
            return "id=${describeValue(info.id)} fileId=${describeValue(info.fileId)} " +
                "fileType=${info.fileType} businessType=${info.businessType} " +
                "fileUrl=${describeUrl(info.fileUrl)} previewUrl=${describeUrl(info.previewUrl)} " +
                "originalUrl=${describeUrl(info.originalUrl)} url=${describeUrl(info.url)}"
        }

        /**
         * Writes "blank" or the length plus the unsigned hex of String.hashCode, so log lines can
         * be correlated without printing the value.
         */
        fun describeValue(value: String): String {
            if (value.isBlank()) {
                return "blank"
            }
            return "present(len=${value.length},hash=${value.hashCode().toUInt().toString(16)})"
        }

        fun describeUrl(url: String): String {
            val trimmed = url.trim()
            if (trimmed.isBlank()) {
                return "blank"
            }
            val path = trimmed.substringBefore('?').substringBefore('#')
            val ext = path.substringAfterLast('/', missingDelimiterValue = "")
                .substringAfterLast('.', missingDelimiterValue = "")
                .ifBlank { "none" }
            return "present(len=${trimmed.length},hash=${trimmed.hashCode().toUInt().toString(16)},ext=$ext,endsPdf=${path.endsWith(".pdf", ignoreCase = true)})"
        }

        /**
         * Returns the trimmed URL when isWebOrLocalUrl accepts it and "" otherwise, so callers can
         * chain ifEmpty.
         */
        fun validUrlOrEmpty(url: String): String {
            val trimmed = url.trim()
            return if (isWebOrLocalUrl(trimmed)) trimmed else ""
        }
    }

    private object ResourceSupportChecker {
        /**
         * True only for the six office types with a preview URL ending in .pdf. fileType is
         * lowercased but not trimmed.
         */
        fun isPreviewableResource(resource: ResourceInfo): Boolean {
            if (resource.fileType.lowercase(Locale.US) !in OFFICE_TYPES) {
                return false
            }
            return diagnostics.isPdfUrl(resource.previewUrl)
        }
    }

    companion object {
        /**
         * One stateless instance shared by all resolver instances and by ResourceSupportChecker.
         */
        private val diagnostics = PreviewDiagnostics()
        /**
         * Matched against the trimmed, lowercased outputType in isGeneratedPpt.
         */
        private val PPT_LIKE_TYPES = setOf(
            "ppt",
            "slide",
            "slides",
            "presentation",
            "gen_ppt",
            "ppt_slides",
            "ppt_page"
        )
        /**
         * OFFICE_TYPES 表示所有 Office 类型产物；PPT_ONLY_TYPES 才表示真实 PPT。
         * 本地 PPT HTML 分支只处理 PPT。
         */
        private val OFFICE_TYPES = setOf("doc", "docx", "ppt", "pptx", "xls", "xlsx")
        private val PPT_ONLY_TYPES = setOf("ppt", "pptx")
        /**
         * Used only by isSupported to require a PDF preview for Word and PowerPoint; Excel types
         * are not in this set.
         */
        private val PPT_COMPATIBLE_TYPES = setOf("doc", "docx", "ppt", "pptx")
        /**
         * Stored with the leading dot because extensionOf returns extensions in that form.
         */
        private val PPT_EXTENSIONS = setOf(".ppt", ".pptx")
    }
}
