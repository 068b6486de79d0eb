/*
 * Forwards every low-credits banner state emitted to it, unchanged, to the activity's
 * onVoiceConfigChanged. It keeps no state of its own.
 */
package com.altavik.feature.project_detail.chatv2

import app.projectdetail2.ProjectDetailLowCreditsBannerUiState
import kotlinx.coroutines.flow.FlowCollector

internal class ComposerEventSink(private val activity: ProjectDetailActivity) : FlowCollector<ProjectDetailLowCreditsBannerUiState> {
  override suspend fun emit(value: ProjectDetailLowCreditsBannerUiState) {
    activity.onVoiceConfigChanged(value)
  }
}
