/*
 * Runs an account sync and reports its outcome through the view model's state flow. On failure it
 * shows the error text, or a generic notice when that text is null or blank; on success it tracks
 * the session, posts a ProjectDeleted event, shows a success notice and resets the chat state. The
 * loading flag is cleared afterwards whichever way the sync ends.
 */
package com.altavik.feature.project_detail.chatv2

import app.chatv2.params.AccountManager
import eventbus.EventBus
import project.events.ProjectDeleted
import kotlinx.coroutines.CoroutineScope
import resources.Strings

internal class SendProjectCoroutine(
    private val session: AccountManager.AccountSession,
    private val viewModel: ProjectChatViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // onFailure and onSuccess are inline on Result, so the suspending emits inside them
            // run in this coroutine, and exactly one branch runs.
            session.syncAll().onFailure { error ->
                // A blank error message falls back to the generic notice.
                val msg = error.message?.takeIf { it.isNotBlank() }
                if (msg == null) {
                    viewModel.stateFlow.emit(
                        ChatState.ShowNoticeState(
                            Strings.actionFailed
                        )
                    )
                } else {
                    viewModel.stateFlow.emit(ChatState.ShowErrorState(msg))
                }
            }.onSuccess {
                // Tracking and the deletion event happen before any state is emitted, so listeners
                // learn of the deletion before the UI shows the notice.
                viewModel.tracker.track(viewModel.session.sessionId)
                EventBus.post(
                    ProjectDeleted(viewModel.session.sessionId, viewModel.session.projectId)
                )
                viewModel.stateFlow.emit(
                    ChatState.ShowNoticeState(
                        Strings.actionSucceeded
                    )
                )
                // Emitted after the success notice, so collectors see the notice before the state
                // resets.
                viewModel.stateFlow.emit(ChatState.ResetState())
            }
        } finally {
            // Runs after success, failure or an exception from syncAll or an emit, so loading
            // never stays on.
            viewModel.setLoading(false)
        }
    }
}
