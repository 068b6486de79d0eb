/*
 * Holds one upload task's stored record, including request metadata, transfer progress, server
 * results and error details. `toUploadTask` turns the record into an `UploadState`, choosing
 * between stored and server-side values.
 */
package app.upload

import upload2.ErrorCode
import upload2.PageSource
import upload2.UploadResourceType
import upload2.StorageBucket
import upload2.TaskId
import upload2.UploadAnalysisFileView
import upload2.UploadError
import upload2.UploadState
import upload2.UploadStatus
import upload2.UploadedFileView

/**
 * Several stored fields, such as `outsideUrl`, `projectId`, `traceSpec` and `ownerUid`, are not
 * passed into `UploadState`.
 */
data class UploadTaskEntity(
    val id: String,
    val requestId: Int,
    val clientKey: String?,
    val localFilePath: String?,
    val fileName: String,
    val fileType: String,
    val fileSize: Long,
    val outsideUrl: String,
    val resourceType: UploadResourceType,
    val storageBucket: StorageBucket,
    val businessFileType: String,
    val projectId: String?,
    val pageSource: PageSource?,
    val businessSource: Int?,
    val spaceId: String?,
    val saveCloud: Boolean,
    val needPollParseResult: Boolean,
    val bizTag: String?,
    val traceSpec: Map<String, String>,
    val fileId: String,
    val status: UploadStatus,
    val progress: Int,
    val uploadedBytes: Long,
    val totalBytes: Long,
    val remoteFile: UploadedFileView?,
    val analysisFile: UploadAnalysisFileView?,
    val errorCode: ErrorCode?,
    val errorMessage: String?,
    val createdAtMs: Long,
    val updatedAtMs: Long,
    val ownerUid: String,
) {
    /**
     * A blank or null `analysisFile.fileId` falls back to the stored `fileId`.
     */
    fun toUploadTask(): UploadState {
        // Values reported by the server take precedence over the locally stored ones.
        val resolvedFileId = analysisFile?.fileId?.takeIf { it.isNotBlank() } ?: fileId
        // A remote size of 0, a negative size or null keeps the stored size; for example, a remote
        // 0 with a stored 2048 gives 2048.
        val resolvedFileSize = remoteFile?.fileSize?.takeIf { it > 0L } ?: fileSize
        // Only a null remote type falls back, so a blank remote type is still used.
        val resolvedFileType = remoteFile?.fileType ?: fileType
        // The error exists only when `errorCode` is set; a message without a code is dropped, and
        // a null message becomes empty.
        val error = errorCode?.let { code ->
            UploadError(code = code, message = errorMessage.orEmpty())
        }
        return UploadState(
            taskId = TaskId(id),
            clientKey = clientKey,
            fileId = resolvedFileId,
            fileName = fileName,
            fileType = resolvedFileType,
            fileSize = resolvedFileSize,
            localFilePath = localFilePath,
            storageBucket = storageBucket,
            status = status,
            progress = progress,
            uploadedBytes = uploadedBytes,
            totalBytes = totalBytes,
            remoteFile = remoteFile,
            analysisFile = analysisFile,
            error = error,
            saveCloud = saveCloud,
            spaceId = spaceId,
        )
    }
}
