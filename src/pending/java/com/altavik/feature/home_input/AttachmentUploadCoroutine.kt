/*
 * Matches each attachment, by the key the fragment resolves for it, to an upload task listed under
 * the "home_input" filter and takes one of three paths. Matched tasks get their id stored in
 * resultsByKey, the attachment replaced in the view model, and observation started with the
 * fragment's viewLifecycleOwner.
 */
package com.altavik.feature.home_input

import app.chat.input.AttachmentStatus
import app.home.input2.HomeInputAttachment
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import upload2.UploadService
import upload2.UploadStatus
import upload2.UploadTaskFilter

private class AttachmentUploadCoroutine(
    private val attachments: List<HomeInputAttachment>,
    private val uploader: UploadService,
    private val fragment: HomeInputFragment,
) {
    /**
     * Tasks without a clientKey are dropped, and if two share a key toMap keeps the later one; a
     * CancellationException is rethrown rather than turned into an empty map.
     */
    suspend fun runWithScope(scope: CoroutineScope) {
        // Known upload tasks keyed by their client key; an empty map if the lookup fails
        val existing =
            runCatching { uploader.listUploads(UploadTaskFilter("home_input")) }
                .onFailure { if (it is CancellationException) throw it }
                .getOrDefault(emptyList())
                .mapNotNull { task -> task.clientKey?.let { key -> key to task } }
                .toMap()

        attachments.forEach { attachment ->
            val key = fragment.resolveAttachmentKey(attachment)
            val task = existing[key]
            when {
                // awaitSkillResolution is called in line, so the loop does not reach the next
                // attachment until it returns.
                task == null || task.status == UploadStatus.REMOVED -> {
                    fragment.awaitSkillResolution(uploader, attachment)
                }

                task.status == UploadStatus.UPLOAD_FAILED ||
                    task.status == UploadStatus.PARSE_FAILED ||
                    task.status == UploadStatus.CANCELED -> {
                    // getValue cannot throw here, since task was found under this same key.
                    fragment.resultsByKey[key] = existing.getValue(key).taskId
                    fragment.inputViewModel.replaceAttachment(
                        attachment.copy(
                            status = AttachmentStatus.UPLOADING,
                            progress = 0f,
                        )
                    )
                    val taskId = existing.getValue(key).taskId
                    fragment.observeAttachment(fragment.viewLifecycleOwner, taskId, attachment)
                    // The wait runs in the scope, so the remaining attachments are still
                    // processed; a failing wait is swallowed.
                    scope.launch {
                        runCatching { uploader.waitForUpload(taskId) }
                            .onFailure { if (it is CancellationException) throw it }
                    }
                }

                else -> {
                    // Any status not listed above reuses the task as mapAttachment renders it,
                    // with no wait launched.
                    fragment.resultsByKey[key] = task.taskId
                    fragment.inputViewModel.replaceAttachment(
                        fragment.mapAttachment(task, attachment)
                    )
                    fragment.observeAttachment(fragment.viewLifecycleOwner, task.taskId, attachment)
                }
            }
        }
    }
}
