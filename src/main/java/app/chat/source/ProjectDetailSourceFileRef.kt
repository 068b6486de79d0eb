package app.chat.source

/**
 * Plain record of one referenced file, in which status is a raw Int and progress is a Double
 * rather than typed values.
 */
data class ProjectDetailSourceFileRef(
    val attachmentId: String,
    val externalFileId: String,
    val name: String,
    val fileType: String,
    val fileSize: Long,
    val fileUrl: String,
    val previewUrl: String,
    val thumbnailUrl: String,
    val status: Int,
    val progress: Double,
)
