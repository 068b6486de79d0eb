/*
 * Collects the controller's sessionEvents flow into a SessionEventSink, suspending the caller
 * while that collection runs.
 */
package com.altavik.feature.project_detail.chatv2

import kotlinx.coroutines.CoroutineScope

internal class SessionEventCollector(private val activity: ProjectDetailActivity) {
  suspend fun runCollect(scope: CoroutineScope) {
    activity.controller.sessionEvents.collect(SessionEventSink(activity))
  }
}
