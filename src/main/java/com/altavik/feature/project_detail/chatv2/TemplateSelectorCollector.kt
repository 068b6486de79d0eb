/*
 * Observes template previews for the controller's project and the given scene. Each preview result
 * goes to a TemplateSelectorSink, which updates the controller's skill state and clears the
 * activity's pending job fields.
 */
package com.altavik.feature.project_detail.chatv2

import com.cybetor.core.models.template_selector.TemplateSelectorConfig
import com.cybetor.core.models.template_selector.TemplateSelectorScene
import kotlinx.coroutines.CoroutineScope
import app.template4.TemplateSelectorLauncher

internal class TemplateSelectorCollector(
  private val launcher: TemplateSelectorLauncher,
  private val activity: ProjectDetailActivity,
  private val scene: TemplateSelectorScene,
) {
  suspend fun runCollect(scope: CoroutineScope) {
    // The tracking map is built once, from a snapshot of uiState.value taken when collection
    // starts. For example, if the session id later changes, session_id still holds the earlier
    // value for the whole collection.
    launcher.observeTemplatePreviews(
      TemplateSelectorConfig(
        activity.controller.projectId,
        scene,
        // the third config parameter keeps its default
        trackParams = activity.controller.uiState.value.let { state ->
          mapOf(
            "from" to "chat_input",
            "scene" to scene.wireValue,
            "session_id" to state.sessionId,
          )
        },
      ),
      20,
    ).collect(TemplateSelectorSink(activity))
  }
}
