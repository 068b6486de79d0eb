/*
 * Decides from the content state, load mode, streaming flag and source whether a PPT view is
 * renderable, ready to render or empty.
 */
package app.artifact.ppt

import artifact.family.ArtifactFamilySourceEnvelope

internal object PptRenderRules {
    /**
     * True only for a non-null source that holds a code block with non-blank code.
     */
    fun hasCodeContent(source: ArtifactPptSource?): Boolean =
        source?.codeBlocks?.any { it.code.isNotBlank() } == true

    fun isRenderable(
        renderInfo: ArtifactFamilySourceEnvelope,
        loadMode: ArtifactLoadMode,
        contentState: ContentState,
        source: ArtifactPptSource?,
    ): Boolean {
        // Code content makes the view not renderable here, yet isReadyForRender treats the same
        // case as ready.
        if (hasCodeContent(source)) return false
        return contentState != ContentState.Unsupported &&
            contentState != ContentState.Error &&
            (
                renderInfo.isStreaming ||
                    loadMode == ArtifactLoadMode.StreamingInProgress ||
                    contentState == ContentState.CodeSkeleton
                )
    }

    fun isReadyForRender(
        renderInfo: ArtifactFamilySourceEnvelope,
        source: ArtifactPptSource?,
        loadMode: ArtifactLoadMode,
        contentState: ContentState,
    ): Boolean {
        if (contentState == ContentState.Unsupported || contentState == ContentState.Error) return false
        if (hasCodeContent(source)) return true
        return renderInfo.isStreaming ||
            loadMode == ArtifactLoadMode.StreamingInProgress
    }

    fun isEmptyPpt(source: ArtifactPptSource?, totalPageCount: Int): Boolean {
        // A non-positive page count is never empty. With pages present, the view is empty when the
        // source is null, or when its URLs, HTML and code are all blank or absent.
        if (totalPageCount <= 0) return false
        val value = source ?: return true
        return value.pageUrls.all { it.isBlank() } &&
            value.pageHtmls.all { it.isBlank() } &&
            value.codeBlocks.all { it.code.isBlank() }
    }
}
