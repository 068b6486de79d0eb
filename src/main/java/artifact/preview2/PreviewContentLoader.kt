/*
 * Fetches an artifact's content by key through ArtifactFetcher, capped at MAX_CONTENT_BYTES, and
 * returns null when nothing or only whitespace comes back. Markdown content is normalized by
 * MarkdownNormalizer; other formats are returned unchanged.
 */
package artifact.preview2

import app.artifact6.ArtifactFetcher
import app.artifact6.MarkdownNormalizer

class PreviewContentLoader(
    private val contentFetcher: ArtifactFetcher,
) {
    suspend fun fetchContent(
        key: String,
        format: ArtifactDocumentFormat
    ): String? {
        val raw = contentFetcher.fetchArtifact(key, maxBytes = MAX_CONTENT_BYTES)?.takeIf { it.isNotBlank() }
            ?: return null
        return if (format == ArtifactDocumentFormat.Markdown) {
            MarkdownNormalizer.normalize(raw)
        } else {
            raw
        }
    }

    companion object {
        // Upper bound on the fetched content size: 5 MiB.
        private const val MAX_CONTENT_BYTES = 5L * 1024 * 1024
    }
}
