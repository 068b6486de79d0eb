/*
 * Holds one artifact version's identifiers, file links, size, page count and session flags as an
 * immutable value; websiteId is the only property that may be null.
 */
package app.project2

data class ProjectProductFamilyNavigationInfo(
    val artifactVersionId: String,
    val artifactId: String,
    val websiteId: String?,
    val version: Int,
    val status: Int,
    val fileType: String,
    val kind: String,
    val viewType: String,
    val name: String,
    val title: String,
    val fileUrls: List<String>,
    val previewUrl: String,
    val downloadUrl: String,
    val zipUrl: String,
    val pdfUrl: String,
    val mimeType: String,
    val sizeBytes: Long,
    val pageCount: Int,
    val outlineId: String,
    val isFavorite: Boolean,
    val softInterceptHit: Boolean,
    val sessionId: String,
)
