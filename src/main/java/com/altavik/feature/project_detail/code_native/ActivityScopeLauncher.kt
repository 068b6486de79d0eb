/*
 * Starts eight coroutines in the caller's scope. Seven run the activity's own collect jobs, and
 * the last feeds every controller state into ActivityStateCollector. Cancelling the scope stops
 * all of them.
 */
package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 中文说明：在给定作用域中为 Activity 启动各个状态收集协程。
 * English: Starts the activity's state collectors in the given scope.
 */
internal fun LandeMexProjectDetailActivity.launchActivityCollectors(scope: CoroutineScope) {
    scope.launch { shellStateCollectJob() }
    scope.launch { contentStateCollectJob() }
    scope.launch { routeStateCollectJob() }
    scope.launch { migrationProgressCollectJob() }
    scope.launch { timelineStateCollectJob() }
    scope.launch { requestUserInputCollectJob() }
    scope.launch { overlayStateCollectJob() }
    scope.launch {
        // Each collection gets its own launch, so a collect that never returns cannot hold back
        // the launches after it.
        controller.stateFlow.collect(ActivityStateCollector(this@launchActivityCollectors))
    }
}
