/*
 * Merges a fetched publish record into the previous publish display. With no record, it only
 * clears the loading and submitting flags. Otherwise ArtifactWebsitePublishChecker decides the
 * mode. The URL and subdomain then fall back through the record, the previous display and the
 * preview URL, depending on publish status and mode.
 */
package app.artifact4

import app.artifact6.ArtifactWebsitePublishDisplay
import app.publish.website.ArtifactWebsitePublishInfo
import app.publish.website.PublishState
import app.artifact2.ArtifactFamilyWebsitePublishInput
import artifact.family.ArtifactFamilySourceEnvelope
import com.altavik.shared.artifact.internal.website.ArtifactWebsitePublishChecker
import com.altavik.shared.artifact.internal.website.PublishStatus
import java.util.Locale

object WebsiteStateUpdater {
    fun buildPublishState(
        input: ArtifactFamilyWebsitePublishInput,
        renderInfo: ArtifactFamilySourceEnvelope,
        publishInfo: ArtifactWebsitePublishInfo?,
        previous: ArtifactWebsitePublishDisplay,
    ): ArtifactWebsitePublishDisplay {
        // A null record keeps every previous URL, mode and subdomain.
        if (publishInfo == null) {
            return previous.copy(visible = true, loading = false, submitting = false)
        }

        val inputState = ArtifactWebsitePublishChecker.resolveInputState(input, publishInfo)
        val renderingUrl = normalizeHttpUrl(renderInfo.ref.previewUrl)
        val statusIsPublished = publishInfo.publishStatus == PublishStatus.Published
        // True only in Publish mode when at least one URL source is non-blank; it gates the second
        // branch.
        val statusNeedsPublish = inputState == PublishState.Publish &&
            (
                publishInfo.publishUrl.isNotBlank() ||
                    previous.displayUrl.isNotBlank() ||
                    previous.publishedUrl.isNotBlank() ||
                    renderingUrl.isNotBlank()
                )
        val resolvedUrl = when {
            statusIsPublished -> {
                publishInfo.publishUrl.ifBlank {
                    previous.displayUrl.ifBlank { previous.publishedUrl }
                }
            }
            // This branch falls back to the preview URL, never to previous.publishedUrl.
            statusNeedsPublish -> {
                publishInfo.publishUrl
                    .ifBlank { previous.displayUrl }
                    .ifBlank { renderingUrl }
            }
            else -> ""
        }

        // publishedUrl is filled only for Published status, so a Publish-mode fallback appears in
        // displayUrl alone.
        return previous.copy(
            visible = true,
            mode = inputState,
            loading = false,
            submitting = false,
            publishedUrl = resolvedUrl.takeIf { publishInfo.publishStatus == PublishStatus.Published }.orEmpty(),
            displayUrl = resolvedUrl,
            subDomain = when {
                // Both branches keep the old subdomain when the record's subdomain is blank; any
                // other mode clears it.
                statusIsPublished -> publishInfo.subDomain.ifBlank { previous.subDomain }
                inputState == PublishState.Publish -> publishInfo.subDomain.ifBlank { previous.subDomain }
                else -> ""
            },
            authStatus = publishInfo.authStatus,
            hiddenWatermark = publishInfo.hiddenWatermark,
            isRemoteResolved = publishInfo.isRemoteResolved,
        )
    }

    fun normalizeHttpUrl(value: String): String {
        val trimmed = value.trim()
        val lower = trimmed.lowercase(Locale.US)
        return if (lower.startsWith("http://") || lower.startsWith("https://")) trimmed else ""
    }
}
