/*
 * Reads the stored state of one task a single time and, if there is one, reports it to the
 * coordinator with the request.
 */
package app.artifact6

import app.artifact.download.DownloadState
import app.artifact.download.SyncStore
import app.artifact.download.TaskId
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import kotlinx.coroutines.CoroutineScope

class ArtifactDownloadFetch(
    val syncStore: SyncStore,
    val taskId: TaskId,
    val coordinator: ArtifactDownloadCoordinator,
    val request: ArtifactDownloadRequest,
) {
    /**
     * A null load result sends nothing; a non-null item that is not a DownloadState makes the cast
     * throw ClassCastException.
     */
    suspend fun startWith(scope: CoroutineScope) {
        (syncStore.loadItem(taskId) as DownloadState?)?.let { item ->
            coordinator.onDownloadStateChanged(
                request = request,
                state = item,
            )
        }
    }
}
