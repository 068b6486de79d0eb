/*
 * Collects the view model's state stream and renders each emitted state on the fragment in order.
 */
package com.altavik.shared.artifact

import app.artifact6.ArtifactUiState

internal suspend fun ArtifactFragment.uiStateCollectionJob() {
    viewModel.uiState.collect { state ->
        forwardRender(state)
    }
}

private fun ArtifactFragment.forwardRender(state: ArtifactUiState) {
    render(state)
}
