package com.altavik.feature.project_detail.code_native

/**
 * Collects the event flow with [OverlayStateCollector] bound to the activity.
 */
class OverlayStateCollectJob(
    private val activity: LandeMexProjectDetailActivity
) {
    /**
     * Collects commandChannel and suspends until it completes or the coroutine is cancelled.
     */
    suspend fun runCollect() {
        with(activity.controller) {
            getEventChannel().collect(OverlayStateCollector(activity))
        }
    }
}
