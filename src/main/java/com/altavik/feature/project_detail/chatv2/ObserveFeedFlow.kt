/*
 * Collects the controller's chatState flow into a FeedItemCollector and suspends until that flow
 * completes or the coroutine is cancelled.
 */
package com.altavik.feature.project_detail.chatv2

import kotlinx.coroutines.CoroutineScope

class ObserveFeedFlow(
    private val activity: ProjectDetailActivity,
) {
    suspend fun runSuspend(scope: CoroutineScope) {
        activity.controller.chatState.collect(FeedItemCollector(activity))
    }
}
