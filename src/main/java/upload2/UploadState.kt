/*
 * Immutable snapshot of one upload task: file metadata, storage bucket, status, byte progress, and
 * optional remote file, analysis result and error.
 */
package upload2

/**
 * All fields are vals, so a changed state is a new instance, e.g. via copy().
 */
data class UploadState(
    val taskId: TaskId,
    val clientKey: String?,
    val fileId: String,
    val fileName: String,
    val fileType: String,
    val fileSize: Long,
    val localFilePath: String?,
    val storageBucket: StorageBucket,
    val status: UploadStatus,
    val progress: Int,
    val uploadedBytes: Long,
    val totalBytes: Long,
    val remoteFile: UploadedFileView? = null,
    val analysisFile: UploadAnalysisFileView? = null,
    val error: UploadError? = null,
    val saveCloud: Boolean = false,
    val spaceId: String? = null,
)
