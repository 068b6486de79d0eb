/*
 * Defines the closed set of one-off actions an artifact family screen emits for its host to carry
 * out, such as toasts, tab selection, downloads, shares, reports, clipboard copies and external
 * URLs. Every variant except InvalidRequest and Close also implements TokenHolder and carries the
 * ArtifactFamilyRenderToken it was produced under, so a consumer can tie each action to the render
 * that caused it. Because the interface is sealed, a when over ArtifactFamilyAction must cover
 * every variant.
 */
package com.altavik.shared.artifact.family

import app.artifact2.ArtifactReportRequest
import app.session.ui.ArtifactShareRequest
import app.session.ui.DirectUrlShareRequest
import artifact.family.ArtifactFamily
import artifact.family.ArtifactFamilyRenderToken
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactTab

sealed interface ArtifactFamilyAction {
    /**
     * InvalidRequest and Close are singletons with no token, so they cannot be tied to a
     * particular render.
     */
    data object InvalidRequest : ArtifactFamilyAction
    data object Close : ArtifactFamilyAction
    data class ShowToastRes(
        val messageRes: Int,
        override val token: ArtifactFamilyRenderToken,
    ) : ArtifactFamilyAction, TokenHolder
    data class SelectFamilyTab(
        val family: ArtifactFamily,
        val tab: ArtifactTab,
        override val token: ArtifactFamilyRenderToken,
    ) : ArtifactFamilyAction, TokenHolder
    data class OpenDownloadedFiles(
        val projectId: String?,
        val entrySource: String,
        override val token: ArtifactFamilyRenderToken,
    ) : ArtifactFamilyAction, TokenHolder
    data class OpenDownloadOptions(
        val request: ArtifactDownloadRequest,
        override val token: ArtifactFamilyRenderToken,
    ) : ArtifactFamilyAction, TokenHolder
    data class OpenDirectUrlShare(
        val request: DirectUrlShareRequest,
        override val token: ArtifactFamilyRenderToken,
    ) : ArtifactFamilyAction, TokenHolder
    data class OpenArtifactShare(
        val request: ArtifactShareRequest,
        override val token: ArtifactFamilyRenderToken,
    ) : ArtifactFamilyAction, TokenHolder
    data class OpenReportSheet(
        val request: ArtifactReportRequest,
        override val token: ArtifactFamilyRenderToken,
    ) : ArtifactFamilyAction, TokenHolder
    /**
     * failureMessageRes is nullable while successMessageRes is not, so a copy action always has a
     * success message but may have no failure message.
     */
    data class CopyToClipboard(
        val text: String,
        val successMessageRes: Int,
        val failureMessageRes: Int?,
        override val token: ArtifactFamilyRenderToken,
    ) : ArtifactFamilyAction, TokenHolder
    data class OpenExternalUrl(
        val url: String,
        override val token: ArtifactFamilyRenderToken,
    ) : ArtifactFamilyAction, TokenHolder
    data class OpenSoftInterceptWall(override val token: ArtifactFamilyRenderToken) : ArtifactFamilyAction, TokenHolder
    data class OpenCloudSpaceExceeded(override val token: ArtifactFamilyRenderToken) : ArtifactFamilyAction, TokenHolder
}
