/*
 * Looks up the ArtifactNavigator through TheRouter and feeds its downloadState flow into an
 * ArtifactCloseCollector for the activity.
 */
package com.altavik.feature.project_detail.chatv2

import com.therouter.TheRouter
import app.artifact2.ArtifactNavigator
import kotlinx.coroutines.CoroutineScope

class ObserveArtifactCloseFlow(
    private val activity: ProjectDetailActivity,
) {
    suspend fun runSuspend(scope: CoroutineScope) {
        // A null navigator or a null downloadState ends the call without collecting anything.
        val navigator = TheRouter.get(ArtifactNavigator::class.java) ?: return
        navigator.downloadState?.collect(ArtifactCloseCollector(activity, navigator))
    }
}
