/*
 * Subscribes to a task's stored items and passes each one to the coordinator through an
 * ArtifactDownloadCollector bound to the request.
 */
package app.artifact6

import app.artifact.download.SyncStore
import app.artifact.download.TaskId
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import kotlinx.coroutines.CoroutineScope

class ArtifactDownloadFlow(
    val syncStore: SyncStore,
    val taskId: TaskId,
    val coordinator: ArtifactDownloadCoordinator,
    val request: ArtifactDownloadRequest,
) {
    suspend fun startWith(scope: CoroutineScope) {
        // collect keeps startWith suspended until the flow completes or the calling coroutine is
        // cancelled.
        syncStore
            .observeItems(taskId)
            .collect(ArtifactDownloadCollector(coordinator, request))
    }
}
