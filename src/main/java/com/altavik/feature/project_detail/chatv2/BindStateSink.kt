/*
 * Pushes each UI state from the controller into the activity. It builds the shell's input state,
 * reports the guide value and logs a description of the input when logging is active. It then
 * applies the input state and announces the change.
 */
package com.altavik.feature.project_detail.chatv2

import app.projectdetail2.toDetailItem
import app.projectdetail2.ProjectDetailUiState
import kotlinx.coroutines.flow.FlowCollector
import app.landemex.LogRegistry
import app.projectdetail.ProjectDetailShellFactory

internal class BindStateSink(private val activity: ProjectDetailActivity) : FlowCollector<ProjectDetailUiState> {
  override suspend fun emit(value: ProjectDetailUiState) {
    // The third createInputState argument is always true, while send and stop availability come
    // from inputGate.
    activity.shellFrameController.bindState(
      ProjectDetailShellFactory.createInputState(
        value.topBar.toDetailItem(value.sessionId),
        value.inputState,
        true,
        value.inputGate.canSend,
        value.inputGate.canStop,
      ),
    )
    activity.onVoiceSessionChanged(value.myWorksArtifactGuide)
    // The message is only built when logging is on and some logger is registered
    if ((LogRegistry.enabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
      val message = "event=activity_bind_input_state ${activity.describeInput(value.inputState)}"
      // Each registered logger gets the same message under the same tag, with no error attached.
      for (logger in LogRegistry.loggers) {
        logger.d("chat.project.detail.upload", message, null)
      }
    }
    // applyInputState is always called before onInputStateChanged for the same value.
    activity.applyInputState(value.inputState)
    activity.onInputStateChanged(value.inputState)
  }
}
