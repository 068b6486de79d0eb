/*
 * Looks up the ArtifactNavigator through TheRouter and feeds its artifactState flow into an
 * ArtifactOpenCollector for the activity.
 */
package com.altavik.feature.project_detail.chatv2

import com.therouter.TheRouter
import app.artifact2.ArtifactNavigator
import kotlinx.coroutines.CoroutineScope

class ObserveArtifactOpenFlow(
    private val activity: ProjectDetailActivity,
) {
    suspend fun runSuspend(scope: CoroutineScope) {
        // A null navigator or a null artifactState ends the call without collecting anything.
        val navigator = TheRouter.get(ArtifactNavigator::class.java) ?: return
        navigator.artifactState?.collect(ArtifactOpenCollector(activity, navigator))
    }
}
