package upload2

import kotlinx.coroutines.flow.Flow

/**
 * The upload queue that screens use (served through TheRouter; UploadManager implements it). Every
 * call is scoped to the signed-in account; without one, reads return nothing.
 */
interface UploadService {
    /** The task's current state, or null when it is unknown to this account. */
    suspend fun getUploadState(taskId: TaskId): UploadState?

    suspend fun listUploads(filter: UploadTaskFilter): List<UploadState>

    /** Every state change of every task. */
    fun observeUploads(): Flow<UploadState>

    fun observeUploadState(taskId: TaskId): Flow<UploadState>

    /** Queues a new upload and returns its id. */
    suspend fun uploadFile(request: UploadRequest): TaskId

    /** Queues a failed or cancelled task again. */
    suspend fun waitForUpload(taskId: TaskId)

    /** Stops the task and removes it. */
    suspend fun removeUpload(taskId: TaskId)

    /** The remote file behind fileNo, or null. */
    suspend fun getFileInfo(fileNo: String): UploadedFileView?
}
