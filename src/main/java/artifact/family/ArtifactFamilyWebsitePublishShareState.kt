/*
 * Models the website publish share panel and derives the shareable link from its mode and busy
 * flags.
 */
package artifact.family

import app.publish.website.PublishState

data class ArtifactFamilyWebsitePublishShareState(
    val visible: Boolean = false,
    val mode: PublishState = PublishState.Publish,
    val publishedUrl: String = "",
    val displayUrl: String = "",
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val isRemoteResolved: Boolean = false,
) {
    /**
     * Empty unless the panel is visible, Published and neither loading nor submitting; then a
     * non-blank displayUrl wins, so a blank displayUrl yields publishedUrl.
     */
    val shareUrl: String
        get() = displayUrl.takeIf { visible && mode == PublishState.Published && !loading && !submitting }
            ?.takeIf(String::isNotBlank)
            ?: publishedUrl.takeIf { visible && mode == PublishState.Published && !loading && !submitting }.orEmpty()
}
