/*
 * Reports a task as complete only when it is RUNNING with a positive total, and its downloaded
 * bytes, progress and on-disk file length all reach that total.
 */
package app.download2

import app.artifact.download.TaskStatus
import app.download.DownloadTaskEntity

internal object CompletionChecker {
    fun isCompleted(entity: DownloadTaskEntity, fileLength: Long): Boolean {
        return entity.status == TaskStatus.RUNNING &&
            entity.totalBytes > 0L &&
            entity.downloadedBytes >= entity.totalBytes &&
            entity.progress >= 100 &&
            fileLength >= entity.totalBytes
    }
}
