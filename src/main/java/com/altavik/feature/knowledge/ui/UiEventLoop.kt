/*
 * Handles view model UI events for subfolder fragments or a resumed filtered fragment. Events show
 * toasts, show or dismiss the loading dialog, or refresh the list with scrollToTopPending set.
 */
package com.altavik.feature.knowledge.ui

import app.ui.loading.LoadingDialogManager
import app.ui.view.showTextToast
import app.ui.view.showToast

internal suspend fun KnowledgeListFragment.loopUiEvents() {
    viewModel.uiEvents().collect { event ->
        // Events are only handled by folder fragments or a resumed filtered fragment.
        if (!isSubFolderOf() && !mviResumedIsFiltered()) { return@collect }

        when (event) {
            is KnowledgeViewModel.UiEvent.ShowToast -> requireContext().showToast(event.resId)
            is KnowledgeViewModel.UiEvent.ShowError -> requireContext().showTextToast(event.message)
            // Upload always reloads, but a Retry reloads only when its folderId matches this
            // fragment's folder. Both set scrollToTopPending before calling refresh().
            KnowledgeViewModel.UiEvent.Upload -> { scrollToTopPending = true; adapter.refresh() }
            is KnowledgeViewModel.UiEvent.Retry -> { if (event.folderId == folderId) { scrollToTopPending = true; adapter.refresh() } }
            KnowledgeViewModel.UiEvent.Refresh -> { LoadingDialogManager.dismiss() }
            // With no attached activity, the dialog is skipped.
            KnowledgeViewModel.UiEvent.ShowLoading -> { activity?.let { LoadingDialogManager.show(it) } }
            // The standalone screen shows the storage wall itself.
            KnowledgeViewModel.UiEvent.CloudSpaceFull, KnowledgeViewModel.UiEvent.Idle -> { }
        }
    }
}
