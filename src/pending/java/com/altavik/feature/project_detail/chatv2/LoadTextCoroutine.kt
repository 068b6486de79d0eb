/*
 * Fetches a title for an account, stores it as the view model's session title, refreshes content
 * and emits a notice. On failure it emits the error's message, or a generic failure notice when
 * that message is null or blank.
 */
package com.altavik.feature.project_detail.chatv2

import app.account.AccountRepository
import app.common.ids.ResourceIds

private class LoadTextCoroutine(
    private val session: AccountRepository.AccountSession,
    private val accountId: String,
    private val viewModel: ProjectChatViewModel,
) {
    suspend fun runCoroutine() {
        try {
            session.fetchMessages(accountId)
                .onSuccess { title: String ->
                    viewModel.updateState(viewModel.runtimeState().copy(sessionTitle = title))
                    viewModel.refreshContent()
                    viewModel.eventChannel.emit(ChatState.ShowNoticeState(ResourceIds.sessionTitleLoaded))
                }.onFailure { error: Throwable ->
                    error.message?.takeIf { it.isNotBlank() }?.let { message ->
                        viewModel.eventChannel.emit(ChatState.ShowErrorState(message))
                    } ?: viewModel.eventChannel.emit(ChatState.ShowNoticeState(ResourceIds.sessionTitleLoadFailed))
                }
        } finally {
            // Runs in finally, so loading is cleared even if the fetch or an emit throws or the
            // coroutine is cancelled.
            viewModel.setLoading(false)
        }
    }
}
