/*
 * For each input draft state, stores it as the view model's selected target and only then updates
 * input state, so the update runs with the new target.
 */
package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.flow.FlowCollector
import app.primaryskill.ProjectDetailInputDraftState

internal class ChatFileCollector(
    private val viewModel: LandeMexViewModel,
) : FlowCollector<ProjectDetailInputDraftState> {
    override suspend fun emit(value: ProjectDetailInputDraftState) {
        viewModel.setSelectedTarget(targetInfo = value)
        viewModel.updateInputState()
    }
}
