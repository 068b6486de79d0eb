package com.altavik.feature.home_input.skill

/** Collects the state flow and renders the UI on each emission. */
internal class RenderStateCollector(
    private val fragment: HomeSkillBottomSheetDialogFragment,
) {
    suspend fun runSuspend() {
        // Suspends as long as the flow stays active, so cancel the calling scope to stop
        // rendering.
        fragment.viewModel.state.collect { state ->
            fragment.renderState(state)
        }
    }
}
