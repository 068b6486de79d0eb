package com.altavik.feature.project_detail.code_native

/**
 * Collects the task progress flow with [RouteStateCollector] bound to the activity.
 */
class RouteStateCollectJob(
    private val activity: LandeMexProjectDetailActivity
) {
    /**
     * Collects the task progress state until the coroutine is cancelled.
     */
    suspend fun runCollect() {
        with(activity.controller) {
            taskProgressState.collect(RouteStateCollector(activity))
        }
    }
}
