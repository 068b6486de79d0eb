package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.flow.FlowCollector
import app.userinput.RequestUserInputOverlayState

/**
 * Passes each request-user-input overlay state to the activity's overlay controller.
 */
class RequestUserInputCollector(
    private val activity: LandeMexProjectDetailActivity
) : FlowCollector<RequestUserInputOverlayState> {
    override suspend fun emit(overlay: RequestUserInputOverlayState) {
        // Every state is rendered with no filtering and no view refresh, unlike the shell and
        // content collectors.
        activity.requestUserInputOverlayController.render(overlay)
    }
}
