package com.altavik.feature.project_detail.code_native

/**
 * Collects the shell frame state flow with [ShellStateCollector] bound to the activity.
 */
class ShellStateCollectJob(
    private val activity: LandeMexProjectDetailActivity
) {
    /**
     * Suspends until uiStateFlow completes or the calling coroutine is cancelled.
     */
    suspend fun runCollect() {
        with(activity.controller) {
            uiStateFlow.collect(ShellStateCollector(activity))
        }
    }
}
