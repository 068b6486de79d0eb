package com.altavik.feature.project_detail.chatv2

import app.projectdetail2.DebugFixtureFactory
import kotlinx.coroutines.CoroutineScope

internal class NotificationCollector(private val activity: ProjectDetailActivity) {
  /**
   * The flag is read once at start, so setting it later does not stop an active collection.
   */
  suspend fun runCollect(scope: CoroutineScope) {
    // When the flag is set, a fixed state is shown instead of collecting updates
    if (activity.isVoiceEnabled) {
      activity.onDetailStateChanged(DebugFixtureFactory.buildDebugState())
      return
    }
    activity.controller.notifications.collect(NotificationSink(activity))
  }
}
