/*
 * Uploads one file and keeps its attachment in the input view model in step with the upload. It
 * builds the request under the resolved attachment key, starts the upload and records the task ID
 * in the fragment's results map. It then applies the current state if there is one and observes
 * further states with the fragment's view lifecycle owner. Any failure except cancellation marks
 * the attachment UPLOAD_FAILED with zero progress and the error message.
 */
package com.altavik.feature.home_input

import app.chat.input.AttachmentStatus
import app.home.input2.HomeInputAttachment
import com.cybetor.core.models.add_resource.UploadFileInfo
import upload2.UploadService
import kotlin.coroutines.cancellation.CancellationException

private class UploadFallbackJob(
    private val api: UploadService,
    private val fragment: HomeInputFragment,
    private val info: UploadFileInfo,
    private val uiState: HomeInputAttachment
) {
    suspend operator fun invoke() {
        // runCatching also catches CancellationException, so the handler rethrows it rather than
        // recording cancellation as a failed upload.
        runCatching {
            val request = toUploadRequest(fragment, info, resolveAttachmentKey(fragment, uiState))
            val taskId = api.uploadFile(request)
            fragment.getResultsByKey().put(resolveAttachmentKey(fragment, uiState), taskId)
            api.getUploadState(taskId)?.let { state ->
                fragment.getInputViewModel().updateAttachment(mapAttachment(fragment, state, uiState))
            }
            observeAttachment(fragment, fragment.viewLifecycleOwner, taskId, uiState)
        }.getOrElse { error ->
            if (error is CancellationException) throw error
            fragment.getInputViewModel().updateAttachment(
                uiState.copy(
                    status = AttachmentStatus.UPLOAD_FAILED,
                    progress = 0f,
                    error = error.message
                )
            )
        }
    }
}
