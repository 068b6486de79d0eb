package com.altavik.feature.project_detail.code_native

import app.landemex.render.LandeMexContentState as ContentState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Renders each content state, maps it together with the route arguments into the
 * content UI and refreshes the views.
 */
class ContentStateCollector(
    private val activity: LandeMexProjectDetailActivity
) : FlowCollector<ContentState> {
    override suspend fun emit(content: ContentState) {
        // The status is updated first, then the same content is rendered and mapped.
        activity.updateContentStatus(content.overlay)
        activity.contentController.render(content)
        // Route arguments are read on every emission, not captured when the collector is built.
        activity.applyContentUi(
            activity.contentUiMapper.resolveState(
                activity.routeArgs.isValid,
                activity.routeArgs.validate(),
                content
            )
        )
        activity.renderState()
    }
}
