/*
 * Bridges a flow of ProjectDetailToolDetailUiState to the activity by handing every emitted value
 * to onUiState inside the collecting coroutine.
 */
package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.flow.FlowCollector
import app.projectdetail.tooldetail.ProjectDetailToolDetailUiState

internal class ActivityStateCollector(
    private val activity: LandeMexProjectDetailActivity,
) : FlowCollector<ProjectDetailToolDetailUiState> {
    override suspend fun emit(value: ProjectDetailToolDetailUiState) {
        activity.onUiState(value)
    }
}
