/*
 * Handles files in list order, one at a time. For each file that yields an upload task, it submits
 * the task to UploadService, reads back the first state, and upserts the resulting item into the
 * controller. Composer-button uploads are also quoted at once. Files with no task are only logged.
 */
package app.chat.source

import app.landemex.LogRegistry
import com.cybetor.core.models.add_resource.UploadFileInfo
import kotlinx.coroutines.CoroutineScope
import upload2.UploadService

class EnqueueUploadsCoroutine(
    private val items: List<UploadFileInfo>,
    private val controller: SourceController,
    private val service: UploadService,
    private val origin: AttachmentOrigin,
) {
    suspend fun runBlock(coroutineScope: CoroutineScope) {
        items.forEach { file ->
            controller.buildUploadTask(file)?.let { uploadTask ->
                val taskId = service.uploadFile(uploadTask)
                // The same guard comes before every log here: a message is built only when logging
                // is enabled or forced and at least one logger is registered, and it is sent to
                // each logger.
                if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                    val message = "event=source_upload_enqueued origin=$origin session=${controller.describeText(controller.sessionId)} task=${controller.describeText(taskId.value)} request=${controller.describeTask(uploadTask)}"
                    for (logger in LogRegistry.loggers()) {
                        EnqueuedLogRef(logger).invoke("chat.project.detail.source", message, null)
                    }
                }
                // The state may be null, which the next log records as hasState=false.
                val initialState = service.getUploadState(taskId)
                if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                    val message = "event=source_upload_initial_query task=${controller.describeText(taskId.value)} hasState=${initialState != null} state=${controller.describeUpload(initialState)}"
                    for (logger in LogRegistry.loggers()) {
                        InitialQueryLogRef(logger).invoke("chat.project.detail.source", message, null)
                    }
                }
                // The service's current state is preferred, mapped with the controller's isCn
                // flag; with no state, the item is built from the task and its returned id.
                val initialItem = initialState?.let { ResourceMapper.fromUploadState(it, controller.isCn()) }
                    ?: ResourceMapper.fromUploadRequest(uploadTask, taskId)
                if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                    val message = "event=source_upload_initial_item origin=$origin item=${controller.describeItem(initialItem)}"
                    for (logger in LogRegistry.loggers()) {
                        InitialItemLogRef(logger).invoke("chat.project.detail.source", message, null)
                    }
                }
                controller.upsertItem(initialItem)
                if (origin == AttachmentOrigin.COMPOSER_ADD_BUTTON) {
                    // A null clientKey adds nothing to pendingReplaceIds, but the item is still
                    // quoted.
                    uploadTask.clientKey?.let { controller.pendingReplaceIds.add(it) }
                    controller.quoteOptimistic(initialItem)
                }
                // This keeps the let result non-null, so the run branch below runs only when
                // buildUploadTask returned null.
                Unit
            } ?: run {
                if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                    val message = "event=source_upload_request_skip reason=request_null origin=$origin file=${controller.summarizeUploadFile(file)}"
                    for (logger in LogRegistry.loggers()) {
                        RequestNullLogRef(logger).invoke("chat.project.detail.source", message, null)
                    }
                }
            }
        }
    }
}
