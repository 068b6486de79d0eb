/*
 * A running upload reports through these calls: the uploaded file, the analysis submission with
 * its status, status changes whose extra fields default to null, and byte counts out of a total.
 */
package app.upload3

import upload2.ErrorCode
import upload2.UploadAnalysisFileView
import upload2.UploadStatus
import upload2.UploadedFileView

/**
 * Where a running upload reports its progress and status changes.
 */
interface StatusService {
    suspend fun upload(fileId: String, file: UploadedFileView)

    suspend fun submit(fileId: String, analysisFile: UploadAnalysisFileView, status: UploadStatus)

    suspend fun status(
        status: UploadStatus,
        progress: Int? = null,
        fileId: String? = null,
        errorCode: ErrorCode? = null,
        errorMessage: String? = null,
    )

    suspend fun fetchRange(uploadedBytes: Long, totalBytes: Long)
}
