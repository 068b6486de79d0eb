/*
 * On each membership view, recomputes membership state, refreshes the view model's state, then
 * retries the file reference's target controller; the emitted value itself is not read.
 */
package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.flow.FlowCollector
import app.membership.MembershipView

internal class BenefitMembershipCollector(
    private val viewModel: LandeMexViewModel,
) : FlowCollector<MembershipView> {

    override suspend fun emit(value: MembershipView) {
        viewModel.updateMembershipState(trigger = "benefit_membership")

        viewModel.refreshState()

        // Retry happens only when both the file reference and its controller exist; otherwise the
        // method ends after the refresh.
        val fileRef = viewModel.fileRef
        if (fileRef != null) {
            val controller = fileRef.targetController
            if (controller != null) {
                controller.retry()
            }
        }
    }
}
