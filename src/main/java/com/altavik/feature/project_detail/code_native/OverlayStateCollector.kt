package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands each event to the activity's event handler.
 */
class OverlayStateCollector(
    private val activity: LandeMexProjectDetailActivity
) : FlowCollector<ProjectDetailAction> {
    override suspend fun emit(action: ProjectDetailAction) {
        // Events are handled in emission order, and an exception here ends the collection.
        activity.dispatchEvent(action)
    }
}
