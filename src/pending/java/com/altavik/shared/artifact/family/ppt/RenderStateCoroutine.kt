/*
 * Suspends while collecting the view model's state flow and renders each state on the fragment.
 */
package com.altavik.shared.artifact.family.ppt

class RenderStateCoroutine(
    private val fragment: ArtifactPptFamilyFragment
) {
    suspend fun run() {
        fragment.viewModel.state.collect(RenderStateCollector(fragment))
    }
}
