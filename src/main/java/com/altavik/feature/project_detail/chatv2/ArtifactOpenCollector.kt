/*
 * Takes nullable open requests from a flow and drops nulls and any request that the controller's
 * shouldOpenArtifact rejects. Every remaining request goes to the navigator's preloadArtifact.
 */
package com.altavik.feature.project_detail.chatv2

import com.cybetor.core.models.artifact.ArtifactOpenRequest
import app.artifact2.ArtifactNavigator
import kotlinx.coroutines.flow.FlowCollector
import app.res.ArtifactStrings
import app.ui.view.showToast

class ArtifactOpenCollector(
    private val activity: ProjectDetailActivity,
    private val navigator: ArtifactNavigator,
) : FlowCollector<ArtifactOpenRequest?> {
    override suspend fun emit(request: ArtifactOpenRequest?) {
        val openRequest = request ?: return
        if (!activity.controller.shouldOpenArtifact(openRequest)) {
            return
        }
        if (activity.controller.canOpenArtifactInPlace(openRequest)) {
            navigator.preloadArtifact(openRequest)
        } else {
            // preloadArtifact runs in both branches. Only a request that cannot open in place also
            // shows the fallback hint toast after it.
            navigator.preloadArtifact(openRequest)
            showToast(activity, ArtifactStrings.fallbackHint)
        }
    }
}
