/*
 * Derives the project-detail composer state from the input draft, the runtime state, the WebSocket
 * connection state and the turn list. buildInputState is the entry point: it combines editability,
 * a status message turned into text by stringProvider, and the send and stop gates into one
 * AltavikInputState. Send is gated by canSaveDraft, which maps the draft through the submit mapper
 * and needs an Accepted result. Stop is gated by canSubmitTurn. A draft that is recording voice or
 * awaiting a final transcript is busy, which turns off editing, send and stop.
 */
package app.analytics4

import app.chat.input.ScreenType
import app.chat.input.AltavikInputState
import app.chat.input.AltavikInputTrailingAction
import app.chat.ws.AuthStatus
import app.chat.ws.ConnectionState
import app.landemex.submit.LandeMexComposerSubmitMapperInput
import app.landemex.submit.LandeMexSubmitMapper
import app.landemex.submit.SubmitResult
import app.ralvedor.LandeMexTurn
import app.ralvedor.RuntimeState
import app.common.ids.ResourceIds
import app.primaryskill.ProjectDetailInputDraftState
import app.primaryskill.TemplateSkillHelper
import com.altavik.shared.chatv2.landemex.domain.LandeMexRuntimeState

internal class EmailDraftStateResolver(
    private val mapper: LandeMexSubmitMapper,
    private val stringProvider: (Int) -> String,
) {
    /**
     * Requires enabled, a non-null runtime state and a true isIdleState before the turn list is
     * consulted.
     */
    fun canSubmitTurn(
        runtimeState: LandeMexRuntimeState?,
        wsState: ConnectionState,
        enabled: Boolean,
        turns: List<LandeMexTurn>,
    ): Boolean {
        if (!enabled || runtimeState == null) return false
        if (!isIdleState(runtimeState, wsState)) return false
        return isActiveTaskRunning(turns, runtimeState)
    }

    fun canSaveDraft(
        draft: ProjectDetailInputDraftState,
        runtimeState: LandeMexRuntimeState?,
        wsState: ConnectionState,
        enabled: Boolean,
    ): Boolean {
        if (!enabled || runtimeState == null) return false
        // When the legacy migration reports a blocked query, this returns false before the mapper
        // is called; a null migration does not block.
        if (runtimeState.legacyMigration?.isQueryBlocked() == true) return false
        // The draft is mapped as if it were submitted, and any result other than Accepted disables
        // send.
        val submitResult = mapper.buildSubmitResult(
            LandeMexComposerSubmitMapperInput(draft.toPayload()),
        )
        if (submitResult !is SubmitResult.Accepted) return false
        return isIdleState(runtimeState, wsState)
    }

    fun isAutoSaveEnabled(draft: ProjectDetailInputDraftState, enabled: Boolean): Boolean {
        if (!enabled) return false
        return !isDraftBusy(draft)
    }

    /**
     * Checks run in priority order: disabled or an auth failure gives no message, connecting
     * socket states give the waiting id, and a null runtime state gives cn_loading_project.
     */
    fun resolveStatusMessage(
        runtimeState: LandeMexRuntimeState?,
        wsState: ConnectionState,
        enabled: Boolean,
    ): Int? {
        if (!enabled) return null
        // Only an AuthFailedEvent whose reason is AUTH_FAILED hides the message; other auth
        // reasons fall through.
        if (isAuthFailure(wsState)) return null
        if (isConnectingState(wsState)) {
            return ResourceIds.cn_waiting_for_connection
        }
        if (runtimeState == null) {
            return ResourceIds.cn_loading_project
        }
        return when {
            runtimeState.state == RuntimeState.WaitingNetwork || runtimeState.state == RuntimeState.Fatal ->
                ResourceIds.cn_waiting_for_connection

            runtimeState.state in startupStates -> ResourceIds.cn_loading_project
            // An idle runtime whose threadId differs from its sessionId still reports loading.
            runtimeState.state == RuntimeState.InteractiveIdle && runtimeState.threadId != runtimeState.sessionId ->
                ResourceIds.cn_loading_project

            // For example, InteractiveIdle with matching ids and WsStateReady returns
            // cn_loading_project, while the same runtime with WsStateDefault returns null.
            runtimeState.state == RuntimeState.InteractiveIdle &&
                isStateRecoverable(wsState) ->
                ResourceIds.cn_loading_project

            else -> null
        }
    }

    fun buildInputState(
        draft: ProjectDetailInputDraftState,
        runtimeState: LandeMexRuntimeState?,
        wsState: ConnectionState,
        enabled: Boolean,
        statusEnabled: Boolean,
        turns: List<LandeMexTurn>,
        focusRequested: Boolean,
    ): AltavikInputState {
        // Editability also drives autoFocus and whether voice and skills are enabled.
        val editable = isAutoSaveEnabled(draft, enabled)
        // The status check uses statusEnabled rather than enabled, so status text can be turned
        // off separately; a null id becomes an empty string.
        val statusText = resolveStatusMessage(runtimeState, wsState, statusEnabled)
            ?.let { stringProvider(it) } ?: ""
        // Attachments stay enabled even while the draft is busy, while loading, showDisclaimer and
        // readOnly are fixed to false and visible to true.
        return AltavikInputState(
            text = draft.text,
            textRevision = draft.textRevision,
            hintText = draft.hintText,
            hintTextRes = ResourceIds.cn_input_hint,
            statusText = statusText,
            screenType = ScreenType.PROJECT_DETAIL,
            attachments = draft.attachments,
            references = draft.references,
            selectedSkill = draft.selectedSkill,
            skillSuggestions = draft.skillSuggestions,
            skillArguments = draft.skillArguments,
            skillChip = buildSkillChip(draft),
            modelOption = draft.modelOption,
            agentOption = draft.agentOption,
            quotedMessage = draft.quotedMessage,
            focusRequested = focusRequested,
            autoFocus = focusRequested && editable,
            cursorPosition = draft.cursorPosition,
            inputMode = draft.inputMode,
            visible = true,
            editable = editable,
            loading = false,
            sendEnabled = !isDraftBusy(draft) && canSaveDraft(draft, runtimeState, wsState, enabled),
            stopEnabled = !isDraftBusy(draft) && canSubmitTurn(runtimeState, wsState, enabled, turns),
            attachmentEnabled = true,
            voiceEnabled = editable,
            skillEnabled = editable,
            expanded = draft.expanded,
            keyboardVisible = draft.keyboardVisible,
            trailingAction = if (draft.hasContent) {
                AltavikInputTrailingAction.COMPOSER_WITH_CONTENT
            } else {
                AltavikInputTrailingAction.NONE
            },
            hasContent = draft.hasContent,
            voiceTranscript = draft.voiceTranscript,
            voiceAmplitudes = draft.voiceAmplitudes,
            voiceErrorMessage = draft.voiceErrorMessage,
            voiceDurationSeconds = draft.voiceDurationSeconds,
            voiceMaxDurationSeconds = draft.voiceMaxDurationSeconds,
            voicePermissionGranted = draft.voicePermissionGranted,
            voiceMode = draft.voiceMode,
            voiceSessionId = draft.voiceSessionId,
            voiceRecording = draft.voiceRecording,
            voiceAwaitingFinal = draft.voiceAwaitingFinal,
            voiceCancelling = draft.voiceCancelling,
            voiceLanguage = draft.voiceLanguage,
            showDisclaimer = false,
            sending = draft.sending,
            readOnly = false,
        )
    }

    /**
     * The chip depends on the selected skill, whether a message is quoted, and the localized skill
     * label.
     */
    private fun buildSkillChip(draft: ProjectDetailInputDraftState) =
        TemplateSkillHelper.buildSkillChip(
            draft.selectedSkill,
            draft.quotedMessage != null,
            stringProvider(ResourceIds.cn_skill_label),
        )

    private fun isDraftBusy(draft: ProjectDetailInputDraftState): Boolean {
        return draft.voiceRecording || draft.voiceAwaitingFinal
    }

    private fun isAuthFailure(wsState: ConnectionState): Boolean {
        return (wsState as? ConnectionState.AuthFailedEvent)?.reason == AuthStatus.AUTH_FAILED
    }

    /**
     * Ready, Idle and reconnect Backoff count as recoverable; an auth failure counts unless its
     * reason is fatal; Default, Reconnecting and Error do not.
     */
    private fun isStateRecoverable(wsState: ConnectionState): Boolean {
        return when (wsState) {
            ConnectionState.WsStateReady,
            ConnectionState.WsStateIdle,
            is ConnectionState.WsStateReconnect.Backoff,
            -> true

            is ConnectionState.AuthFailedEvent -> !wsState.reason.isFatal()
            ConnectionState.WsStateDefault,
            is ConnectionState.WsStateReconnect.Reconnecting,
            is ConnectionState.WsStateError,
            -> false
        }
    }

    /**
     * Because this is checked before the runtime state, an Error or Reconnecting socket shows the
     * waiting message even while the project is still loading.
     */
    private fun isConnectingState(wsState: ConnectionState): Boolean {
        return wsState is ConnectionState.WsStateError ||
            wsState is ConnectionState.WsStateReconnect.Reconnecting
    }
    companion object {
        /**
         * Each of these runtime states makes resolveStatusMessage return cn_loading_project.
         */
        private val startupStates = setOf(
            RuntimeState.Created,
            RuntimeState.LoadingInitialProjection,
            RuntimeState.ConnectingWs,
            RuntimeState.Initializing,
            RuntimeState.WaitingSessionContext,
            RuntimeState.Initialized,
            RuntimeState.StartingThread,
            RuntimeState.ResumingThread,
            RuntimeState.Recovering,
            RuntimeState.LoadingReconnectProjection,
            RuntimeState.RetryBackoff,
        )
    }
}
