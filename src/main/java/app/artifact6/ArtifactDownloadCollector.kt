/*
 * Forwards each download state a flow emits to the coordinator, paired with one fixed request.
 */
package app.artifact6

import app.artifact.download.DownloadState
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import kotlinx.coroutines.flow.FlowCollector

/**
 * The request is fixed at construction, so one collector instance serves exactly one download
 * request.
 */
class ArtifactDownloadCollector(
    val coordinator: ArtifactDownloadCoordinator,
    val request: ArtifactDownloadRequest,
) : FlowCollector<DownloadState> {
    override suspend fun emit(value: DownloadState) {
        coordinator.onDownloadStateChanged(
            request = request,
            state = value,
        )
    }
}
