/*
 * Builds an ArtifactPptSource from a render envelope, preferring trimmed runtime HTML pages and
 * falling back to the page URLs that the render policy derives from the envelope. Exactly one of
 * pageHtmls and pageUrls is filled, and the result is null when there is neither HTML nor URLs.
 * The last step either passes the source to the policy's trimming or clears interactionDisabled.
 */
package app.artifact.ppt

import app.artifact6.ArtifactCodeBlock
import artifact.family.ArtifactFamilySourceEnvelope

internal object ArtifactPptSourceBuilder {
    fun build(
        renderInfo: ArtifactFamilySourceEnvelope,
        runtimePageHtmls: List<String>,
        codeBlocks: List<ArtifactCodeBlock>,
        preferRuntimeHtmlPages: Boolean,
        useCurrentFormatWhenUnspecified: Boolean,
    ): ArtifactPptSource? {
        val pageBaseUrls = PptRenderPolicy.pagesFor(renderInfo)
        // In this mode, pages that are blank after trimming are kept so that page positions stay
        // aligned. Otherwise empty pages are dropped and later pages shift down.
        val trimmedHtmlPages = if (useCurrentFormatWhenUnspecified) {
            runtimePageHtmls.map { it.trim() }
        } else {
            runtimePageHtmls.map { it.trim() }.filter { it.isNotEmpty() }
        }
        val hasRuntimeHtml = trimmedHtmlPages.any { it.isNotBlank() }

        val base = if (hasRuntimeHtml) {
            ArtifactPptSource(
                pageUrls = emptyList(),
                pageHtmls = trimmedHtmlPages,
                pageBaseUrls = pageBaseUrls,
                codeBlocks = codeBlocks,
                title = renderInfo.ref.title.ifBlank { renderInfo.ref.fileName },
                fileType = renderInfo.ref.fileType.ifBlank { "gen_ppt" },
                streaming = renderInfo.isStreaming,
                interactionDisabled = renderInfo.isRefReady,
            )
        } else {
            if (pageBaseUrls.isEmpty()) return null
            ArtifactPptSource(
                pageUrls = pageBaseUrls,
                pageHtmls = emptyList(),
                pageBaseUrls = pageBaseUrls,
                codeBlocks = codeBlocks,
                title = renderInfo.ref.title.ifBlank { renderInfo.ref.fileName },
                fileType = renderInfo.ref.fileType.ifBlank { "gen_ppt" },
                streaming = renderInfo.isStreaming,
                interactionDisabled = renderInfo.isRefReady,
            )
        }

        return if (preferRuntimeHtmlPages) {
            PptRenderPolicy.trimSource(base, renderInfo.isRefReady)
        } else {
            base.copy(interactionDisabled = false)
        }
    }
}
