/*
 * Maps renderer states to fragment reports. Ready reports web_ready, and an error, offline or
 * renderer-gone state reports web_state_failed.
 */
package com.altavik.shared.artifact.family.ppt

import com.altavik.core.web.RendererState

import kotlinx.coroutines.flow.FlowCollector

class WebStateCollector(
    private val fragment: ArtifactPptFamilyFragment
) : FlowCollector<RendererState> {
    override suspend fun emit(value: RendererState) {
        when (value) {
            // Loading produces no report, so nothing is sent until a later state arrives.
            RendererState.Loading -> Unit
            RendererState.Ready -> fragment.reportReady("web_ready")
            is RendererState.Error,
            is RendererState.Offline,
            RendererState.RendererGone -> fragment.reportError("web_state_failed")
        }
    }
}
