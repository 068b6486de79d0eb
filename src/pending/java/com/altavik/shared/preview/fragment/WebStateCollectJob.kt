/*
 * Collects a renderer state flow with a new WebStateCollector bound to one request id and
 * container, so the states the flow emits are handled by that collector for as long as collection
 * runs.
 */
package com.altavik.shared.preview.fragment

import com.altavik.core.web.RendererState
import com.altavik.core.web.SkyWebContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class WebStateCollectJob(
    private val stateFlow: StateFlow<RendererState>,
    private val fragment: WebsitePreviewFragment,
    private val requestId: Long,
    private val container: SkyWebContainer,
) {
    // Collecting a StateFlow never completes normally.
    suspend fun invokeWith(scope: CoroutineScope) {
        stateFlow.collect(
            collector = WebStateCollector(
                fragment = fragment,
                requestId = requestId,
                container = container,
            ),
        )
    }
}
