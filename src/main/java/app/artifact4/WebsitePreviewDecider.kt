/*
 * Picks how a website preview starts. A valid preview URL is loaded; without one, streaming or
 * detail view gets a skeleton, and anything else is unsupported.
 */
package app.artifact4

import artifact.family.ArtifactFamilySourceEnvelope
import artifact.preview.isDetailView
import java.net.URI

object WebsitePreviewDecider {
    fun decide(renderInfo: ArtifactFamilySourceEnvelope): ArtifactWebsitePreviewDecision {
        // Prefer the explicit HTTP preview URL.
        val contentFileUrl = sanitizeHttpUrl(renderInfo.ref.previewUrl)

        // A URL that passes sanitizeHttpUrl wins even while streaming, starting at Loading with no
        // skeleton.
        if (contentFileUrl.isNotBlank()) {
            return ArtifactWebsitePreviewDecision(
                contentState = WebsiteContentState.Loading,
                contentFileUrl = contentFileUrl,
                showSkeleton = false,
            )
        }

        // The skeleton state carries an empty URL, so nothing is loaded yet.
        if (renderInfo.isStreaming || renderInfo.isDetailView()) {
            return ArtifactWebsitePreviewDecision(
                contentState = WebsiteContentState.PreviewSkeleton,
                contentFileUrl = "",
                showSkeleton = true,
            )
        }

        return ArtifactWebsitePreviewDecision(
            contentState = WebsiteContentState.Unsupported,
            contentFileUrl = "",
            showSkeleton = false,
        )
    }

    fun sanitizeHttpUrl(value: String): String {
        val trimmed = value.trim()
        val valid = runCatching {
            val uri = URI(trimmed)
            val scheme = uri.scheme?.lowercase()
            (scheme == "http" || scheme == "https") && !uri.host.isNullOrBlank()
        }.getOrDefault(false)
        return trimmed.takeIf { valid }.orEmpty()
    }
}
