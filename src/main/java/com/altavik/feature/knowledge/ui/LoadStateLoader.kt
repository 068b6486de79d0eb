/*
 * Mirrors each paging load state into the views. A refresh error that a subfolder fragment handles
 * shows the error view, and other errors are toasted once per distinct error object.
 */
package com.altavik.feature.knowledge.ui

import android.view.View
import androidx.paging.LoadState
import app.common.ids.ResourceIds
import app.ui.view.showToast

internal suspend fun KnowledgeListFragment.collectLoadStates() {
    var lastError: Throwable? = null

    adapter.loadStateFlow.collect { loadState ->
        val refreshError = (loadState.refresh as? LoadState.Error)?.error
        // Because of the && short-circuit, handleLoadError runs only in subfolder fragments.
        val handled = isSubFolderOf() && handleLoadError(refreshError)

        binding.errorState.root.visibility = if (handled) View.VISIBLE else View.GONE
        if (handled) {
            binding.loadingState.root.visibility = View.GONE
            binding.emptyState.root.visibility = View.GONE
        }
        val hideUpload = viewModel.mviUploadVisible.value || handled
        binding.knowledgeUploadButton.visibility = if (hideUpload) View.GONE else View.VISIBLE

        // Errors not shown in the error view are toasted once per distinct error.
        val error = refreshError ?: (loadState.append as? LoadState.Error)?.error
        if (handled) {
            // Recording the handled error stops a later unhandled emission of the same object from
            // toasting.
            lastError = error
        } else if (error != null && error !== lastError) {
            lastError = error
            requireContext().showToast(ResourceIds.loadFailed)
        } else if (error == null) {
            // Clearing on an error-free state lets the same error object toast again if it
            // returns.
            lastError = null
        }
    }
}
