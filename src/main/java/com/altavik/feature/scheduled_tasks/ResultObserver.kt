package com.altavik.feature.scheduled_tasks

import kotlinx.coroutines.CoroutineScope

/**
 * Collects the editor ViewModel's UI-state flow and renders every emitted state in [activity]
 * through a [ResultCollector].
 */
class ResultObserver(
    private val activity: ScheduledTaskEditActivity
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Suspends until the state flow completes or the calling coroutine is cancelled.
        activity.viewModel.uiState.collect(ResultCollector(activity))
    }
}
