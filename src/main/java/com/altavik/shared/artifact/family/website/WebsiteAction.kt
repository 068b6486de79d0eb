/*
 * Lists the actions the website publishing screen can raise, from opening and closing its sheets
 * to reporting publish and unpublish outcomes and analytics, each tied to a render token.
 */
package com.altavik.shared.artifact.family.website

import com.altavik.shared.artifact.internal.website.BadgeVisibility
import com.altavik.shared.artifact.internal.website.ShareScope
import app.artifact6.ArtifactWebsitePublishDisplay
import artifact.family.ArtifactFamilyRenderToken

sealed interface WebsiteAction {
    /**
     * Every case must supply this token, so a handler can read it without matching on the case
     * first.
     */
    val token: ArtifactFamilyRenderToken

    /**
     * Carries the full display data, so the sheet can be built from the action alone.
     */
    data class OpenWebsitePublishInfoSheet(
        val display: ArtifactWebsitePublishDisplay,
        override val token: ArtifactFamilyRenderToken,
    ) : WebsiteAction

    data class CopyWebsitePublishedUrl(
        val url: String,
        override val token: ArtifactFamilyRenderToken,
    ) : WebsiteAction

    data class CloseWebsitePublishInfoSheet(
        override val token: ArtifactFamilyRenderToken,
    ) : WebsiteAction

    /**
     * Carries both the subdomain and the full published url, so the edit sheet gets both without
     * deriving one from the other.
     */
    data class OpenWebsiteDomainEditSheet(
        val subDomain: String,
        val publishedUrl: String,
        override val token: ArtifactFamilyRenderToken,
    ) : WebsiteAction

    data class OpenWebsiteBadgeLandingPage(
        override val token: ArtifactFamilyRenderToken,
    ) : WebsiteAction

    data class OpenWebsiteBadgeMemberWall(
        override val token: ArtifactFamilyRenderToken,
    ) : WebsiteAction

    /**
     * Only the success case carries the resulting url; the failure and unpublish cases carry
     * nothing but the token.
     */
    data class WebsitePublishSuccess(
        val url: String,
        override val token: ArtifactFamilyRenderToken,
    ) : WebsiteAction

    /** The publish call came back for the current page, before its outcome is shown. */
    data class WebsitePublishCompleted(
        override val token: ArtifactFamilyRenderToken,
    ) : WebsiteAction

    data class WebsitePublishFailed(
        override val token: ArtifactFamilyRenderToken,
    ) : WebsiteAction

    data class WebsiteUnpublishSuccess(
        override val token: ArtifactFamilyRenderToken,
    ) : WebsiteAction

    data class WebsiteUnpublishFailed(
        override val token: ArtifactFamilyRenderToken,
    ) : WebsiteAction

    /**
     * Flat analytics payload: action, result, error message, publish action and membership are
     * free-form strings, and the two next-state fields may be null.
     */
    data class NotifyWebsiteAnalytics(
        override val token: ArtifactFamilyRenderToken,
        val action: String,
        val result: String,
        val errorMessage: String,
        val nextAuth: ShareScope?,
        val nextWatermark: BadgeVisibility?,
        val publishAction: String,
        val membership: String,
    ) : WebsiteAction
}
