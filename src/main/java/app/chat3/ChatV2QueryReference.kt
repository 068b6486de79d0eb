/*
 * Holds one reference attached to a chat query as an immutable value: a nullable type tag,
 * required display text, optional file, media, version and skill attributes, and the untyped
 * source map kept in raw.
 */
package app.chat3

/**
 * Only displayText must be non-null; refType must be passed but may be null. Every other field
 * defaults to null, and raw defaults to an empty map, so a reference can be built from partial
 * data.
 */
data class ChatV2QueryReference(
    val refType: String?,
    val displayText: String,
    val fileId: String? = null,
    val fileName: String? = null,
    val fileType: String? = null,
    val fileUrl: String? = null,
    val previewUrl: String? = null,
    val pdfUrl: String? = null,
    val fileSize: Long? = null,
    val localUrl: String? = null,
    val artifactId: String? = null,
    val editFileId: String? = null,
    val versionId: String? = null,
    val businessType: String? = null,
    val duration: Long? = null,
    val thumbnailUrl: String? = null,
    val src: String? = null,
    val skillName: String? = null,
    val legacySubOfficeId: String? = null,
    val skillId: String? = null,
    val skillKey: String? = null,
    val iconUrl: String? = null,
    val darkIconUrl: String? = null,
    val raw: Map<*, *> = emptyMap<String, Any>(),
)
