package app.upload4

import app.upload3.StatusService
import kotlinx.coroutines.sync.withLock
import upload2.ErrorCode
import upload2.UploadAnalysisFileView
import upload2.UploadStatus
import upload2.UploadedFileView

/**
 * Every callback runs under manager.mutex, so nothing called inside may take that mutex again.
 */
private class StatusServiceAdapter(
    private val manager: UploadManager,
    private val taskId: String,
    private val scope: LandeMexContentIntent,
) : StatusService {
    /**
     * Computed once, so every update from this adapter carries the same key.
     */
    private val clientKey = scope.clientKey()

    override suspend fun fetchRange(uploadedBytes: Long, totalBytes: Long) {
        manager.mutex.withLock {
            // Updates from a session that is no longer active are dropped; returning here also
            // releases the lock.
            if (!manager.isActiveSession(scope)) return
            // Only a non-null store result is published, still under the lock, so publish order
            // follows store order.
            manager.store.updateUploadProgress(
                taskId = taskId,
                clientKey = clientKey,
                uploadedBytes = uploadedBytes,
                totalBytes = totalBytes,
                updatedAtMs = manager.clock.millis(),
            )?.also(manager::publishTask)
        }
    }

    override suspend fun status(
        status: UploadStatus,
        progress: Int?,
        fileId: String,
        errorCode: ErrorCode?,
        errorMessage: String?,
    ) {
        manager.mutex.withLock {
            if (!manager.isActiveSession(scope)) return
            manager.store.transitionStatusWithDefaults(
                taskId = taskId,
                clientKey = clientKey,
                status = status,
                progress = progress,
                fileId = fileId,
                updatedAtMs = manager.clock.millis(),
                errorCode = errorCode,
                errorMessage = errorMessage,
            )?.also(manager::publishTask)
        }
    }

    override suspend fun submit(
        fileId: String,
        analysisFile: UploadAnalysisFileView,
        status: UploadStatus,
    ) {
        manager.mutex.withLock {
            if (!manager.isActiveSession(scope)) return
            manager.store.transitionStatusWithDefaults(
                taskId = taskId,
                clientKey = clientKey,
                status = status,
                progress = analysisFile.progress,
                fileId = fileId,
                analysisFile = analysisFile,
                updatedAtMs = manager.clock.millis(),
                errorCode = ErrorCode.PARSE_FAILED.takeIf { status == UploadStatus.PARSE_FAILED },
                errorMessage = "analysis failed".takeIf { status == UploadStatus.PARSE_FAILED },
            )?.also(manager::publishTask)
        }
    }

    override suspend fun upload(fileId: String, file: UploadedFileView) {
        manager.mutex.withLock {
            if (!manager.isActiveSession(scope)) return
            // Always records UPLOADING, whatever the previous status was.
            manager.store.transitionStatusWithDefaults(
                taskId = taskId,
                clientKey = clientKey,
                status = UploadStatus.UPLOADING,
                fileId = fileId,
                uploadedFile = file,
                updatedAtMs = manager.clock.millis(),
            )?.also(manager::publishTask)
        }
    }
}
