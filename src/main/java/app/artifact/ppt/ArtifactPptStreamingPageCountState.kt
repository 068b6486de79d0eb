/*
 * Carries the counts computed by ArtifactPptPageCounter.buildPageCountState; the nullable fields
 * stay null when no positive expected count applies.
 */
package app.artifact.ppt

internal data class ArtifactPptStreamingPageCountState(
    val streamingRealSlotCount: Int,
    val finalRenderablePageCount: Int,
    val placeholderPageCount: Int,
    val effectiveExpectedPageCount: Int?,
    val displayTotal: Int?,
    val currentPageCount: Int,
    val expectedPageCount: Int?,
    val failedPageCount: Int,
    val showGeneratingLoading: Boolean,
)
