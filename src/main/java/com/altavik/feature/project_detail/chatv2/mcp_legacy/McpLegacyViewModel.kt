/*
 * Runs legacy MCP card submissions and reports their outcome to the UI: a calendar confirmation,
 * an email send or save through the action handler, and a draft save through the remote service.
 * Each submit method returns at once if the state already shows a submission running. Otherwise it
 * launches a coroutine that raises busy flags, calls the handler or service with thrown exceptions
 * caught into a result, and clears the flags. It then emits one-shot events. Each launched
 * submission ends in emitResult, which turns the result into a toast and, when asked, a Close
 * event.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chatv2.api.RemoteRequestService
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.projectdetail.mcp.McpActionType
import app.projectdetail.mcp.ProjectDetailMcpSubmitResult
import app.projectdetail.mcp.ProjectDetailMcpLegacySubmitUiState
import app.common.ids.ResourceIds

/**
 * The remote service is optional, and only saveEmailDraft uses it.
 */
class McpLegacyViewModel(
    private val repository: McpLegacyActionHandler,
    private val cardActionRepository: RemoteRequestService?
) : ViewModel() {

    /**
     * The busy flags drive the UI, and submitting also serves as the re-entry check read by each
     * submit method.
     */
    private val _state = MutableStateFlow(ProjectDetailMcpLegacySubmitUiState())
    val state: StateFlow<ProjectDetailMcpLegacySubmitUiState> = _state.asStateFlow()

    /**
     * Events have no replay. The extra buffer of 8 lets emit and tryEmit proceed while collectors
     * lag, up to 8 pending events, and events sent with no collector are dropped.
     */
    private val eventChannel = MutableSharedFlow<McpLegacyEvent>(extraBufferCapacity = 8)
    val events = eventChannel.asSharedFlow()

    fun clearError() {
        _state.update { it.copy(sent = true) }
    }

    fun submitCalendarInformation(
        card: McpToolCard.CalendarConfirm,
        information: ProjectDetailMcpCalendarInformation,
    ) {
        // The flag is read here but set only inside the coroutine below.
        if (_state.value.submitting) return
        viewModelScope.launch {
            _state.update { it.copy(submitting = true, sending = true) }
            // Any thrown exception becomes a failed ProjectDetailMcpSubmitResult, so the flags below are always
            // reset.
            val result = runCatching { repository.confirmCalendarEvent(card, information) }
                .getOrElse { ProjectDetailMcpSubmitResult(false, it.message.orEmpty()) }
            CoaEventTracker.trackCoaSave(card, result.success)
            // A failure keeps the earlier sent value, so a previous success stays recorded.
            _state.update { it.copy(submitting = false, sending = false, sent = result.success || it.sent) }
            // The card closes only when the confirmation succeeded.
            emitResult(result, closeOnSuccess = result.success)
        }
    }
    fun submitEmailAction(
        card: McpToolCard,
        draft: ProjectDetailMcpEmailDraft,
        cc: String,
        bcc: String,
        type: McpActionType,
        sessionId: String?,
        isForward: Boolean,
    ) {
        if (_state.value.submitting) return
        viewModelScope.launch {
            // Only the flag matching type turns on, and any other McpActionType sets just
            // submitting.
            _state.update {
                it.copy(
                    submitting = true,
                    saving = type == McpActionType.Save,
                    sending = type == McpActionType.Send,
                )
            }
            val result = runCatching {
                repository.sendEmailDraft(card, draft, cc, bcc, type, sessionId, isForward)
            }.getOrElse {
                ProjectDetailMcpSubmitResult(false, it.message.orEmpty())
            }
            CoaEventTracker.trackCoaSendOrDraft(card, type, result.success)
            // sent is set only by a successful Send, and a successful Save leaves it as it was.
            _state.update {
                it.copy(
                    submitting = false,
                    saving = false,
                    sending = false,
                    sent = (result.success && type == McpActionType.Send) || it.sent,
                )
            }
            // On this path a successful Save reports no draft revision, so the event carries null.
            if (result.success && type == McpActionType.Save) {
                eventChannel.emit(McpLegacyEvent.EmailDraftSaved(null))
            }
            // Only Send closes the card, so a successful Save keeps it open.
            emitResult(result, closeOnSuccess = type == McpActionType.Send)
        }
    }

    fun saveEmailDraft(
        sessionId: String,
        cardId: String,
        clientActionId: String,
        draft: ProjectDetailMcpEmailDraft,
        cc: String,
        bcc: String,
        baseDraftRevision: Long,
    ) {
        if (_state.value.submitting) return
        // Copying the service to a local val lets the null check below smart-cast it for use
        // inside the coroutine.
        val service = cardActionRepository
        // Without a service the save fails immediately, emitting a failure event and a fixed
        // message resource without touching state. tryEmit is used because this function does not
        // suspend.
        if (service == null) {
            eventChannel.tryEmit(McpLegacyEvent.EmailDraftSaveFailed)
            eventChannel.tryEmit(McpLegacyEvent.ToastRes(ResourceIds.draftSaveUnavailable))
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(submitting = true, saving = true) }
            // The service already returns a Result; a thrown exception is folded into the same Result
            val result = runCatching {
                // The recipient strings are parsed into lists, the request type is fixed to save,
                // and the client action id is passed as the tool call id.
                service.uploadRecord(
                    sessionId = sessionId,
                    cardId = cardId,
                    requestType = "save",
                    toolCallId = clientActionId,
                    to = McpLegacyActionHandler.parseRecipients(draft.to),
                    cc = McpLegacyActionHandler.parseRecipients(cc),
                    bcc = McpLegacyActionHandler.parseRecipients(bcc),
                    subject = draft.subject,
                    htmlBody = draft.body,
                    baseDraftRevision = baseDraftRevision,
                )
            }.getOrElse { Result.failure(it) }
            // On failure both the saved result and its revision are null.
            val saveResult = result.getOrNull()
            val savedDraftRevision = saveResult?.draftRevision
            _state.update {
                it.copy(
                    submitting = false,
                    saving = false,
                )
            }
            // The revision comes from the service and may itself be null.
            if (result.isSuccess) {
                val resolvedRevision = savedDraftRevision
                eventChannel.emit(McpLegacyEvent.EmailDraftSaved(resolvedRevision))
            } else {
                eventChannel.emit(McpLegacyEvent.EmailDraftSaveFailed)
            }
            // This never closes the card. On success the message is empty, so the generic success
            // toast is shown.
            emitResult(
                ProjectDetailMcpSubmitResult(
                    success = result.isSuccess,
                    message = result.exceptionOrNull()?.message.orEmpty()
                ),
                closeOnSuccess = false
            )
        }
    }

    /**
     * A non-blank message takes priority over the success flag, so a failure with the message
     * timeout shows Toast("timeout"). An empty message picks the success or failure resource
     * instead. Close follows the toast only when requested and the result succeeded.
     */
    private suspend fun emitResult(result: ProjectDetailMcpSubmitResult, closeOnSuccess: Boolean) {
        when {
            result.message.isNotBlank() -> {
                eventChannel.emit(McpLegacyEvent.Toast(result.message))
            }

            else -> {
                eventChannel.emit(
                    McpLegacyEvent.ToastRes(
                        if (result.success) ResourceIds.actionSucceeded else ResourceIds.actionFailed
                    )
                )
            }
        }
        if (closeOnSuccess && result.success) {
            eventChannel.emit(McpLegacyEvent.Close)
        }
    }
}
