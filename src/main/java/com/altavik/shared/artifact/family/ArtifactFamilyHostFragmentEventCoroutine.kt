package com.altavik.shared.artifact.family

/**
 * Suspends while effects emits; stop it by cancelling the calling coroutine.
 */
internal suspend fun ArtifactFamilyHostFragment.collectEvents() {
    viewModel.effects.collect(ArtifactFamilyHostFragmentEventCollector(this))
}
