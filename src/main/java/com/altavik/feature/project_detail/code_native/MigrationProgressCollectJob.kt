package com.altavik.feature.project_detail.code_native

/**
 * Collects the migration state flow with [MigrationProgressCollector] bound to the activity.
 */
class MigrationProgressCollectJob(
    private val activity: LandeMexProjectDetailActivity
) {
    /**
     * Collects navigationFlow until it completes or the calling coroutine is cancelled.
     */
    suspend fun runCollect() {
        with(activity.controller) {
            navigationFlow.collect(MigrationProgressCollector(activity))
        }
    }
}
