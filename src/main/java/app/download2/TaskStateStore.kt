/*
 * Keeps one state flow per task id, so observers and publishers of the same task share a single
 * latest DownloadState. publish overwrites the value directly. observe lazily seeds the value from
 * snapshotProvider on collection if nothing has been published yet. A task whose flow is still
 * null and has no snapshot emits null.
 */
package app.download2

import app.artifact.download.DownloadState
import app.artifact.download.TaskId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import java.util.concurrent.ConcurrentHashMap

class TaskStateStore(
    private val snapshotProvider: (TaskId) -> DownloadState?
) {
    /**
     * Keyed by the string value of TaskId. Entries are created on first observe or publish and are
     * not removed here.
     */
    private val flowsByTaskId = ConcurrentHashMap<String, MutableStateFlow<DownloadState?>>()

    fun observe(taskId: TaskId): Flow<DownloadState?> {
        val state = getOrCreateFlow(taskId)
        // The flow is cold, so snapshotProvider runs only when a collector starts, and again for
        // each later collector while the value is still null.
        return flow {
            // Seed from the snapshot only while nothing has been published yet.
            state.compareAndSet(null, snapshotProvider.invoke(taskId))
            emitAll(state.asStateFlow())
        }
    }

    fun publish(state: DownloadState) {
        getOrCreateFlow(state.taskId).value = state
    }

    private fun getOrCreateFlow(taskId: TaskId): MutableStateFlow<DownloadState?> {
        // computeIfAbsent makes concurrent first calls for a task share one flow instead of each
        // creating its own.
        return flowsByTaskId.computeIfAbsent(taskId.value) { MutableStateFlow(null) }
    }
}
