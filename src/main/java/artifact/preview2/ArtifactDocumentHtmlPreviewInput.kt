/*
 * Immutable value holding one HTML preview's markup, source and base URLs, optional CSS, and the
 * flags that choose URL loading, fallback fetch, srcdoc rendering, auto-scroll and streaming.
 */
package artifact.preview2

import app.artifact5.ArtifactUserInfoInjection

internal data class ArtifactDocumentHtmlPreviewInput(
    val previewKey: String,
    val html: String,
    val sourceUrl: String,
    val baseUrl: String?,
    val customStyleCss: String?,
    val preferUrlPreview: Boolean,
    val allowSourceUrlFallbackFetch: Boolean,
    val useInlineSrcdocContainer: Boolean,
    val autoScrollToBottomOnUpdate: Boolean,
    val streaming: Boolean,
    val urlUserInfoInjection: ArtifactUserInfoInjection,
)
