/*
 * Forwards every low credits banner state from the flow to the activity unchanged; unlike the
 * other collectors, it triggers no view refresh afterward.
 */
package com.altavik.feature.project_detail.code_native

import app.projectdetail2.ProjectDetailLowCreditsBannerUiState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Applies each low credits banner state to the activity.
 */
class TimelineStateCollector(
    private val activity: LandeMexProjectDetailActivity
) : FlowCollector<ProjectDetailLowCreditsBannerUiState> {
    override suspend fun emit(banner: ProjectDetailLowCreditsBannerUiState) {
        activity.applyLowCreditsBanner(banner)
    }
}
