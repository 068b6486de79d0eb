package com.altavik.feature.scheduled_tasks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches the UI-state collector ([ResultObserver]) and the event collector
 * ([UiEventObserver]) for [activity] as children of [scope].
 */
class ObserveEventsCoroutine(
    private val activity: ScheduledTaskEditActivity
) {
    operator fun invoke(scope: CoroutineScope) {
        // Two launches let both flows be collected concurrently; collect suspends, so sequential
        // calls would block the second.
        scope.launch { ResultObserver(activity).invoke(this) }
        scope.launch { UiEventObserver(activity).invoke(this) }
    }
}
