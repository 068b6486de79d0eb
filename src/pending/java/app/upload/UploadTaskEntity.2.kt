package app.upload

import upload2.ErrorCode
import upload2.PageSource
import upload2.ResourceType2
import upload2.StorageBucket
import upload2.UploadAnalysisFileView
import upload2.UploadStatus
import upload2.UploadedFileView

/**
 * A persisted upload task. Enums are stored by constant name and traceSpec as escaped key=value
 * lines. ownerUid scopes every lookup by id. Renaming an enum constant makes older rows fail to
 * load.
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
    val resourceType: ResourceType2,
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
)
