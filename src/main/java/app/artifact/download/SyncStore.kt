package app.artifact.download

import kotlinx.coroutines.flow.Flow

/**
 * The download task store the UI reads: every method but observeItems suspends; observeItems
 * returns the task's state flow directly.
 */
interface SyncStore {
    suspend fun fetchPage(downloadRequest: DownloadRequest): Any?

    suspend fun loadItem(taskId: TaskId): DownloadState?

    suspend fun upsertItem(taskId: TaskId, immediate: Boolean): Any?

    fun observeItems(taskId: TaskId): Flow<DownloadState>

    suspend fun removeItem(taskId: TaskId): Any?

    suspend fun deleteItem(downloadTaskFilter: DownloadTaskFilter): Any?

    suspend fun refreshItem(taskId: TaskId): Any?
}
