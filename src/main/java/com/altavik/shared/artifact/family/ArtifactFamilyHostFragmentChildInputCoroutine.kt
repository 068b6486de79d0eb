package com.altavik.shared.artifact.family

/**
 * Suspends while childRender emits; stop it by cancelling the calling coroutine.
 */
internal suspend fun ArtifactFamilyHostFragment.collectChildInput() {
    viewModel.childRender.collect(ArtifactFamilyHostFragmentChildInputCollector(this))
}
