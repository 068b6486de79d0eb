/*
 * Immutable holder for one image of a multi-image My Works entry. Text fields default to empty
 * strings and size fields to null, so an instance can be built from any subset of fields.
 */
package app.projectdetail3

data class ProjectDetailMyWorksMultiImageItem(
    val id: String = "",
    val url: String = "",
    val previewUrl: String = "",
    val thumbnailUrl: String = "",
    val downloadUrl: String = "",
    val fileName: String = "",
    val fileType: String = "",
    val mimeType: String = "",
    val fileId: String = "",
    val artifactId: String = "",
    val versionId: String = "",
    val width: Int? = null,
    val height: Int? = null,
    val sizeBytes: Long? = null,
    val sourceMetaJson: String = "",
)
