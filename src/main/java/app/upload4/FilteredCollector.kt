/*
 * Forwards downstream only the upload states whose task id equals the one given at construction,
 * and silently drops all others.
 */
package app.upload4

import kotlinx.coroutines.flow.FlowCollector
import upload2.TaskId
import upload2.UploadState

internal class FilteredCollector(
    private val downstream: FlowCollector<UploadState>,
    private val taskId: TaskId,
) : FlowCollector<UploadState> {
    override suspend fun emit(value: UploadState) {
        if (value.taskId == taskId) {
            downstream.emit(value)
        }
    }
}
