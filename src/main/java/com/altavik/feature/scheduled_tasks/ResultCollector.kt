/*
 * Serves as the collector that ResultObserver hands to the UI-state flow; emit runs once per
 * state, in order, and collection resumes only after rendering returns.
 */
package com.altavik.feature.scheduled_tasks

import app.channel.ScheduledTaskEditorViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Renders each [ScheduledTaskEditorViewModel] UI state in [activity] through
 * [ScheduledTaskEditActivity.renderUiState].
 */
class ResultCollector(
    private val activity: ScheduledTaskEditActivity
) : FlowCollector<ScheduledTaskEditorViewModel.UiState> {
    override suspend fun emit(state: ScheduledTaskEditorViewModel.UiState) {
        ScheduledTaskEditActivity.renderUiState(activity, state)
    }
}
