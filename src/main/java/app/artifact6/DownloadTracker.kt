/*
 * Builds analytics parameter maps for artifact downloads and sharing and sends each event through
 * AnalyticsFacade.track. Every download map starts from baseParams, which merges request fields
 * with request.analyticsExtra; trace events add downloadTraceBaseParams on top, and each report
 * method then appends its own keys. Kotlin map addition keeps the right-hand value for a duplicate
 * key, so later layers win: event-specific keys override trace keys, which override base keys and
 * analyticsExtra. The object holds no state, so report methods can be called in any order.
 */
package app.artifact6

import analytics3.AnalyticsFacade
import analytics3.EventType
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactResultShareTrackingContext
import java.net.URI

object DownloadTracker {

    /**
     * Shared core of every download event. analyticsExtra is added last, so any of its keys
     * replace the five listed here; for example, an extra "project_id" entry wins over
     * origin.projectId. The status key is reported as empty whenever
     * ArtifactDownloadKeys.isExecKey accepts it.
     */
    private fun baseParams(request: ArtifactDownloadRequest): Map<String, Any?> =
        mapOf(
            "project_id" to request.origin.projectId,
            "file_id" to request.ref.fileId,
            "artifact_id" to request.ref.artifactId,
            "file_type" to request.ref.fileType,
            "download_status_key" to request.downloadStatusKey.takeUnless { ArtifactDownloadKeys.isExecKey(it) }.orEmpty(),
        ) + request.analyticsExtra

    /**
     * Prefers a non-blank agent_office_id from analyticsExtra; a missing, null or blank entry
     * falls back to origin.skillId.
     */
    private fun resolveAgentOfficeId(request: ArtifactDownloadRequest): String {
        return request.analyticsExtra["agent_office_id"]
            ?.orEmpty()
            .orEmpty()
            .ifBlank { request.origin.skillId }
    }

    /**
     * Common fields for the dev_artifact_download trace events. This map is added after
     * baseParams, so artifact_id and file_type here replace whatever analyticsExtra supplied for
     * those keys, and file_type falls back to outputType when fileType is blank. trigger_entry,
     * click_surface, download_mode and direct_url_source never go out blank; they become "unknown"
     * instead. Both request URL fields pass through extractUrlPath, while finalDownloadUrlPath is
     * sent exactly as given.
     */
    fun downloadTraceBaseParams(
        request: ArtifactDownloadRequest,
        downloadTraceId: String = request.downloadTraceId,
        downloadMode: String = "",
        directUrlSource: String = "",
        finalDownloadUrlPath: String = "",
    ): Map<String, Any?> = baseParams(request) + mapOf(
        "download_trace_id" to downloadTraceId,
        "session_id" to request.origin.sessionId,
        "artifact_id" to request.ref.artifactId,
        "version_id" to request.ref.versionId,
        "artifact_version" to request.ref.artifactVersion,
        "file_type" to request.ref.fileType.ifBlank { request.ref.outputType },
        "export_type" to request.exportType,
        "ready_action" to actionName(request.readyAction),
        "download_source" to request.origin.isFrom,
        "artifact_entry_source" to request.analyticsExtra["artifact_entry_source"].orEmpty(),
        "trigger_entry" to request.analyticsExtra["trigger_entry"].orEmpty().ifBlank { "unknown" },
        "click_surface" to request.analyticsExtra["click_surface"].orEmpty().ifBlank { "unknown" },
        "download_mode" to downloadMode.ifBlank { "unknown" },
        "direct_url_source" to directUrlSource.ifBlank {
            // Resolution order is the directUrlSource argument, then analyticsExtra's
            // direct_url_source, then "unknown"; an empty argument with no extra entry yields
            // "unknown".
            request.analyticsExtra["direct_url_source"].orEmpty()
        }.ifBlank { "unknown" },
        "request_file_url_path" to extractUrlPath(request.ref.fileUrl),
        "request_download_url_path" to extractUrlPath(request.ref.downloadUrl),
        "final_download_url_path" to finalDownloadUrlPath,
    )

    /**
     * Trigger event for the download trace, using the request's own downloadTraceId;
     * blocked_reason stays empty unless the caller supplies one.
     */
    fun reportTrigger(
        request: ArtifactDownloadRequest,
        triggerResult: String,
        blockedReason: String = "",
    ) {
        AnalyticsFacade.track(
            eventName = "dev_artifact_download_trigger",
            type = EventType.CLICK,
            infoOrigin = "dev_artifact_download",
            infoEntity = "trigger",
            spec = downloadTraceBaseParams(request) + mapOf(
                "trigger_result" to triggerResult,
                "blocked_reason" to blockedReason,
            ),
        )
    }

