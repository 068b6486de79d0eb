/*
 * Wraps an upstream flow so each collection sees only one task's states, by routing upstream
 * emissions through FilteredCollector.
 */
package app.upload4

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import upload2.TaskId
import upload2.UploadState

private class FilteredFlow(
    private val upstream: Flow<UploadState>,
    private val taskId: TaskId,
) : Flow<UploadState> {
    override suspend fun collect(collector: FlowCollector<UploadState>) {
        upstream.collect(FilteredCollector(collector, taskId))
    }
}
