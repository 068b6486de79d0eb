package com.altavik.feature.project_detail.code_native

/**
 * Collects the low credits banner flow with [TimelineStateCollector] bound to the activity.
 */
class TimelineStateCollectJob(
    private val activity: LandeMexProjectDetailActivity
) {
    /**
     * Each itemsFlow value reaches TimelineStateCollector until the flow completes or the
     * coroutine is cancelled.
     */
    suspend fun runCollect() {
        with(activity.controller) {
            itemsFlow.collect(TimelineStateCollector(activity))
        }
    }
}
