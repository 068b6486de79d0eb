/*
 * Collects the controller's statusState flow and hands each status, in emission order, to the
 * activity's injectStatusSection.
 */
package com.altavik.feature.project_detail.chatv2

import kotlinx.coroutines.CoroutineScope

class ObserveStatusFlow(
    private val activity: ProjectDetailActivity,
) {
    suspend fun runSuspend(scope: CoroutineScope) {
        activity.controller.statusState.collect { status ->
            activity.injectStatusSection(status)
        }
    }
}
