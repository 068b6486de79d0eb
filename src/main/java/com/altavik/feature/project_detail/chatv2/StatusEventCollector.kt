/*
 * Collects the controller's statusEvents flow into a StatusEventSink, suspending the caller while
 * that collection runs.
 */
package com.altavik.feature.project_detail.chatv2

import kotlinx.coroutines.CoroutineScope

internal class StatusEventCollector(private val activity: ProjectDetailActivity) {
  suspend fun runCollect(scope: CoroutineScope) {
    activity.controller.statusEvents.collect(StatusEventSink(activity))
  }
}
