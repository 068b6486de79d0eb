/*
 * Hands each task progress state to onDetailStateChanged, the same activity callback that
 * NotificationCollector uses for its fixed debug state.
 */
package com.altavik.feature.project_detail.chatv2

import kotlinx.coroutines.flow.FlowCollector
import project_detail.task_progress.ui.TaskProgressUiState

internal class NotificationSink(private val activity: ProjectDetailActivity) : FlowCollector<TaskProgressUiState> {
  override suspend fun emit(value: TaskProgressUiState) {
    activity.onDetailStateChanged(value)
  }
}
