/*
 * Private helpers for the document preview: URL checks, a test for whether a source can be
 * previewed, the choice of generating indicator, and building an ArtifactSourceRef from raw HTML.
 */
package artifact.preview2

import app.artifact.ppt.ArtifactLoadMode
import app.artifact.ppt.ContentState

import app.common.ids.ResourceIds
import artifact.preview.ArtifactVisibilityState

/**
 * Converting through UInt keeps negative hash codes unsigned, so a hash of -1 becomes "ffffffff"
 * rather than "-1".
 */
private fun hashToHex(value: String): String = value.hashCode().toUInt().toString(16)

internal fun isHttpUrl(value: String): Boolean {
    val normalized = value.trim()
    return normalized.startsWith("https://", ignoreCase = true) || normalized.startsWith("http://", ignoreCase = true)
}

private fun sourceUrlMatches(source: ArtifactDocumentSource?, source_url: String): Boolean {
    val currentUrl = source?.sourceFileUrl.orEmpty()
    val targetUrl = source_url.trim()
    // A blank URL on either side counts as a match, so an empty stored URL accepts any target;
    // only two non-blank URLs have to be equal.
    return currentUrl.isBlank() || targetUrl.isBlank() || currentUrl == targetUrl
}

private fun isPreviewable(source: ArtifactDocumentSource): Boolean {
    // Markdown is always previewable; other formats need cached preview HTML, or an empty rawCode
    // together with an http(s) source URL.
    return source.format == ArtifactDocumentFormat.Markdown ||
        source.previewHtmlSource.isNotBlank() ||
        (source.rawCode.isBlank() && isHttpUrl(source.sourceFileUrl))
}

private fun loadingStateFor(loadMode: ArtifactLoadMode, family: ContentState): ArtifactVisibilityState {
    // The generating indicator shows only while streaming, and hides once content is Unsupported
    // or Error even before streaming ends.
    val shouldShowLoading = loadMode == ArtifactLoadMode.StreamingInProgress &&
        family != ContentState.Unsupported &&
        family != ContentState.Error
    return if (shouldShowLoading) {
        ArtifactVisibilityState.Visible(ResourceIds.artifactGenerating)
    } else {
        ArtifactVisibilityState.Hidden
    }
}

private fun buildSourceRef(rawKey: String, source: ArtifactDocumentSource?): ArtifactSourceRef {
    val document = HtmlTextExtractor.parseDocument(rawKey)
    // When parsing fails, the ref reuses the source's cached HTML and signature, and the raw text
    // is flattened to plain text.
    if (document == null) {
        return ArtifactSourceRef(
            htmlSource = source?.previewHtmlSource.orEmpty(),
            reason = source?.previewRenderableSignature.orEmpty(),
            fallbackText = HtmlTextExtractor.toPlainText(rawKey),
        )
    }

    // The cached preview HTML is reused only while its signature matches the parsed document.
    val htmlSource = source
        ?.takeIf { it.previewRenderableSignature == document.bodySignature }
        ?.previewHtmlSource
        .orEmpty()
        .ifBlank { document.body }

    // In this branch the reason is always the parsed body signature, whether or not the cached
    // HTML was reused.
    return ArtifactSourceRef(
        htmlSource = htmlSource,
        reason = document.bodySignature,
        fallbackText = document.reason,
    )
}
