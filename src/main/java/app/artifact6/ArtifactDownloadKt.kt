/*
 * Maps download task statuses and ready actions to analytics strings and manages the analytics
 * extras carried on a download request. The extension properties on TaskStatus and
 * ArtifactDownloadReadyAction delegate to the plain functions below, so both forms give the same
 * result. Extras pass through an allowlist before reporting. A trace id is attached once under
 * "download_trace_id", and downloadTraceId reads it back.
 */
package app.artifact6

import com.cybetor.core.models.artifact.ArtifactDownloadReadyAction
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import app.artifact.download.TaskStatus
import java.util.UUID

/**
 * Only these keys survive filteredAnalyticsExtra; any other key in a request's extras is dropped.
 */
internal val allowedAnalyticsKeys = setOf(
    "agent_office_id",
    "artifact_detail_host",
    "artifact_family",
    "artifact_content_state",
    "artifact_selected_tab",
    "artifact_preview_available",
    "artifact_code_available",
    "artifact_show_tabs",
    "artifact_content_reason",
)

internal val TaskStatus.isTerminal: Boolean
    get() = isTerminalStatus(this)

internal val TaskStatus.resultStatus: String
    get() = resultLabel(this)

internal val TaskStatus.analyticsStatus: String
    get() = statusName(this)

internal fun String.toReadyAction(): ArtifactDownloadReadyAction = parseAction(this)

internal val ArtifactDownloadReadyAction.analyticsName: String
    get() = actionName(this)

/**
 * Empty when no trace id has been attached.
 */
internal val ArtifactDownloadRequest.downloadTraceId: String
    get() = analyticsExtra["download_trace_id"].orEmpty()

internal fun isTerminalStatus(status: TaskStatus): Boolean {
    return status == TaskStatus.COMPLETED ||
        status == TaskStatus.FAILED ||
        status == TaskStatus.CANCELED ||
        status == TaskStatus.REMOVED
}

internal fun resultLabel(status: TaskStatus): String {
    return when (status) {
        TaskStatus.COMPLETED -> "success"
        TaskStatus.FAILED -> "failed"
        TaskStatus.CANCELED -> "canceled"
        TaskStatus.REMOVED -> "removed"
        // Non-terminal statuses carry no result yet, so they all report "unknown".
        TaskStatus.ENQUEUED,
        TaskStatus.RUNNING,
        TaskStatus.PAUSED,
        -> "unknown"
    }
}

/**
 * Unlike resultLabel, COMPLETED gives "completed" rather than "success", and in-progress statuses
 * give their lowercased enum name, e.g. RUNNING gives "running".
 */
internal fun statusName(status: TaskStatus): String {
    return when (status) {
        TaskStatus.COMPLETED -> "completed"
        TaskStatus.FAILED -> "failed"
        TaskStatus.CANCELED -> "canceled"
        TaskStatus.REMOVED -> "removed"
        TaskStatus.ENQUEUED,
        TaskStatus.RUNNING,
        TaskStatus.PAUSED,
        -> status.name.lowercase()
    }
}

/**
 * Reverse of actionName with exact matching, e.g. "share" gives Share but "Share" gives None; any
 * unmatched string falls back to None.
 */
private fun parseAction(action: String): ArtifactDownloadReadyAction {
    return ArtifactDownloadReadyAction.entries.firstOrNull { it.analyticsName == action }
        ?: ArtifactDownloadReadyAction.None
}

internal fun actionName(action: ArtifactDownloadReadyAction): String {
    return when (action) {
        ArtifactDownloadReadyAction.None -> "none"
        ArtifactDownloadReadyAction.Share -> "share"
        ArtifactDownloadReadyAction.ShareAfterGallerySave -> "share_after_gallery_save"
    }
}

/**
 * Keeps allowlisted keys with non-blank values, e.g. {artifact_family=x, artifact_show_tabs=" ",
 * download_trace_id=t} becomes {artifact_family=x}, since the trace key is not allowlisted.
 */
internal fun ArtifactDownloadRequest.filteredAnalyticsExtra(): Map<String, String> {
    return analyticsExtra
        .filterKeys { key -> key in allowedAnalyticsKeys }
        .filterValues { value -> value.isNotBlank() }
}

internal fun ArtifactDownloadRequest.withTraceId(traceId: String): ArtifactDownloadRequest {
    val currentTraceId = analyticsExtra["download_trace_id"]
    // An existing non-blank trace id wins, so repeated calls keep the first id.
    if (!currentTraceId.isNullOrBlank()) return this
    return copy(
        analyticsExtra = analyticsExtra + ("download_trace_id" to traceId),
    )
}

/**
 * Without an argument each call makes a fresh random UUID, which is used only if the request lacks
 * a trace id.
 */
internal fun ArtifactDownloadRequest.withDefaultTraceId(
    traceId: String = UUID.randomUUID().toString(),
): ArtifactDownloadRequest = withTraceId(traceId)
