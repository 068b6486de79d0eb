/*
 * Suspends while feeding uiState into render, until the flow ends or the caller is cancelled.
 */
package com.altavik.shared.artifact.family

internal suspend fun ArtifactFamilyHostFragment.collectUiState() {
    viewModel.uiState.collect(ArtifactFamilyHostFragmentRenderStateCollector(this))
}
