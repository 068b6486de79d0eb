/*
 * Passes each tool-detail UI state from the error event flow straight to the activity's
 * onSessionEventChanged, with no filtering or transformation.
 */
package com.altavik.feature.project_detail.chatv2

import kotlinx.coroutines.flow.FlowCollector
import app.projectdetail.tooldetail.ProjectDetailToolDetailUiState

internal class ErrorEventSink(private val activity: ProjectDetailActivity) : FlowCollector<ProjectDetailToolDetailUiState> {
  override suspend fun emit(value: ProjectDetailToolDetailUiState) {
    activity.onSessionEventChanged(value)
  }
}
