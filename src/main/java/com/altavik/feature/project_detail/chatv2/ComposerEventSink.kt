package com.altavik.feature.project_detail.chatv2

import app.projectdetail2.LowCreditsBannerUiState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes each low credits banner state to onVoiceConfigChanged unchanged.
 */
private class ComposerEventSink(private val activity: ProjectDetailActivity) : FlowCollector<LowCreditsBannerUiState> {
  override suspend fun emit(value: LowCreditsBannerUiState) {
    activity.onVoiceConfigChanged(value)
  }
}
