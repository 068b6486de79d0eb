/*
 * Declares the closed set of one-time effects that artifact code can emit, each one a request for
 * whoever receives it to act. Cases without data are data objects, so every instance of one is
 * equal to every other. Cases with data are data classes, whose equality compares all their
 * fields. Because the interface is sealed, a when over it can be exhaustive without an else
 * branch, and adding a case breaks every such when until it handles the new case.
 */
package com.altavik.shared.artifact.internal

import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import app.artifact6.ArtifactWebsitePublishDisplay
import app.session.ui.ArtifactShareRequest
import app.session.ui.DirectUrlShareRequest
import app.artifact2.SourceType

sealed interface ArtifactSideEffect {
    data object Close : ArtifactSideEffect

    data class OpenExternalUrl(val url: String) : ArtifactSideEffect

    /**
     * Bundles the open request with the source type, file id, title and a showQuoteOption flag, so
     * one event carries all five values.
     */
    data class OpenCreateWithFileSheet(
        val request: ArtifactOpenRequest,
        val sourceType: SourceType,
        val fileId: String,
        val title: String,
        val showQuoteOption: Boolean,
    ) : ArtifactSideEffect

    data class QuoteArtifact(val request: ArtifactOpenRequest) : ArtifactSideEffect

    data class QuoteCreateWithFile(val request: ArtifactOpenRequest) : ArtifactSideEffect

    data class SaveToKnowledge(val request: ArtifactOpenRequest) : ArtifactSideEffect

    data class OpenDownloadOptions(
        val request: ArtifactDownloadRequest,
    ) : ArtifactSideEffect

    /**
     * projectId is nullable, so handlers must accept an event with no project, while entrySource
     * is always present.
     */
    data class OpenDownloadedFiles(
        val projectId: String?,
        val entrySource: String,
    ) : ArtifactSideEffect

    data class OpenArtifactShare(val request: ArtifactShareRequest) : ArtifactSideEffect

    data class OpenDirectUrlShare(val request: DirectUrlShareRequest) : ArtifactSideEffect

    /**
     * All six values are non-null Strings, so the sender must supply each one when raising the
     * report event.
     */
    data class OpenReportSheet(
        val sessionId: String,
        val projectId: String,
        val questionId: String,
        val requestId: String,
        val taskId: String,
        val copyText: String,
    ) : ArtifactSideEffect

    data object OpenCloudSpaceExceeded : ArtifactSideEffect

    data object OpenDownloadUpgradeWall : ArtifactSideEffect

    data object OpenSoftInterceptWall : ArtifactSideEffect

    data object OpenWebsiteBadgeMemberWall : ArtifactSideEffect

    data object OpenWebsiteBadgeLandingPage : ArtifactSideEffect

    data class OpenWebsiteDomainEditSheet(
        val subDomain: String,
        val publishedUrl: String,
    ) : ArtifactSideEffect

    data class OpenWebsitePublishInfoSheet(
        val display: ArtifactWebsitePublishDisplay,
    ) : ArtifactSideEffect

    data object CloseWebsitePublishInfoSheet : ArtifactSideEffect

    data class CopyWebsitePublishedUrl(val url: String) : ArtifactSideEffect

    /**
     * failureMessageRes defaults to null, so callers that pass only a success value send no
     * failure value; both message values are Ints rather than text.
     */
    data class CopyToClipboard(
        val text: String,
        val successMessageRes: Int,
        val failureMessageRes: Int? = null,
    ) : ArtifactSideEffect

    data class ShowToastRes(val messageRes: Int) : ArtifactSideEffect

    data object DownloadStarted : ArtifactSideEffect

    data object DownloadUnavailable : ArtifactSideEffect

    /**
     * Of the four website publish outcomes, only a successful publish carries data: the resulting
     * url.
     */
    data class WebsitePublishSuccess(
        val url: String,
    ) : ArtifactSideEffect

    data object WebsiteUnpublishSuccess : ArtifactSideEffect

    data object WebsitePublishFailed : ArtifactSideEffect

    data object WebsiteUnpublishFailed : ArtifactSideEffect
}
