/*
 * Carries the preview decision: content state, URL to load, and skeleton flag.
 */
package app.artifact4

data class ArtifactWebsitePreviewDecision(
    val contentState: WebsiteContentState,
    val contentFileUrl: String,
    val showSkeleton: Boolean,
)
