package com.altavik.shared.artifact.internal

import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.artifact.ArtifactRef
import app.artifact6.toReadyAction
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtifactDownloadTraceContext(
    @SerialName("download_trace_id") val downloadTraceId: String = "",
    @SerialName("task_id") val taskId: String = "",
    @SerialName("project_id") val projectId: String = "",
    @SerialName("main_project_id") val mainProjectId: String = "",
    @SerialName("session_id") val sessionId: String = "",
    @SerialName("artifact_id") val artifactId: String = "",
    @SerialName("file_id") val fileId: String = "",
    @SerialName("version_id") val versionId: String = "",
    @SerialName("artifact_version") val artifactVersion: String = "",
    @SerialName("download_status_key") val downloadStatusKey: String = "",
    @SerialName("download_mode") val downloadMode: String = "",
    @SerialName("export_type") val exportType: String = "",
    @SerialName("ready_action") val readyAction: String = "",
    @SerialName("file_type") val fileType: String = "",
    @SerialName("download_source") val downloadSource: String = "",
    @SerialName("artifact_entry_source") val artifactEntrySource: String = "",
    @SerialName("trigger_entry") val triggerEntry: String = "",
    @SerialName("click_surface") val clickSurface: String = "",
    @SerialName("request_file_url_path") val requestFileUrlPath: String = "",
    @SerialName("request_download_url_path") val requestDownloadUrlPath: String = "",
    @SerialName("final_download_url_path") val finalDownloadUrlPath: String = "",
    @SerialName("direct_url_source") val directUrlSource: String = "",
    @SerialName("analytics_extra") val analyticsExtra: Map<String, String> = emptyMap(),
    @SerialName("started_at_ms") val startedAtMs: Long = 0L,
    @SerialName("terminal_reported_at_ms") val terminalReportedAtMs: Long = 0L,
    @SerialName("terminal_report_keys") val terminalReportKeys: List<String> = emptyList(),
) {
    // Maps requestDownloadUrlPath to downloadUrl, requestFileUrlPath to fileUrl, and
    // downloadSource to the origin's isFrom field.
    fun toDownloadRequest(): ArtifactDownloadRequest = ArtifactDownloadRequest(
        ref = ArtifactRef(
            artifactId = artifactId,
            fileId = fileId,
            versionId = versionId,
            artifactVersion = artifactVersion,
            downloadUrl = requestDownloadUrlPath,
            fileUrl = requestFileUrlPath,
            fileType = fileType,
        ),
        origin = ArtifactOrigin(
            isFrom = downloadSource,
            projectId = projectId,
            mainProjectId = mainProjectId,
            sessionId = sessionId,
        ),
        exportType = exportType,
        downloadStatusKey = downloadStatusKey,
        analyticsExtra = analyticsExtra + buildMap {
            // Map plus puts the right-hand entries last, so these keys win over the same keys in
            // analyticsExtra. The trace id is always written, even when it is empty.
            put("download_trace_id", downloadTraceId)
            // A blank value is skipped, which keeps any caller value under that key. For example,
            // analyticsExtra trigger_entry "a" with triggerEntry "b" gives "b", but a blank
            // triggerEntry leaves "a".
            if (artifactEntrySource.isNotBlank()) put("artifact_entry_source", artifactEntrySource)
            if (triggerEntry.isNotBlank()) put("trigger_entry", triggerEntry)
            if (clickSurface.isNotBlank()) put("click_surface", clickSurface)
            if (directUrlSource.isNotBlank()) put("direct_url_source", directUrlSource)
        },
        readyAction = readyAction.toReadyAction(),
    )
}
