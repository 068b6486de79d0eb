/*
 * Forwards each shell UI state from the session event flow, unchanged, to the activity's
 * onVoiceErrorChanged callback.
 */
package com.altavik.feature.project_detail.chatv2

import app.projectdetail2.ProjectDetailShellUiState
import kotlinx.coroutines.flow.FlowCollector

internal class SessionEventSink(private val activity: ProjectDetailActivity) : FlowCollector<ProjectDetailShellUiState> {
  override suspend fun emit(value: ProjectDetailShellUiState) {
    activity.onVoiceErrorChanged(value)
  }
}
