package com.altavik.feature.scheduled_tasks

import kotlinx.coroutines.CoroutineScope

/**
 * Collects the editor ViewModel's event flow and applies each event to [activity] through a
 * [UiEventCollector].
 */
class UiEventObserver(
    private val activity: ScheduledTaskEditActivity
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Suspends until the event flow completes or the calling coroutine is cancelled.
        activity.viewModel.eventsFlow.collect(UiEventCollector(activity))
    }
}
