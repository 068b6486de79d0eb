/*
 * Takes nullable artifact requests from a flow and drops nulls and any request that the
 * controller's shouldCloseArtifact rejects. Every remaining request goes to the navigator's
 * handleAction.
 */
package com.altavik.feature.project_detail.chatv2

import app.artifact2.ArtifactCreateWithFileRequest
import app.artifact2.ArtifactNavigator
import kotlinx.coroutines.flow.FlowCollector
import app.res.ArtifactStrings
import app.ui.view.showToast

class ArtifactCloseCollector(
    private val activity: ProjectDetailActivity,
    private val navigator: ArtifactNavigator,
) : FlowCollector<ArtifactCreateWithFileRequest?> {
    override suspend fun emit(option: ArtifactCreateWithFileRequest?) {
        val request = option ?: return
        if (!activity.controller.shouldCloseArtifact(request)) {
            return
        }
        if (activity.controller.canCloseArtifactInPlace(request)) {
            navigator.handleAction(request)
        } else {
            // handleAction runs in both branches. Only a request that cannot be closed in place
            // also shows the fallback hint toast after it.
            navigator.handleAction(request)
            showToast(activity, ArtifactStrings.fallbackHint)
        }
    }
}
