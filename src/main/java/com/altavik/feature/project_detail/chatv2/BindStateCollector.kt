/*
 * Collects the activity controller's uiState flow, sending each emitted state to a BindStateSink
 * for the same activity.
 */
package com.altavik.feature.project_detail.chatv2

import kotlinx.coroutines.CoroutineScope

internal class BindStateCollector(private val activity: ProjectDetailActivity) {
  suspend fun runCollect(scope: CoroutineScope) {
    activity.controller.uiState.collect(BindStateSink(activity))
  }
}
