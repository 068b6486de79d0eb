/*
 * Turns an artifact open request into preview data, choosing one view in priority order: slide
 * pages, then inline Markdown, then a fetched Markdown file, then inline code, then raw HTML
 * fetched from the file URL. openArtifact first loads the artifact detail, then lets the mapper
 * merge it with the request before any type checks run, so every check sees the normalized request
 * and resolved locator. The type sets and URL-suffix helpers are the only classification rules,
 * and ArtifactFetcher does all network reads. loadPreviewPages is a narrower path that only
 * fetches slide pages straight from the request's URLs.
 */
package app.artifact6

import app.artifact7.ArtifactFileDetailMapper
import app.artifact7.ArtifactRepository
import app.artifact7.ArtifactResolvedLocator
import app.landemex.LogRegistry
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import kotlinx.serialization.json.JsonObject

class ArtifactPreviewLoader(
  private val fileDetailRepository: ArtifactRepository,
  private val contentFetcher: ArtifactFetcher
) {
  /**
   * Matched against the ref's outputType in isPptArtifact; pptFileTypeNames is the fileType
   * counterpart.
   */
  private val pptFileTypes = setOf(
    "ppt",
    "slide",
    "slides",
    "presentation",
    "gen_ppt",
    "ppt_slides",
    "ppt_page"
  )

  /**
   * Unlike markdownOnlyTypes this includes gen_doc, which is also in htmlTypes, so which view a
   * gen_doc artifact gets depends on which check runs first.
   */
  private val markdownTypes = setOf("gen_doc", "doc_md", "gen_doc_md", "md", "markdown")

  private val htmlTypes = setOf("doc_html", "gen_doc", "html", "htm", "gen_html")

  private val htmlOnlyTypes = setOf("html", "gen_html")

  private val markdownOnlyTypes = setOf("doc_md", "gen_doc_md", "md", "markdown")

  private val pptFileTypeNames = setOf("ppt", "pptx")

  private val pptExtensions = setOf(".ppt", ".pptx")

  private fun extractExtension(url: String): String {
    val name = url.substringBefore('?').substringBefore('#').substringAfterLast('/').lowercase()
    val dot = name.lastIndexOf('.')
    return if (dot >= 0) name.substring(dot) else ""
  }

  /**
   * Drops links to whole .ppt/.pptx files so only renderable page URLs are fetched as slides.
   */
  private fun excludePptUrls(urls: List<String>): List<String> {
    return urls.filter { url ->
      val ext = extractExtension(url)
      ext !in pptExtensions
    }
  }

  private fun isPptArtifact(request: ArtifactOpenRequest, pptPageUrls: List<String>): Boolean {
    // With no usable page URLs nothing can be shown as slides, so the type fields are not
    // consulted.
    if (pptPageUrls.isEmpty()) return false
    val fileType = request.ref.fileType
    val outputType = request.ref.outputType
    return fileType.lowercase() == "gen_ppt" ||
      outputType.lowercase() in pptFileTypes ||
      fileType.lowercase() in pptFileTypeNames
  }

  private fun isMarkdownSource(request: ArtifactOpenRequest, fileUrl: String): Boolean {
    val fileType = request.ref.fileType.lowercase()
    // gen_doc_convert 不按 Markdown 原文预览
    if (fileType == "gen_doc_convert") {
      return false
    }
    // data:text/html 优先按 HTML 处理
    if (fileUrl.startsWith("data:text/html", ignoreCase = true)) {
      return false
    }
    return fileType in markdownTypes || isMarkdownUrl(fileUrl)
  }

  private fun isHtmlType(fileType: String, fileUrl: String): Boolean {
    return fileType.lowercase() in htmlTypes || isHtmlUrl(fileUrl)
  }

  // 忽略查询参数后按扩展名判断
  private fun isHtmlUrl(url: String): Boolean {
    // Only the query is removed here, not a '#' fragment, so "a.html#x" does not match.
    val path = url.substringBefore('?').lowercase()
    return path.endsWith(".html") || path.endsWith(".htm")
  }

  private fun isMarkdownType(fileType: String, fileUrl: String): Boolean {
    return fileType.lowercase() in markdownOnlyTypes || isMarkdownUrl(fileUrl)
  }

  // 忽略查询参数后按扩展名判断
  private fun isMarkdownUrl(url: String): Boolean {
    val path = url.substringBefore('?').lowercase()
    return path.endsWith(".md") || path.endsWith(".markdown")
  }

  /**
   * Markdown is tested before HTML, so gen_doc without a .md URL falls to "html"; an unmatched
   * non-blank fileType is returned as is.
   */
  private fun resolveContentType(locator: ArtifactResolvedLocator): String {
    if (isMarkdownType(locator.fileType, locator.fileUrl)) return "markdown"
    if (isHtmlType(locator.fileType, locator.fileUrl)) return "html"
    return locator.fileType.ifBlank { "html" }
  }

  private fun isHtmlFileType(request: ArtifactOpenRequest): Boolean {
    return request.ref.fileType.lowercase() in htmlOnlyTypes
  }

  private fun isRawHtmlSource(request: ArtifactOpenRequest, fileUrl: String, codeText: String?): Boolean {
    // 仅在没有 codeText 且不是 data:text/html 时拉取原始 HTML
    if (!codeText.isNullOrBlank()) return false
    if (fileUrl.startsWith("data:text/html", ignoreCase = true)) return false
    return isHtmlFileType(request)
  }

  private fun isWebsiteSource(request: ArtifactOpenRequest, locator: ArtifactResolvedLocator): Boolean {
    // True for any non-blank inline code unless either the ref or the locator says "website"; such
    // artifacts fall through to the raw HTML path instead.
    return request.ref.fileType.lowercase() != "website" &&
      locator.fileType.lowercase() != "website" &&
      !locator.codeText.isNullOrBlank()
  }

  private fun isMarkdownArtifact(request: ArtifactOpenRequest, locator: ArtifactResolvedLocator): Boolean {
    // Markdown preview here needs inline text; without it openArtifact tries isMarkdownSource and
    // fetches the file.
    if (locator.codeText.isNullOrBlank()) return false
    return request.ref.fileType.lowercase() in markdownOnlyTypes ||
      locator.fileType.lowercase() in markdownOnlyTypes ||
      isMarkdownUrl(locator.fileUrl)
  }

  /** 预览视图类型 */
  private fun resolveViewerType(locator: ArtifactResolvedLocator): String {
    if (isMarkdownType(locator.fileType, locator.fileUrl)) return "markdown"
    // data:text/html 优先按 HTML 处理
    if (locator.fileUrl.startsWith("data:text/html", ignoreCase = true)) return "html"
    if (locator.fileType.lowercase() in htmlOnlyTypes) return "html"
    return locator.fileType.ifBlank { "html" }
  }

  /**
   * Keeps the page number each fetched page already carries, so skipped blank pages leave gaps;
   * ids look like "gen_ppt:3" when fileType is blank.
   */
  private fun buildPptItems(pageHtmls: List<PptPageHtml>, fileType: String): List<ArtifactCodeBlock> {
    return pageHtmls.map { page ->
      ArtifactCodeBlock(
        id = "${fileType.ifBlank { "gen_ppt" }}:${page.pageNum}",
        title = "",
        language = "html",
        code = page.html,
        pageNum = page.pageNum
      )
    }
  }

  /**
   * Numbers pages by list position starting at 1, so numbering is always contiguous.
   */
  private fun buildPageItems(pageContents: List<String>, fileType: String): List<ArtifactCodeBlock> {
    return pageContents.mapIndexed { index, html ->
      ArtifactCodeBlock(
        id = "${fileType.ifBlank { "gen_ppt" }}:${index + 1}",
        title = "",
        language = "html",
        code = html,
        pageNum = index + 1
      )
    }
  }

  private fun cleanNonEmpty(urls: List<String>): List<String> {
    // Trims before filtering so whitespace-only entries are removed rather than fetched.
    return urls.map { it.trim() }.filter { it.isNotEmpty() }
  }

  // 逐页拉取 HTML（单页上限 50MB），空白页跳过，页码从 1 开始
  private suspend fun fetchPageContents(urls: List<String>): List<PptPageHtml> {
    // The page number comes from the URL's index before skipping, e.g. URLs [a, b, c] with b blank
    // give pages 1 and 3; 52_428_800 is 50 × 1024 × 1024.
    return urls.mapIndexedNotNull { index, url ->
      contentFetcher.fetchArtifact(url, 52_428_800L)
        ?.takeUnless { it.isBlank() }
        ?.let { html -> PptPageHtml(index + 1, html) }
    }
  }

  private suspend fun fetchArtifactDetail(
    request: ArtifactOpenRequest,
    lookupKey: String
  ): JsonObject {
    // A null key means no versioned detail can be requested, so the lookup spec's file-detail
    // target is used instead.
    val detailRequest = ArtifactDownloadPolicy.buildArtifactKey(request)
    if (detailRequest == null) {
      val state = ArtifactDetailLookupResolver.resolveLookupSpec(request, lookupKey)
        .fileDetailTarget
        ?: return JsonObject(emptyMap())
      return fileDetailRepository.getArtifactFileDetail(state.value)
    }

    // Diagnostics are built only when logging is on or forced and at least one sink exists.
    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
      val message = "event=chat_v1_version_detail_start artifactId=${detailRequest.artifactId} outputId=${detailRequest.outputId} outputType=${detailRequest.outputType} versionId=${detailRequest.versionId} artifactVersion=${request.ref.artifactVersion} fileId=${request.ref.fileId} routeOutputId=${request.ref.outputId} fileType=${request.ref.fileType} refOutputType=${request.ref.outputType} isShare=${request.isShare}"
      for (sink in LogRegistry.sinks) {
        sink.d("artifact.detail.diag", message, null)
      }
    }

    val detail = fileDetailRepository.fetchVersionDetail(detailRequest)

    // Reached only after fetchVersionDetail returns, so a thrown error logs a start line with no
    // done line.
    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
      val message = "event=chat_v1_version_detail_done success=true artifactId=${detailRequest.artifactId} outputId=${detailRequest.outputId} outputType=${detailRequest.outputType} versionId=${detailRequest.versionId}"
      for (sink in LogRegistry.sinks) {
        sink.d("artifact.detail.diag", message, null)
      }
    }

    return detail
  }

  suspend fun openArtifact(
    request: ArtifactOpenRequest,
    lookupKey: String,
    useLegacyEndpoint: Boolean
  ): ArtifactLoadedData {
    val detail = fetchArtifactDetail(request, lookupKey)
    // Everything below uses the normalized request, not the caller's original, for type and URL
    // checks.
    val normalized = ArtifactFileDetailMapper.resolveOpenRequest(request, detail, useLegacyEndpoint)
    val artifact = ArtifactFileDetailMapper.resolveArtifact(
      request.ref,
      detail,
      request.artifactPageUrls,
      request.pptPageUrls,
      useLegacyEndpoint
    )

    // 预览模式优先级：ppt > markdown > html
    // 第一关：解析页面预览 URL，排除 ppt 扩展名，判断是否为 PPT
    val resolvedPreviewUrls = normalized.request.pptPageUrls.ifEmpty { artifact.pptPageUrls }
    // Slide URLs win over generic page URLs; each falls back from the normalized request to the
    // resolved artifact only when empty.
    val fallbackPageUrls = resolvedPreviewUrls.ifEmpty {
      normalized.request.artifactPageUrls.ifEmpty { artifact.artifactPageUrls }
    }
    val cleanedPageUrls = excludePptUrls(cleanNonEmpty(fallbackPageUrls))
    val hasInlinePreview = artifact.pptPageHtmls.isNotEmpty()
    // Computed even when inline pages exist, but only used to decide whether to fetch.
    val isPpt = isPptArtifact(normalized.request, cleanedPageUrls)

    // 首先检查 PPT：没有内联页面时拉取远程页面
    val fetchedPptHtmls = if (!hasInlinePreview && isPpt) {
      fetchPageContents(cleanedPageUrls)
    } else {
      emptyList()
    }
    // Remote slide pages are kept as pageContents on every later return, so a PPT with no usable
    // pages still yields an empty list there.
    val pageContents = if (hasInlinePreview) {
      artifact.pptPageHtmls
    } else if (isPpt) {
      fetchedPptHtmls.map { it.html }
    } else {
      emptyList()
    }

    // PPT：内联 pptPageHtmls 优先
    if (hasInlinePreview) {
      // Inline pages are returned even if isPpt is false, since no type check guards this branch.
      return ArtifactLoadedData(
        request = normalized.request,
        codeBlocks = buildPageItems(artifact.pptPageHtmls, artifact.fileType),
        pageContents = artifact.pptPageHtmls
      )
    }

    // PPT：远程 pptPageUrls
    if (isPpt && fetchedPptHtmls.isNotEmpty()) {
      return ArtifactLoadedData(
        request = normalized.request,
        codeBlocks = buildPptItems(fetchedPptHtmls, artifact.fileType),
        pageContents = pageContents
      )
    }

    // 第二关：Markdown（用规范化后的 codeText 构建预览块）
    val isMarkdown = isMarkdownArtifact(normalized.request, artifact)
    if (isMarkdown) {
      // Null inline text becomes "" before normalizing, though isMarkdownArtifact already required
      // it non-blank.
      val mdText = MarkdownNormalizer.normalize(artifact.codeText.orEmpty())
      return ArtifactLoadedData(
        request = normalized.request,
        codeBlocks = listOf(
          ArtifactCodeBlock(
            id = artifact.fileType.ifBlank { "source" },
            title = artifact.fileName.ifBlank { artifact.title.ifBlank { artifact.fileType } },
            language = "markdown",
            code = mdText
          )
        ),
        pageContents = pageContents
      )
    }

    // markdown 文件：拉取 fileUrl 内容
    val isMarkdownFile = isMarkdownSource(normalized.request, artifact.fileUrl)
    // Reached only when inline text is blank or the type check failed; a file type like gen_doc
    // enters here via markdownTypes.
    if (isMarkdownFile) {
      if (artifact.fileUrl.isBlank()) {
        return ArtifactLoadedData(
          request = normalized.request,
          codeBlocks = emptyList(),
          pageContents = pageContents
        )
      }
      // 5_242_880 is 5 × 1024 × 1024, a tenth of the per-page value.
      val content = contentFetcher.fetchArtifact(artifact.fileUrl, 5_242_880L)
      if (content != null && content.isNotBlank()) {
        // For fileType gen_doc and a URL not ending in .md, this resolves to "html", so the
        // fetched text is kept un-normalized with language "html".
        val contentType = resolveContentType(artifact)
        val text = if (contentType == "markdown") MarkdownNormalizer.normalize(content) else content
        return ArtifactLoadedData(
          request = normalized.request,
          codeBlocks = listOf(
            ArtifactCodeBlock(
              id = artifact.fileType.ifBlank { "source" },
              title = artifact.fileName.ifBlank { artifact.title.ifBlank { artifact.fileType } },
              language = contentType,
              code = text
            )
          ),
          pageContents = pageContents
        )
      }
      // Empty or failed fetch yields no code blocks rather than trying the HTML branches.
      return ArtifactLoadedData(
        request = normalized.request,
        codeBlocks = emptyList(),
        pageContents = pageContents
      )
    }

    // 第三关：HTML
    val isWebsite = isWebsiteSource(normalized.request, artifact)
    if (isWebsite) {
      // data:text/html URLs are forced to "html" here after the Markdown check.
      val viewerType = resolveViewerType(artifact)
      return ArtifactLoadedData(
        request = normalized.request,
        codeBlocks = listOf(
          ArtifactCodeBlock(
            id = artifact.fileType.ifBlank { "source" },
            title = artifact.fileName.ifBlank { artifact.title.ifBlank { artifact.fileType } },
            language = viewerType,
            code = artifact.codeText.orEmpty()
          )
        ),
        pageContents = pageContents
      )
    }

    // Only html/gen_html ref types with no inline code and a non-data URL reach the fetch.
    val candidateCodeBlocks = if (isRawHtmlSource(normalized.request, artifact.fileUrl, artifact.codeText)) {
      if (artifact.fileUrl.isBlank()) return ArtifactLoadedData(normalized.request, emptyList(), pageContents)
      val content = contentFetcher.fetchArtifact(artifact.fileUrl, 5_242_880L)
      // Unlike the Markdown file branch, blank fetched content still produces a code block; only
      // null is dropped.
      if (content == null) {
        emptyList()
      } else {
        listOf(
          ArtifactCodeBlock(
            id = artifact.fileType.ifBlank { "source" },
            title = artifact.fileName.ifBlank { artifact.title.ifBlank { artifact.fileType } },
            language = artifact.fileType.ifBlank { "html" },
            code = content
          )
        )
      }
    } else {
      emptyList()
    }

    return ArtifactLoadedData(
      request = normalized.request,
      codeBlocks = candidateCodeBlocks,
      pageContents = pageContents
    )
  }

  suspend fun loadPreviewPages(request: ArtifactOpenRequest): ArtifactLoadedData {
    // Both URL lists are merged and deduplicated, unlike openArtifact which uses one list or the
    // other.
    val pageUrls = cleanNonEmpty(request.pptPageUrls + request.artifactPageUrls).distinct().let { urls ->
      excludePptUrls(urls)
    }
    // Non-PPT requests get empty codeBlocks and pageContents, with the request returned unchanged.
    val pageHtmlModels = if (pageUrls.isNotEmpty() && isPptArtifact(request, pageUrls)) {
      fetchPageContents(pageUrls)
    } else {
      emptyList()
    }
    val pageContents = pageHtmlModels.map { it.html }
    return ArtifactLoadedData(
      request = request,
      codeBlocks = buildPptItems(pageHtmlModels, request.ref.fileType),
      pageContents = pageContents
    )
  }

}
