/*
 * Holds nullable display attributes of one artifact (naming, types, identifiers, several link
 * fields, size and page count) as a single value-compared record.
 */
package app.timeline

/**
 * Only urls is non-null, so readers must handle every other field being absent.
 */
data class GenericArtifactDisplayFacts(
    val title: String?,
    val fileName: String?,
    val fileType: String?,
    val mimeType: String?,
    val businessType: String?,
    val serverKind: String?,
    val viewType: String?,
    val artifactId: String?,
    val versionId: String?,
    val artifactVersion: String?,
    val previewUrl: String?,
    val fileUrl: String?,
    val pdfUrl: String?,
    val zipUrl: String?,
    val downloadUrl: String?,
    val urls: List<String>,
    val sizeBytes: Long?,
    val pageCount: Int?,
    val isNanoPpt: Boolean?,
    val usedNanoBanana: Boolean?
)
