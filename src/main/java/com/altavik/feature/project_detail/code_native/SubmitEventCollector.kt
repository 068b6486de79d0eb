/*
 * Maps each chat action either to a view-model call or to a matching ProjectDetailAction on the
 * event channel. Quotes are applied only while a submit is pending, and attachment removal,
 * replacement and update go to the view model's file handlers.
 */
package com.altavik.feature.project_detail.code_native

import app.chat.source.AttachmentOrigin
import app.chat.source.ChatAction
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects chat actions and routes them to the view model.
 */
internal class SubmitEventCollector(
    private val vm: LandeMexViewModel,
) : FlowCollector<ChatAction> {
    override suspend fun emit(value: ChatAction) {
        when (value) {
            is ChatAction.Quote -> if (vm.isPendingSubmit()) vm.quote(value.attachment)
            is ChatAction.ToastRes -> vm.getEventChannel().emit(ProjectDetailAction.ToastRes(value.messageRes, value.formatArg))
            is ChatAction.Toast -> vm.getEventChannel().emit(ProjectDetailAction.Toast(value.message))
            is ChatAction.Preview -> vm.getEventChannel().emit(ProjectDetailAction.PreviewSourceFile(value.item))
            is ChatAction.OpenAddResource -> {
                // Add-resource requests from any other origin always pass. One from
                // COMPOSER_ADD_BUTTON is dropped whenever isPendingSubmit is false.
                if (value.origin != AttachmentOrigin.COMPOSER_ADD_BUTTON || vm.isPendingSubmit()) {
                    vm.getEventChannel().emit(ProjectDetailAction.OpenAddResource(value.origin))
                }
            }
            is ChatAction.RemoveAttachment -> vm.handleFileChange(value.fileId, value.clientKey)
            is ChatAction.ReplaceAttachment -> vm.updateFileInfo(value.oldFileId, value.oldClientKey, value.next)
            is ChatAction.UpdateAttachment -> vm.updateAttachment(value.attachment)
        }
    }
}
