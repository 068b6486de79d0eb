/*
 * Turns each preview result into a skill state on the controller and clears the activity's job
 * references.
 */
package com.altavik.feature.project_detail.chatv2

import kotlinx.coroutines.flow.FlowCollector
import app.template4.PreviewState

internal class TemplateSelectorSink(private val activity: ProjectDetailActivity) : FlowCollector<PreviewState> {
  override suspend fun emit(value: PreviewState) {
    when (value) {
      is PreviewState.Success -> {
        // The first flag is true only when at least one preview arrived, so an empty success
        // passes false, false, false.
        activity.controller.setSkillState(value.previews.isNotEmpty(), false, false)
        // Both branches end the same way: pendingJob is cancelled if present, and audioJob is set
        // to null.
        activity.pendingJob?.cancel()
        activity.audioJob = null
      }
      is PreviewState.Failure -> {
        // Failure is the only path that sets the third flag.
        activity.controller.setSkillState(false, false, true)
        activity.pendingJob?.cancel()
        activity.audioJob = null
      }
    }
  }
}
