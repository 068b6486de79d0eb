/*
 * Holds one artifact version as a flat record, linking session, artifact, question and request ids
 * to file, preview, zip and PDF URLs.
 */
package app.chat.session

/**
 * Equality is by value across all fields; version, status, createdAt, podcastInfo and similar
 * fields may be null, while most strings are non-null.
 */
data class GatewayArtifactVersionRow(
    val id: String,
    val sessionId: String,
    val artifactId: String,
    val websiteId: String?,
    val version: Int?,
    val questionId: String,
    val requestId: String,
    val status: Int?,
    val fileType: String,
    val kind: String,
    val viewType: String,
    val name: String,
    val title: String,
    val fileUrl: List<GatewayArtifactFileUrl>,
    val previewUrl: String,
    val zipUrl: String,
    val pdfUrl: String,
    val mimeType: String,
    val businessType: String,
    val softInterceptHit: Boolean?,
    val createdAt: Long?,
    val podcastInfo: GatewayArtifactPodcastInfo?,
    val isFavorite: Boolean?
)
