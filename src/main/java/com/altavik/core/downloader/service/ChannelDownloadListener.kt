/*
 * Forwards okdownload lifecycle callbacks for one listener into a CallbackQueue, wrapping each as
 * a lambda that calls the matching DownloadTaskManager method instead of calling the manager
 * directly on the callback thread.
 */
package com.altavik.core.downloader.service

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist.Listener1Model
import app.download2.CallbackQueue

internal class ChannelDownloadListener(
    private val queue: CallbackQueue,
    private val manager: DownloadTaskManager
) : DownloadListener1() {

    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
        queue.offer { manager.retryLog(task, cause) }
    }

    override fun taskEnd(task: DownloadTask, cause: EndCause, e: Exception?, model: Listener1Model) {
        // Task end is the only callback handed to closeWith; every other callback uses offer.
        queue.closeWith { manager.failure(task, cause, e) }
    }

    override fun connected(task: DownloadTask, index: Int, increaseLength: Long, totalLength: Long) {
        // The block index is passed last here, after the lengths.
        queue.offer { manager.connectedLog(task, increaseLength, totalLength, index) }
    }

    override fun progress(task: DownloadTask, increaseLength: Long, totalLength: Long) {
        // Progress reports are routed to resumeDownload with the increment and total.
        queue.offer { manager.resumeDownload(task, increaseLength, totalLength) }
    }

    override fun taskStart(task: DownloadTask, model: Listener1Model) {
        queue.offer { manager.startDownload(task) }
    }
}
