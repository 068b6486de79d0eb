/*
 * Derives page counts for a PPT view from page HTML, page URLs or code blocks, plus generation
 * progress, and returns them as one ArtifactPptStreamingPageCountState. HTML pages take precedence
 * over URLs, and code block page numbers are used only when both lists are empty. The expected,
 * failed, placeholder and display-total values are zeroed or nulled once the final artifact has
 * arrived.
 */
package app.artifact.ppt

import app.artifact6.ArtifactCodeBlock
import artifact.family.ArtifactFamilyGenerationProgress

internal object ArtifactPptPageCounter {
    /**
     * Counts non-blank entries of pageHtmls whenever that list has entries, even if every entry is
     * blank; pageUrls is used only when pageHtmls is empty.
     */
    fun countNonBlank(pageHtmls: List<String>, pageUrls: List<String>): Int =
        if (pageHtmls.isNotEmpty()) {
            pageHtmls.count { it.isNotBlank() }
        } else {
            pageUrls.count { it.isNotBlank() }
        }

    fun buildPageCountState(
        loadMode: ArtifactLoadMode,
        pageHtmls: List<String>,
        pageUrls: List<String>,
        codeBlocks: List<ArtifactCodeBlock>,
        generationProgress: ArtifactFamilyGenerationProgress,
        isMember: Boolean,
    ): ArtifactPptStreamingPageCountState {
        val finalArtifactReceived = generationProgress.finalArtifactReceived
        // Kept only while the final artifact is still pending and the reported count is positive;
        // otherwise it is null, which also nulls every expected-based value below.
        val expectedPageCount = generationProgress.expectedPageCount?.takeIf { !finalArtifactReceived && it > 0 }
        val failedPageCount = if (finalArtifactReceived) {
            0
        } else {
            (generationProgress.failedPageCount ?: 0).coerceAtLeast(0)
        }
        // Expected page slots are capped at 60.
        val effectiveExpectedPageCount = expectedPageCount
            ?.let { (it - failedPageCount).coerceAtLeast(0) }
            ?.takeIf { it > 0 }
            ?.let { PptRenderPolicy.limitCount(it, isMember).coerceAtMost(60) }
        val streamingRealSlotCount = PptRenderPolicy.limitCount(
            estimatePlaceholderCount(pageHtmls, pageUrls, codeBlocks),
            isMember,
        )
        val finalRenderablePageCount = countNonBlank(pageHtmls, pageUrls)
        val currentPageCount = streamingRealSlotCount.coerceAtLeast(1)
        val showGeneratingLoading = loadMode == ArtifactLoadMode.StreamingInProgress && !finalArtifactReceived
        // Placeholder slots cover the largest of the effective expected count, the real slot count
        // and 1, are limited by the policy, and are capped at 60 unless the real slot count is
        // higher. Example: effective expected 8 and real 3 give a target of 8.
        val placeholderPageCount = if (!showGeneratingLoading) {
            0
        } else {
            val targetSlotCount = effectiveExpectedPageCount?.let { maxOf(it, streamingRealSlotCount, 1) }
                ?: maxOf(streamingRealSlotCount, 1)
            PptRenderPolicy.limitCount(targetSlotCount, isMember)
                .coerceAtMost(maxOf(60, streamingRealSlotCount))
        }
        val displayTotal = effectiveExpectedPageCount?.let { maxOf(it, currentPageCount) }

        return ArtifactPptStreamingPageCountState(
            streamingRealSlotCount = streamingRealSlotCount,
            finalRenderablePageCount = finalRenderablePageCount,
            placeholderPageCount = placeholderPageCount,
            effectiveExpectedPageCount = effectiveExpectedPageCount,
            displayTotal = displayTotal,
            currentPageCount = currentPageCount,
            expectedPageCount = expectedPageCount,
            failedPageCount = failedPageCount,
            showGeneratingLoading = showGeneratingLoading,
        )
    }

    private fun estimatePlaceholderCount(
        pageHtmls: List<String>,
        pageUrls: List<String>,
        codeBlocks: List<ArtifactCodeBlock>,
    ): Int {
        if (pageHtmls.isNotEmpty()) {
            // Takes the position of the last non-blank page plus one, so blank pages in the middle
            // still occupy slots. For example, ["a", "", "b", ""] gives 3, while countNonBlank
            // gives 2, and an all-blank list gives 0.
            return pageHtmls.indexOfLast { it.isNotBlank() } + 1
        }
        if (pageUrls.isNotEmpty()) {
            return pageUrls.count { it.isNotBlank() }
        }
        // Uses the highest page number among the code blocks, with a missing pageNum counted as 0;
        // no code blocks gives 0.
        val maxCodePage = codeBlocks
            .maxOfOrNull { it.pageNum ?: 0 }
            ?: 0
        return maxCodePage
    }
}
