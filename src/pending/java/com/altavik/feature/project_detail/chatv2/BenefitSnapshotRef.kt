/*
 * Exposes the view model's benefit snapshot as a no-argument function, reading a fresh snapshot
 * from it on each call.
 */
package com.altavik.feature.project_detail.chatv2

import app.chat.preflight.ProjectDetailBenefitSnapshot

internal class BenefitSnapshotRef(
    private val viewModel: ProjectChatViewModel,
) : () -> ProjectDetailBenefitSnapshot {
    override fun invoke(): ProjectDetailBenefitSnapshot = viewModel.benefitSnapshot()
}
