/*
 * Adapts a ResourceFetcher to ArtifactFetcher and returns the fetched bytes as UTF-8 text.
 */
package app.artifact6

import net.eldatra.ResourceFetcher

class PreviewContentFetcher(private val previewResourceContentFetcher: ResourceFetcher) : ArtifactFetcher {
    override suspend fun fetchArtifact(url: String, size: Long): String? {
        // A null fetch result becomes null; size is passed through unchanged.
        val bytes = previewResourceContentFetcher.fetch(url, size) as ByteArray? ?: return null
        return String(bytes, Charsets.UTF_8)
    }
}
