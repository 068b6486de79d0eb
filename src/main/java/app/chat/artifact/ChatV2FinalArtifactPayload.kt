/*
 * Holds one final chat artifact as an immutable value: identifiers, file and media details, URLs,
 * page lists, text, outline sections, poster pages and flags. Only lineageKey must be given; every
 * other property defaults to null, an empty collection, false, ArtifactKind.Unknown, or true for
 * final.
 */
package app.chat.artifact

/**
 * Most parameters share the type String?, so positional arguments can be swapped without a compile
 * error. Named arguments keep each value in its own field. Generated equals and hashCode compare
 * every property, including list and set contents.
 */
data class ChatV2FinalArtifactPayload(
    val lineageKey: String?,
    val strategyType: ArtifactKind = ArtifactKind.Unknown,
    val artifactId: String? = null,
    val agentArtifactId: String? = null,
    val artifactOutputId: String? = null,
    val websiteId: String? = null,
    val editFileId: String? = null,
    val title: String? = null,
    val fileName: String? = null,
    val fileType: String? = null,
    val mimeType: String? = null,
    val businessType: String? = null,
    val serverKind: String? = null,
    val viewType: String? = null,
    val version: String? = null,
    val versionId: String? = null,
    val previewUrl: String? = null,
    val fileUrl: String? = null,
    val pdfUrl: String? = null,
    val zipUrl: String? = null,
    val downloadUrl: String? = null,
    val urls: List<String> = emptyList(),
    val pages: List<String> = emptyList(),
    val pageCount: Int? = null,
    val width: Int? = null,
    val height: Int? = null,
    val sizeBytes: Long? = null,
    val contentText: String? = null,
    val summaryText: String? = null,
    val outlineId: String? = null,
    val pptId: String? = null,
    val imageLlmModel: String? = null,
    val outlineSections: List<ChatV2ArtifactOutlineSection> = emptyList(),
    val posterPages: List<ChatV2PosterPage> = emptyList(),
    val artifactMeta: String? = null,
    val extra: String? = null,
    val deliveryStatus: String? = null,
    val usedNanoBanana: Boolean = false,
    val actionIds: Set<String> = emptySet(),
    val softInterceptHit: Boolean = false,
    val `final`: Boolean = true
)
