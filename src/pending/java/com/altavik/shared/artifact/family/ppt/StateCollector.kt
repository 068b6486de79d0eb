/*
 * Feeds the fragment's view model state flow into its renderState, one emitted state at a time.
 */
package com.altavik.shared.artifact.family.ppt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

private class StateCollector(
    private val fragment: ArtifactPptFamilyFragment,
) : FlowCollector<ArtifactPptFamilyUiState> {
    /**
     * Collect waits for this call to return, so a slow render holds back the next state.
     */
    override suspend fun emit(value: ArtifactPptFamilyUiState) {
        fragment.renderState(value)
    }
}

// Collects the view model's state flow; the collection never completes on its own.
private class StateCollectJob(
    private val fragment: ArtifactPptFamilyFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewModel.stateHolder.state.collect(StateCollector(fragment))
    }
}
