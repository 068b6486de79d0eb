/*
 * Launches state and event collection as separate coroutines, so neither suspended collector
 * blocks the other.
 */
package com.altavik.shared.artifact

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.collectionLaunchJob(fragment: ArtifactFragment) {
    launch {
        fragment.uiStateCollectionJob()
    }
    launch {
        fragment.uiEventCollectionJob()
    }
}
