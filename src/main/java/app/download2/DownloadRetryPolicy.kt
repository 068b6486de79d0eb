/*
 * Allows a retry only for the block-offset error, and only on a task with a positive totalBytes
 * that is fully downloaded and counts as complete; for example, a totalBytes of 0 always refuses.
 */
package app.download2

import app.artifact.download.TaskStatus
import app.download.DownloadTaskEntity

internal object DownloadRetryPolicy {
    fun canRetry(task: DownloadTaskEntity, error: Exception?, downloadedBytes: Long): Boolean =
        error.isBlockOffsetError() && task.totalBytes > 0 && downloadedBytes >= task.totalBytes && task.isComplete()

    fun Exception?.isBlockOffsetError(): Boolean =
        this?.message?.contains("current offset on block-info isn't update correct") == true

    fun DownloadTaskEntity.isComplete(): Boolean =
        status == TaskStatus.COMPLETED ||
            (status == TaskStatus.RUNNING && progress >= 100 && downloadedBytes >= totalBytes)
}
