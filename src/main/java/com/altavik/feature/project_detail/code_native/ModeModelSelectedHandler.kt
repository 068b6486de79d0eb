/*
 * Wraps the view model's onModeModelSelected as a function taking an AgentModeSwitchResult, which
 * it passes through without inspection.
 */
package com.altavik.feature.project_detail.code_native

import com.cybetor.core.models.model_selector.AgentModeSwitchResult

internal class ModeModelSelectedHandler(
    private val viewModel: LandeMexViewModel,
) : (AgentModeSwitchResult) -> Unit {
    override fun invoke(p1: AgentModeSwitchResult) {
        viewModel.onModeModelSelected(p1)
    }
}
