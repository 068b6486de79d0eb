/*
 * Passes each task progress state, null included, to the activity before refreshing its views.
 */
package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.flow.FlowCollector
import project_detail.task_progress.ui.TaskProgressUiState

/**
 * Applies each task progress state, then refreshes the views.
 */
class RouteStateCollector(
    private val activity: LandeMexProjectDetailActivity
) : FlowCollector<TaskProgressUiState?> {
    override suspend fun emit(state: TaskProgressUiState?) {
        activity.convertTaskProgressOverlay(state)
        // Runs after the conversion so the refresh reflects the new state.
        activity.renderState()
    }
}
