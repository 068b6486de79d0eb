/*
 * Ignores each emitted Boolean and asks the view model to recompute membership state, tagged
 * "free_trial_availability".
 */
package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.flow.FlowCollector

internal class FreeTrialAvailabilityCollector(
    private val viewModel: LandeMexViewModel,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        viewModel.updateMembershipState(trigger = "free_trial_availability")
    }
}
