/*
 * Derives the artifact action menu state from an ArtifactFamilyActionContext. A single gate,
 * hasFinalFacts, requires a finalized phase with final authority, an open action gate, no soft
 * intercept and no preview-only restriction. Most actions then also need ArtifactShareFactory or
 * ArtifactRequestFactory to produce a non-null request or option. Whole-item visibility is a wider
 * OR of individual actions plus a streaming preview.
 */
package artifact.preview

import artifact.family.ArtifactFamily
import com.cybetor.core.models.artifact.ArtifactContentPhase
import com.cybetor.core.models.resource.ResourceFileType

object ArtifactActionStateResolver {
    fun resolveActionState(context: ArtifactFamilyActionContext): ArtifactFamilyActionState {
        val facts = context.facts
        val actionGateOpen = context.actionContentEligible
        val previewOnly = facts.hasPreviewOnlyReason()
        // When any term fails, download, clone, quote, publish, knowledge, favorite and
        // downloaded-files all turn off and share becomes Hidden.
        val hasFinalFacts =
            facts.phase == ArtifactContentPhase.Finalized &&
                facts.hasFinalAuthority &&
                actionGateOpen &&
                !context.softInterceptActive &&
                !previewOnly
        val softIntercept = context.softInterceptActive
        val downloadableNow = hasFinalFacts && ArtifactShareFactory.isDownloadable(facts)
        val sessionEnabled = hasFinalFacts && ArtifactShareFactory.buildSessionRequest(facts) != null
        val quoteEnabled = hasFinalFacts && ArtifactRequestFactory.buildQuoteRequest(facts) != null
        val canPublish = hasFinalFacts && ArtifactShareFactory.buildShareOption(facts, context.websitePublishShareUrl) != null
        val knowledgeEligible = hasFinalFacts && ArtifactShareFactory.buildKnowledgeRequest(facts) != null
        val shareAvailability = if (hasFinalFacts) {
            ArtifactRequestFactory.resolveShareResult(facts, context.supportsCreateWithFile)
        } else {
            ArtifactRequestFactory.ShareResult.Hidden
        }
        val favoriteEligible = hasFinalFacts && context.favoriteVisible && ArtifactShareFactory.canPublish(facts)
        val showDownloadedFiles = hasFinalFacts &&
            context.showDownloadedFilesEntry &&
            ArtifactProjectIds.resolveProjectId(facts.context?.project) != null &&
            isNonMediaFile(facts.server.fileName)
        // Code visibility and the website download share this flag: it holds only for downloadable
        // Website artifacts.
        val websiteDownload = downloadableNow && context.family == ArtifactFamily.Website
        // Streaming keeps the item visible before final facts exist, unless the artifact is
        // restricted to preview.
        val previewInFlight = facts.phase == ArtifactContentPhase.Streaming && !previewOnly
        // Soft intercept hides the item even while streaming; otherwise any one listed action
        // shows it. Quote and publish alone do not make it visible.
        val itemVisible = !softIntercept &&
            (
                previewInFlight ||
                    websiteDownload ||
                    shareAvailability !is ArtifactRequestFactory.ShareResult.Hidden ||
                    knowledgeEligible ||
                    sessionEnabled ||
                    favoriteEligible ||
                    showDownloadedFiles
            )

        return ArtifactFamilyActionState(
            itemVisible = itemVisible,
            menuEnabled = hasFinalFacts && !context.savingToKnowledge,
            hasMenuIntercept = softIntercept,
            downloadEnabled = downloadableNow,
            cloneEnabled = sessionEnabled,
            requestChangesEnabled = quoteEnabled,
            favoritesVisible = favoriteEligible,
            showDownloadedFiles = showDownloadedFiles,
            codeVisible = websiteDownload,
            publishVisible = canPublish,
            addToKnowledgeVisible = knowledgeEligible,
            shareVisible = shareAvailability !is ArtifactRequestFactory.ShareResult.Hidden,
            shareRequiresUpgrade = shareAvailability is ArtifactRequestFactory.ShareResult.OpenCreateSheet,
            addToKnowledgeLoading = context.savingToKnowledge
        )
    }

    /**
     * Excludes generated posters, pictures and videos from the downloaded-files entry.
     */
    private fun isNonMediaFile(fileName: String): Boolean {
        val trimmed = fileName.trim()
        return ResourceFileType.parse(trimmed) != ResourceFileType.GEN_POSTER &&
            !ResourceFileType.isPic(fileName) &&
            !ResourceFileType.isVideo(fileName)
    }
}
