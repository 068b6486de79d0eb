/*
 * Starts all ten chat-screen observers, each in its own child coroutine of the given scope. They
 * collect concurrently and share that scope's lifetime, so cancelling the scope stops every one of
 * them.
 */
package com.altavik.feature.project_detail.chatv2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ObserveChatFlows(
    private val activity: ProjectDetailActivity,
) {
    fun runSuspend(scope: CoroutineScope) {
        // Each observer suspends inside collect, so each needs its own launch. If they were called
        // one after another, each later observer would wait for the earlier flows to complete.
        scope.launch { SessionEventCollector(activity).runCollect(this) }
        scope.launch { StatusEventCollector(activity).runCollect(this) }
        scope.launch { NotificationCollector(activity).runCollect(this) }
        scope.launch { BindStateCollector(activity).runCollect(this) }
        scope.launch { ObserveStatusFlow(activity).runSuspend(this) }
        scope.launch { ObserveProjectIdFlow(activity).runSuspend(this) }
        scope.launch { ObserveFeedFlow(activity).runSuspend(this) }
        scope.launch { ObserveArtifactOpenFlow(activity).runSuspend(this) }
        scope.launch { ObserveArtifactCloseFlow(activity).runSuspend(this) }
        scope.launch { ErrorEventCollector(activity).runCollect(this) }
    }
}
