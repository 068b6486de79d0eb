package com.altavik.shared.artifact.family

/**
 * Suspends while childInput emits; stop it by cancelling the calling coroutine.
 */
internal suspend fun ArtifactFamilyHostFragment.collectChildInput() {
    viewModel.childInput.collect(ArtifactFamilyHostFragmentChildInputCollector(this))
}
