/*
 * Decides whether an artifact envelope should be rendered as a PPT and prepares what that
 * rendering needs: page URLs with PPT file links removed and, under a soft intercept, a source and
 * counts cut to three pages with interaction turned off. All kind and type checks trim the value
 * and lower-case it with Locale.US before comparing it with fixed sets.
 */
package app.artifact.ppt

import app.artifact6.ArtifactCodeBlock
import artifact.family.ArtifactFamilySourceEnvelope
import com.cybetor.core.models.artifact.ArtifactContentPhase
import java.util.Locale

/**
 * PPT 渲染策略工具
 */
internal object PptRenderPolicy {

    /** 判断是否按 PPT 渲染：fileType 为 gen_ppt、流式 ppt_slides，或 subtype 属于 PPT 关键字 */
    fun isPptRenderRequest(renderInfo: ArtifactFamilySourceEnvelope): Boolean =
        renderInfo.ref.fileType.trim().lowercase(Locale.US) == "gen_ppt" ||
            isStreamingPptSlides(renderInfo) ||
            renderInfo.ref.resolvedKind.trim().lowercase(Locale.US) in PPT_KEYWORDS

    /** 流式阶段且内容类型为 ppt_slides */
    fun isStreamingPptSlides(renderInfo: ArtifactFamilySourceEnvelope): Boolean =
        renderInfo.phase == ArtifactContentPhase.Streaming &&
            renderInfo.ref.resolvedKind.trim().lowercase(Locale.US) == "ppt_slides"

    /** 保留页码在 1..3 的码块；无页码时按位置保留前 3 个 */
    fun filterPlaceholderPages(pptCodeBlocks: List<ArtifactCodeBlock>): List<ArtifactCodeBlock> =
        pptCodeBlocks.filterIndexed { index, block ->
            block.pageNum?.let { it in 1..3 } ?: (index < 3)
        }

    /**
     * 根据 isSoftIntercept 裁剪渲染源
     *
     * - 软拒答：只保留前 3 页与占位码块，并禁用整体交互
     * - 正常：原样传递，只是确保交互开启
     */
    fun trimSource(source: ArtifactPptSource, isSoftIntercept: Boolean): ArtifactPptSource =
        if (isSoftIntercept) {
            // Page URLs, HTMLs and base URLs are each cut to their first three entries on their
            // own, so lists of different lengths stay different; code blocks are chosen by page
            // number instead.
            source.copy(
                pageUrls = source.pageUrls.take(3),
                pageHtmls = source.pageHtmls.take(3),
                pageBaseUrls = source.pageBaseUrls.take(3),
                codeBlocks = filterPlaceholderPages(source.codeBlocks),
                interactionDisabled = true
            )
        } else {
            // This branch still copies, so a source that arrived with interaction disabled has it
            // turned back on.
            source.copy(interactionDisabled = false)
        }

    /** 对数量进行截断，软拒答时最多为 3 */
    fun limitCount(count: Int, isSoftIntercept: Boolean): Int =
        if (isSoftIntercept) count.coerceAtMost(3) else count

    /** 提取用于 PPT 渲染的页列表（已去除 PPT 文件链接） */
    fun pagesFor(renderInfo: ArtifactFamilySourceEnvelope): List<String> {
        val pages = renderInfo.ref.pageUrls
        // A ppt or pptx fileType counts even when isPptRenderRequest is false; for example,
        // fileType "PPTX " with resolvedKind "doc" still returns its pages, and anything else
        // returns an empty list.
        return when {
            isPptRenderRequest(renderInfo) -> removePptFiles(pages)
            renderInfo.ref.fileType.trim().lowercase(Locale.US) in PPT_TYPES -> removePptFiles(pages)
            else -> emptyList()
        }
    }

    /**
     * 过滤PPT文件链接
     */
    fun removePptFiles(pages: List<String>) = pages.filterNot { url ->
        url.extensionOf() in PPT_DOT_EXTENSIONS
    }

    /**
     * Matched against the trimmed, lower-cased resolvedKind, not the fileType.
     */
    private val PPT_KEYWORDS = setOf("ppt", "slide", "slides", "presentation", "gen_ppt", "ppt_slides", "ppt_page")
    private val PPT_TYPES = setOf("ppt", "pptx")
    private val PPT_DOT_EXTENSIONS = setOf(".ppt", ".pptx")

    /**
     * Takes everything from the last dot of the last path segment, after dropping the query and
     * fragment, in lower case. For example, "a/Deck.PPTX?v=1#p2" gives ".pptx", and a segment with
     * no dot gives "".
     */
    private fun String.extensionOf(): String {
        val segment = substringBefore('?').substringBefore('#').substringAfterLast('/')
        val lowerSegment = segment.lowercase(Locale.US)
        // lastIndexOf keeps only the final suffix, so "deck.backup.ppt" gives ".ppt" and a segment
        // named ".pptx" gives ".pptx".
        val dotIndex = lowerSegment.lastIndexOf('.')
        return if (dotIndex >= 0) lowerSegment.substring(dotIndex) else ""
    }

    /**
     * An empty page list is never a PPT preview; otherwise this uses the same test as pagesFor.
     */
    internal fun needsPptPreview(
        renderInfo: ArtifactFamilySourceEnvelope,
        pageUrls: List<String>
    ): Boolean {
        if (pageUrls.isEmpty()) return false
        return isPptRenderRequest(renderInfo) ||
            renderInfo.ref.fileType.trim().lowercase(Locale.US) in PPT_TYPES
    }
}
