package app.timeline

/** The user message row's name for a reference it shows. */
typealias MessageReference = ReferenceAttachment

/**
 * A file, image or artifact a user message refers to, as the message row shows it: a thumbnail or
 * a file card, with the ids and urls that open it.
 */
data class ReferenceAttachment(
    val id: String,
    val referenceType: ReferenceType,
    val name: String,
    val fileType: String,
    val mimeType: String,
    val iconRes: Int,
    val sizeLabel: String,
    val url: String,
    val stableKey: String,
    val fileId: String?,
    val artifactId: String?,
    val editFileId: String?,
    val versionId: String?,
    val businessType: String?,
    val refType: String,
    val fileUrl: String,
    val pdfUrl: String,
    val selected: Boolean,
) {
    /** A thumbnail for images, a file card for everything else. */
    enum class ReferenceType { Thumbnail, FileCard }
}
