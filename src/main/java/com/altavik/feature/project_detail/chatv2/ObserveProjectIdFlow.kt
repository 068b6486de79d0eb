/*
 * Collects the controller's uiState flow into a ProjectIdCollector and suspends until that flow
 * completes or the coroutine is cancelled.
 */
package com.altavik.feature.project_detail.chatv2

import kotlinx.coroutines.CoroutineScope

class ObserveProjectIdFlow(
    private val activity: ProjectDetailActivity,
) {
    suspend fun runSuspend(scope: CoroutineScope) {
        activity.controller.uiState.collect(ProjectIdCollector(activity))
    }
}
