/*
 * Sends analytics events for artifact downloads: opening the download history page and starting a
 * download. Both go through send, which tags every event with the same origin and entity, turns
 * off Firebase and AppsFlyer reporting, and drops blank parameters.
 */
package downloadtracking

import analytics3.AnalyticsFacade
import analytics3.EventType
import com.cybetor.core.models.artifact.ArtifactDownloadRequest

/** Download analytics of artifact pages: the history page opened, a download started. */
object DownloadHistoryTracker {
    fun trackOpen(source: String) = send("artifact_download_history_click", EventType.CLICK, mapOf("source" to source))

    /**
     * Takes the artifact id and output type from the request's ref and the project id from its
     * origin; send leaves out any of these that are blank.
     */
    fun trackStart(
        request: ArtifactDownloadRequest,
        source: String,
    ) = send(
        "artifact_download_start",
        EventType.START,
        mapOf(
            "source" to source,
            "artifact_id" to request.ref.artifactId,
            "file_type" to request.ref.outputType,
            "project_id" to request.origin.projectId,
        ),
    )

    private fun send(
        eventName: String,
        type: EventType,
        params: Map<String, String>,
    ) {
        // Blank values are filtered out, so an empty project_id, for example, leaves that key out
        // of the event instead of sending an empty string.
        AnalyticsFacade.track(
            eventName = eventName,
            type = type,
            infoOrigin = "artifact_download",
            infoEntity = "download",
            spec = params.filterValues { it.isNotBlank() },
            reportToFirebase = false,
            firebaseKey = null,
            reportToAppsFlyer = false,
            appsFlyerKey = null,
            payload = null,
        )
    }
}
