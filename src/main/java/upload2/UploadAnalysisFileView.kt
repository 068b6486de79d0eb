/*
 * Holds one uploaded file's ids, URLs, size, progress and status for display.
 */
package upload2

data class UploadAnalysisFileView(
    val fileId: String,
    val fileName: String,
    val fileType: String,
    val fileUrl: String,
    val previewUrl: String,
    val thumbnailUrl: String,
    val progress: Int,
    val status: Int,
    val fileSize: Long,
)