    /**
     * The exportType argument is appended after the trace map, so a value that differs from
     * request.exportType replaces the one the trace map set. error_code defaults to 0, and the
     * error message and stage default to empty.
     */
    fun reportStartState(
        request: ArtifactDownloadRequest,
        startResult: String,
        downloadMode: String,
        exportType: String = request.exportType,
        taskId: String = "",
        directUrlSource: String = "",
        finalDownloadUrlPath: String = "",
        errorCode: Int = 0,
        errorMsg: String = "",
        errorStage: String = "",
    ) {
        AnalyticsFacade.track(
            eventName = "dev_artifact_download_start_state",
            type = EventType.STATE,
            infoOrigin = "dev_artifact_download",
            infoEntity = "start_state",
            spec = downloadTraceBaseParams(
                request = request,
                downloadMode = downloadMode,
                directUrlSource = directUrlSource,
                finalDownloadUrlPath = finalDownloadUrlPath,
            ) + mapOf(
                "start_result" to startResult,
                "export_type" to exportType,
                "task_id" to taskId,
                "error_code" to errorCode,
                "error_msg" to errorMsg,
                "error_stage" to errorStage,
            ),
        )
    }

    /**
     * Unlike the other trace events, the trace id is passed in rather than read from the request,
     * so the caller can report against an id other than request.downloadTraceId. feedback_visible
     * is always false here, while reportFeedbackShow sends true.
     */
    fun reportTerminalState(
        request: ArtifactDownloadRequest,
        downloadTraceId: String,
        terminalStatus: String,
        result: String,
        taskId: String,
        costTime: Long,
        downloadedBytes: Long,
        totalBytes: Long,
        errorCode: Int,
        errorMsg: String,
        errorStage: String,
        downloadMode: String,
        directUrlSource: String,
        finalDownloadUrlPath: String,
        traceContextRestored: Boolean,
    ) {
        AnalyticsFacade.track(
            eventName = "dev_artifact_download_terminal_state",
            type = EventType.STATE,
            infoOrigin = "dev_artifact_download",
            infoEntity = "terminal_state",
            spec = downloadTraceBaseParams(
                request = request,
                downloadTraceId = downloadTraceId,
                downloadMode = downloadMode,
                directUrlSource = directUrlSource,
                finalDownloadUrlPath = finalDownloadUrlPath,
            ) + mapOf(
                "terminal_status" to terminalStatus,
                "result" to result,
                "task_id" to taskId,
                "cost_time" to costTime,
                "downloaded_bytes" to downloadedBytes,
                "total_bytes" to totalBytes,
                "error_code" to errorCode,
                "error_msg" to errorMsg,
                "error_stage" to errorStage,
                "trace_context_restored" to traceContextRestored,
                "feedback_visible" to false,
            ),
        )
    }

    /**
     * Show and full-download click events use only baseParams, so they carry none of the trace
     * fields such as download_trace_id or download_mode.
     */
    fun reportDownloadShow(request: ArtifactDownloadRequest, from: String) {
        AnalyticsFacade.track(
            eventName = "project_chatdoc_artifact_download_show",
            type = EventType.SHOW,
            infoOrigin = "project_chatdoc",
            infoEntity = "artifact_download",
            spec = baseParams(request) + mapOf("from" to from),
        )
    }

    fun reportFullDownloadClick(request: ArtifactDownloadRequest, exportType: String, from: String) {
        AnalyticsFacade.track(
            eventName = "project_chatdoc_artifact_full_download_click",
            type = EventType.CLICK,
            infoOrigin = "project_chatdoc",
            infoEntity = "artifact_full_download",
            spec = baseParams(request) + mapOf(
                "export_type" to exportType,
                "from" to from,
            ),
        )
    }

    /**
     * Success is encoded twice: result as "success" or "failed" and download_state as 0 or 1; for
     * example, success=false gives result "failed" and download_state 1. watermark_cost_time
     * defaults to 0.
     */
    fun reportDownloadReady(
        request: ArtifactDownloadRequest,
        success: Boolean,
        costTime: Long,
        errorCode: Int = 0,
        errorMsg: String = "",
        watermarkCostTime: Long = 0L,
    ) {
        AnalyticsFacade.track(
            eventName = "artifact_download_ready_state",
            type = EventType.STATE,
            infoOrigin = "artifact",
            infoEntity = "download_ready",
            spec = baseParams(request) + mapOf(
                "from" to request.origin.isFrom,
                "agent_office_id" to resolveAgentOfficeId(request),
                "cost_time" to costTime,
                "error_code" to errorCode,
                "error_msg" to errorMsg,
                "result" to if (success) "success" else "failed",
                "download_state" to if (success) 0 else 1,
                "watermark_cost_time" to watermarkCostTime,
            ),
        )
    }

    /**
     * reportDownloadEnd sends exactly this map, so callers that build it get the same keys the end
     * event carries.
     */
    fun downloadEndParams(request: ArtifactDownloadRequest, auto: String): Map<String, Any?> =
        baseParams(request) + mapOf(
            "from" to request.origin.isFrom,
            "auto" to auto,
            "agent_office_id" to resolveAgentOfficeId(request),
        )

