package com.altavik.core.downloader.service

import com.liulishuo.okdownload.DownloadTask
import app.artifact.download.TaskStatus
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause

class DownloadTaskManager {

    /**
     * Each nested class holds its arguments so the manager call can run later from a suspend
     * function.
     */
    class ServiceRunCoroutine(
        private val manager: DownloadTaskManager,
    ) {
        suspend fun run() {
            this.manager.pauseTimedOutTasks()
        }
    }

    class ResumeDownloadCoroutine(
        private val manager: DownloadTaskManager,
        private val task: DownloadTask,
        private val currentOffset: Long,
        private val totalLength: Long,
    ) {
        suspend fun run() {
            this.manager.resumeDownload(
                task = this.task,
                currentOffset = this.currentOffset,
                totalLength = this.totalLength,
            )
        }
    }

    class FailureCoroutine(
        private val manager: DownloadTaskManager,
        private val task: DownloadTask,
        private val cause: EndCause,
        private val exception: Exception,
    ) {
        suspend fun run() {
            // The cause and the exception are passed through as given.
            this.manager.handleTaskEnd(task, cause, exception)
        }
    }

    class StartLogCoroutine(
        private val manager: DownloadTaskManager,
        private val task: DownloadTask,
    ) {
        suspend fun run() {
            // The log line and the status change run only inside this callback, because the status
            // update needs the task id it supplies.
            manager.emitTaskId(task) { taskId ->
                this.writeStartLog(manager, task, taskId)
            }
        }

        fun writeStartLog(
            manager: DownloadTaskManager,
            task: DownloadTask,
            taskId: String,
        ) {
            manager.logTaskEvent(
                event = "download_task_start",
                task = task,
            )
            // Logging comes first, then the status is set to RUNNING. The retry path keeps the
            // same order.
            manager.updateStatusAsync(taskId, TaskStatus.RUNNING)
        }
    }

    class RetryLogCoroutine(
        private val manager: DownloadTaskManager,
        private val task: DownloadTask,
        private val resumeCause: ResumeFailedCause,
    ) {
        suspend fun run() {
            manager.emitTaskId(task) { taskId ->
                this.writeRetryLog(manager, task, resumeCause, taskId)
            }
        }

        fun writeRetryLog(
            manager: DownloadTaskManager,
            task: DownloadTask,
            resumeCause: ResumeFailedCause,
            taskId: String,
        ) {
            // This is the same as the start log except for the event name and the resume cause in
            // the extra field.
            manager.logTaskEvent(
                event = "download_task_retry",
                task = task,
                extra = "resumeCause=$resumeCause",
            )
            manager.updateStatusAsync(taskId, TaskStatus.RUNNING)
        }

    }

    class ConnectedLogCoroutine(
        private val manager: DownloadTaskManager,
        private val task: DownloadTask,
        private val currentOffset: Long,
        private val totalLength: Long,
        private val blockCount: Int,
    ) {
        suspend fun run() {
            // The connected log is written only from inside this callback, after the offset and
            // total length have been passed to the manager's check.
            manager.checkProgressAndValidate(task, currentOffset, totalLength) { taskId ->
                this.writeConnectedLog(
                    manager = manager,
                    task = task,
                    blockCount = this.blockCount,
                    currentOffset = this.currentOffset,
                    totalLength = totalLength,
                    taskId = taskId,
                )
            }
        }

        fun writeConnectedLog(
            manager: DownloadTaskManager,
            task: DownloadTask,
            blockCount: Int,
            currentOffset: Long,
            totalLength: Long,
            taskId: String,
        ) {
            manager.logTaskEvent(
                event = "download_task_connected",
                task = task,
                extra = "blockCount=$blockCount currentOffset=$currentOffset totalLength=$totalLength",
            )
        }
    }
}
