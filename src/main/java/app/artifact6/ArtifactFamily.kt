package app.artifact6

/** Builds an artifact entry's cache key and display name from the first non-blank of its candidates. */
internal object ArtifactFamily {
    fun buildKey(preferredId: String, fileId: String, artifactId: String, fallbackMessageId: String): String =
        listOf(preferredId, fileId, artifactId, fallbackMessageId).firstOrNull { it.isNotBlank() }?.trim().orEmpty()

    fun buildName(title: String, fileName: String, fileId: String): String =
        listOf(title, fileName, fileId).firstOrNull { it.isNotBlank() }?.trim().orEmpty()
}
