/*
 * Resolved outline URL and target ids from ArtifactDetailResolver.buildEntry; each may be null.
 */
package chat.pptoutline

data class ChatV2PptOutlineDetailEntry(
    val outlineUrl: String?,
    val artifactId: String?,
    val versionId: String?,
)
