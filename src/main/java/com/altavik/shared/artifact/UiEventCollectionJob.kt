/*
 * Collects the view model's event stream and hands each side effect to the fragment's handleEvent
 * in arrival order.
 */
package com.altavik.shared.artifact

import com.altavik.shared.artifact.internal.ArtifactSideEffect

internal suspend fun ArtifactFragment.uiEventCollectionJob() {
    viewModel.uiEvent.collect { event ->
        forwardUiEvent(event)
    }
}

private suspend fun ArtifactFragment.forwardUiEvent(event: ArtifactSideEffect) {
    handleEvent(event)
}
