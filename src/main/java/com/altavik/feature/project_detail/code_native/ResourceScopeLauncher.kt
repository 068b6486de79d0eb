package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.session.Session

/**
 * 中文说明：在给定作用域中收集会话的状态流和结果流。
 * English: Collects the session's state flow and result flow in the given scope.
 */
internal fun LandeMexProjectDetailActivity.launchResourceCollectors(
    session: Session,
    scope: CoroutineScope,
) {
    // Two separate coroutines, since each collect suspends while its flow runs and would otherwise
    // block the other.
    scope.launch {
        session.state.collect(AttachmentStateCollector(this@launchResourceCollectors))
    }
    scope.launch {
        session.settings.collect(ResourceStateCollector(this@launchResourceCollectors))
    }
}
