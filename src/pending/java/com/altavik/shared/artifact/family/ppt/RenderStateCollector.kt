/*
 * Passes each emitted ArtifactPptUiState straight to the fragment's render. RenderStateCoroutine
 * uses it to collect the view model's state.
 */
package com.altavik.shared.artifact.family.ppt

import uistate.ArtifactPptUiState

import kotlinx.coroutines.flow.FlowCollector

class RenderStateCollector(
    private val fragment: ArtifactPptFamilyFragment
) : FlowCollector<ArtifactPptUiState> {
    override suspend fun emit(value: ArtifactPptUiState) {
        fragment.render(value)
    }
}
