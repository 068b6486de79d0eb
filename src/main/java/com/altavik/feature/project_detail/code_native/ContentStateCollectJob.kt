package com.altavik.feature.project_detail.code_native

/**
 * Collects the content state flow with [ContentStateCollector] bound to the activity.
 */
class ContentStateCollectJob(
    private val activity: LandeMexProjectDetailActivity
) {
    /**
     * Each alertFlow value goes to ContentStateCollector until the flow completes or the coroutine
     * is cancelled.
     */
    suspend fun runCollect() {
        with(activity.controller) {
            alertFlow.collect(ContentStateCollector(activity))
        }
    }
}
