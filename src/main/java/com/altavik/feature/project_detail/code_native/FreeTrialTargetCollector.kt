/*
 * Ignores each emitted String and asks the view model to recompute membership state, tagged
 * "free_trial_target_type".
 */
package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.flow.FlowCollector

internal class FreeTrialTargetCollector(
    private val viewModel: LandeMexViewModel,
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        viewModel.updateMembershipState(trigger = "free_trial_target_type")
    }
}
