package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.flow.FlowCollector
import app.projectdetail.ProjectDetailShellFrameState

/**
 * Renders each non-null shell frame state, applies its mode and refreshes the views.
 */
class ShellStateCollector(
    private val activity: LandeMexProjectDetailActivity
) : FlowCollector<ProjectDetailShellFrameState?> {
    override suspend fun emit(frame: ProjectDetailShellFrameState?) {
        // Null frames are skipped entirely, which leaves the previous render and mode in place.
        if (frame != null) {
            activity.shellFrameController.bindState(frame)
            // The refresh runs last, after the render.
            activity.renderState()
        }
    }
}
