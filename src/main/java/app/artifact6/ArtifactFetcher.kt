package app.artifact6

/**
 * Fetches the text at a url, reading at most maxBytes; null when nothing could be read.
 */
interface ArtifactFetcher {
    suspend fun fetchArtifact(url: String, maxBytes: Long): String?
}
