package com.altavik.shared.artifact.family

/**
 * Suspends while events emits; stop it by cancelling the calling coroutine.
 */
internal suspend fun ArtifactFamilyHostFragment.collectEvents() {
    viewModel.events.collect(ArtifactFamilyHostFragmentEventCollector(this))
}
