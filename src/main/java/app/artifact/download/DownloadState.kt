/*
 * Immutable snapshot of one download task: its status, progress, byte counts, checksum state and
 * an error that is null when there is none.
 */
package app.artifact.download

data class DownloadState(
    val taskId: TaskId,
    val url: String,
    val filePath: String,
    val status: TaskStatus,
    val progress: Int,
    val downloadedBytes: Long,
    val totalBytes: Long,
    val checksumState: ChecksumState,
    val error: DownloadError?
)
