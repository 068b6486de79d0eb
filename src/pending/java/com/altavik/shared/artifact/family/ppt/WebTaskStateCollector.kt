/*
 * Drives URL loading from the renderer state. When the renderer is ready it loads the fragment's
 * current URL, and on failure it marks that URL failed. In both cases it then reapplies the view
 * model's current state.
 */
package com.altavik.shared.artifact.family.ppt

import com.altavik.core.web.RendererState

import kotlinx.coroutines.flow.FlowCollector

class WebTaskStateCollector(
    private val fragment: ArtifactPptFamilyFragment
) : FlowCollector<RendererState> {
    override suspend fun emit(value: RendererState) {
        // Nothing to track until a URL has been set
        val url = fragment.currentUrl ?: return
        // Each Ready emission loads the URL again, so repeated Ready states trigger repeated
        // loads.
        when (value) {
            RendererState.Loading -> Unit
            RendererState.Ready -> {
                fragment.setLoading(true)
                fragment.viewModel.loadUrl(url)
                // The state is read after the view-model call, so the UI receives state.value as
                // it stands at that point.
                fragment.applyUiState(fragment.viewModel.state.value)
            }

            is RendererState.Error,
            is RendererState.Offline,
            RendererState.RendererGone -> {
                fragment.setLoading(false)
                fragment.viewModel.fail(url)
                fragment.applyUiState(fragment.viewModel.state.value)
            }
        }
    }
}
