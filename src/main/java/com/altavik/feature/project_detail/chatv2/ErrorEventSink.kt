package com.altavik.feature.project_detail.chatv2

import kotlinx.coroutines.flow.FlowCollector
import app.projectdetail.tooldetail.ToolDetailUiState

/**
 * Each tool detail state from error events goes to onSessionEventChanged.
 */
internal class ErrorEventSink(private val activity: ProjectDetailActivity) : FlowCollector<ToolDetailUiState> {
  override suspend fun emit(value: ToolDetailUiState) {
    activity.onSessionEventChanged(value)
  }
}
