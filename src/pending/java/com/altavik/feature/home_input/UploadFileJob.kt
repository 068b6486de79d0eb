/*
 * Uploads one file and keeps its attachment in the input view model in step. It observes with a
 * lifecycle owner supplied by the caller rather than the fragment's view lifecycle owner.
 */
package com.altavik.feature.home_input

import androidx.lifecycle.LifecycleOwner
import app.chat.input.AttachmentStatus
import app.home.input2.HomeInputAttachment
import com.cybetor.core.models.add_resource.UploadFileInfo
import upload2.UploadService
import kotlin.coroutines.cancellation.CancellationException

private class UploadFileJob(
    private val api: UploadService,
    private val fragment: HomeInputFragment,
    private val info: UploadFileInfo,
    private val uiState: HomeInputAttachment,
    private val lifecycleOwner: LifecycleOwner
) {
    /**
     * Any exception other than cancellation from building the request, uploading or observing marks the attachment
     * UPLOAD_FAILED with progress reset to 0.
     */
    suspend operator fun invoke() {
        // runCatching also catches CancellationException, so the handler rethrows it rather than
        // recording a failed upload.
        runCatching {
            val request = toUploadRequest(fragment, info, resolveAttachmentKey(fragment, uiState))
            val taskId = api.uploadFile(request)
            // The task ID is stored before any state is read, so the attachment key still maps to
            // the task if getUploadState or observeAttachment later throws.
            fragment.getResultsByKey().put(resolveAttachmentKey(fragment, uiState), taskId)
            // A null state skips this immediate update, and observation still starts.
            api.getUploadState(taskId)?.let { state ->
                fragment.getInputViewModel().updateAttachment(mapAttachment(fragment, state, uiState))
            }
            observeAttachment(fragment, lifecycleOwner, taskId, uiState)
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
