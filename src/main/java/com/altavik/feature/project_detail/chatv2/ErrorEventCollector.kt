/*
 * Collects the controller's errorEvents flow into an ErrorEventSink, suspending the caller for as
 * long as that collection runs.
 */
package com.altavik.feature.project_detail.chatv2

import kotlinx.coroutines.CoroutineScope

internal class ErrorEventCollector(private val activity: ProjectDetailActivity) {
  suspend fun runCollect(scope: CoroutineScope) {
    activity.controller.errorEvents.collect(ErrorEventSink(activity))
  }
}
