package com.altavik.feature.project_detail.code_native

/**
 * Collects the request-user-input overlay state flow with [RequestUserInputCollector]
 * bound to the activity.
 */
class RequestUserInputCollectJob(
    private val activity: LandeMexProjectDetailActivity
) {
    /**
     * Collects hintFlow until it completes or the calling coroutine is cancelled.
     */
    suspend fun runCollect() {
        with(activity.controller) {
            hintFlow.collect(RequestUserInputCollector(activity))
        }
    }
}
