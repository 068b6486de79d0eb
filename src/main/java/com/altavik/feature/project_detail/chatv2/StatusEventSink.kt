/*
 * Forwards each list UI state from the status event flow, unchanged, to the activity's
 * onVoiceStateChanged callback.
 */
package com.altavik.feature.project_detail.chatv2

import app.projectdetail2.ProjectDetailListUiState
import kotlinx.coroutines.flow.FlowCollector

internal class StatusEventSink(private val activity: ProjectDetailActivity) : FlowCollector<ProjectDetailListUiState> {
  override suspend fun emit(value: ProjectDetailListUiState) {
    activity.onVoiceStateChanged(value)
  }
}