    fun reportDownloadEnd(request: ArtifactDownloadRequest, auto: String) {
        AnalyticsFacade.track(
            eventName = "artifact_download_end_state",
            type = EventType.STATE,
            infoOrigin = "artifact",
            infoEntity = "download_end",
            spec = downloadEndParams(request, auto),
        )
    }

    fun downloadFileParams(
        request: ArtifactDownloadRequest,
        success: Boolean,
        errorCode: Int,
        errorMsg: String,
    ): Map<String, Any?> = baseParams(request) + mapOf(
        "from" to request.origin.isFrom,
        "agent_office_id" to resolveAgentOfficeId(request),
        "result" to if (success) "success" else "failed",
        "error_code" to errorCode,
        "error_msg" to errorMsg,
    )

    fun reportFileResult(request: ArtifactDownloadRequest, success: Boolean, errorCode: Int = 0, errorMsg: String = "") {
        AnalyticsFacade.track(
            eventName = "artifact_download_file_state",
            type = EventType.STATE,
            infoOrigin = "artifact",
            infoEntity = "download_file",
            spec = downloadFileParams(request, success, errorCode, errorMsg),
        )
    }

    /**
     * Reports success as the boolean is_success rather than the result string used by the ready
     * and file events, alongside the numeric download_state (0 for success, 1 for failure).
     */
    fun fullDownloadParams(
        request: ArtifactDownloadRequest,
        success: Boolean,
        errorCode: Int,
        errorMsg: String,
        watermarkCostTime: Long,
    ): Map<String, Any?> = baseParams(request) + mapOf(
        "is_success" to success,
        "error_code" to errorCode,
        "error_msg" to errorMsg,
        "download_state" to if (success) 0 else 1,
        "watermark_cost_time" to watermarkCostTime,
    )

    fun reportFullDownloadResult(
        request: ArtifactDownloadRequest,
        success: Boolean,
        errorCode: Int = 0,
        errorMsg: String = "",
        watermarkCostTime: Long = 0L,
    ) {
        AnalyticsFacade.track(
            eventName = "project_chatdoc_artifact_full_download_state",
            type = EventType.STATE,
            infoOrigin = "project_chatdoc",
            infoEntity = "artifact_full_download",
            spec = fullDownloadParams(request, success, errorCode, errorMsg, watermarkCostTime),
        )
    }

    /**
     * Uses the request's downloadTraceId and no directUrlSource argument, so direct_url_source
     * comes from analyticsExtra or is "unknown"; feedback_visible is always true.
     */
    fun reportFeedbackShow(
        request: ArtifactDownloadRequest,
        feedbackType: String,
        result: String,
        taskId: String = "",
        downloadMode: String = "",
    ) {
        AnalyticsFacade.track(
            eventName = "dev_artifact_download_feedback_show",
            type = EventType.SHOW,
            infoOrigin = "dev_artifact_download",
            infoEntity = "feedback_show",
            spec = downloadTraceBaseParams(
                request = request,
                downloadMode = downloadMode,
            ) + mapOf(
                "feedback_type" to feedbackType,
                "feedback_visible" to true,
                "result" to result,
                "task_id" to taskId,
            ),
        )
    }

    /**
     * Share clicks are built from the share context, not a download request, and carry none of the
     * download fields.
     */
    fun reportSharingMethodClick(
        context: ArtifactResultShareTrackingContext,
        sharingMethod: String,
    ) {
        AnalyticsFacade.track(
            eventName = "share_menu_sharing_method_click",
            type = EventType.CLICK,
            infoOrigin = "share_menu",
            infoEntity = "sharing_method",
            spec = context.buildShareParams() + ("sharing_method" to sharingMethod),
        )
    }

    /**
     * hashMapOf<String, Any> holds only non-null values, and sharing_type is fixed to "result".
     */
    private fun ArtifactResultShareTrackingContext.buildShareParams(): MutableMap<String, Any> {
        return hashMapOf<String, Any>(
            "sharing_type" to "result",
            "share_from" to shareFrom,
            "project_id" to projectId,
            "artifacts_id" to artifactsId,
        ).apply {
            // office_id is left out entirely when blank rather than sent as an empty value.
            if (officeId.isNotBlank()) {
                put("office_id", officeId)
            }
        }
    }

    // Uses the parsed URI path; otherwise falls back to the raw text before any query or fragment.
    fun extractUrlPath(url: String): String {
        val trimmed = url.trim()
        return runCatching { URI(trimmed).path }
            .getOrNull()
            .orEmpty()
            .ifBlank {
                trimmed.substringBefore('?')
                    .substringBefore('#')
                    .takeIf { it.contains('/') }
                    .orEmpty()
            }
    }
}
