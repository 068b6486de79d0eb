/*
 * Ignores each emitted Boolean and asks the view model to recompute membership state, tagged
 * "benefit_loaded".
 */
package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.flow.FlowCollector

internal class BenefitLoadedCollector(
    private val viewModel: LandeMexViewModel,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        viewModel.updateMembershipState(trigger = "benefit_loaded")
    }
}
