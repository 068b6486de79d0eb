package com.altavik.core.downloader.service

import assist.ListenerAssist.DownloadModel
import causes.DownloadCause
import causes.ErrorCause
import app.download2.CallbackQueue
import listener.DelegatingListener
import tasks.DownloadTask

internal class ChannelDownloadListener(
    private val queue: CallbackQueue,
    private val manager: DownloadTaskManager
) : DelegatingListener() {

    override fun onRetry(task: DownloadTask, cause: DownloadCause) {
        // Manager work is queued through the callback queue rather than run on the listener's
        // calling thread.
        queue.offer { manager.retryLog(task, cause) }
    }

    override fun onFailure(task: DownloadTask, cause: ErrorCause, e: Exception?, model: DownloadModel) {
        // Failure goes through closeWith, unlike every other callback here, which uses offer.
        queue.closeWith { manager.failure(task, cause, e) }
    }

    override fun onConnected(task: DownloadTask, index: Int, increaseLength: Long, totalLength: Long) {
        queue.offer { manager.connectedLog(task, increaseLength, totalLength, index) }
    }

    override fun onResume(task: DownloadTask, increaseLength: Long, totalLength: Long) {
        queue.offer { manager.resumeDownload(task, increaseLength, totalLength) }
    }

    override fun onStart(task: DownloadTask, model: DownloadModel) {
        queue.offer { manager.startDownload(task) }
    }
}
