/*
 * Collects listFlow indefinitely through a ListCollector; StateFlow collection never completes
 * normally, hence the Nothing return.
 */
package com.altavik.shared.artifact.family

import kotlinx.coroutines.flow.StateFlow

internal suspend fun ArtifactFamilyViewModel.loadListCoroutine(
    listFlow: StateFlow<List<Any>>,
    label: String
): Nothing {
    val innerCollector = ListCollector(this, label)
    listFlow.collect(innerCollector)
}
