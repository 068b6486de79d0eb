/*
 * Launches separate coroutines for UI state, effects and child input in the receiver scope;
 * cancelling the scope stops all three.
 */
package com.altavik.shared.artifact.family

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.observeArtifactFamilyHost(fragment: ArtifactFamilyHostFragment) {
    launch { fragment.collectUiState() }
    launch { fragment.collectEvents() }
    launch { fragment.collectChildInput() }
}
