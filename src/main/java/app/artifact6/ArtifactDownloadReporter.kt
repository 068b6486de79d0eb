/*
 * Turns download outcomes into a single terminal telemetry event each. Every public report method
 * fills in its own parameters and calls emitEvent. emitEvent builds a marker key, drops the event
 * if markOnce says it was already sent, works out the cost time from any stored trace context, and
 * forwards everything to DownloadTracker.reportTerminalState. Deduplication state lives in two
 * places: the trace store, per task id, and the local terminalReportKeys set. Both are consulted
 * only inside the synchronized markOnce.
 */
package app.artifact6

import app.artifact.download.DownloadState
import app.artifact.download.TaskStatus
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.altavik.shared.artifact.internal.ArtifactDownloadTraceContext
import com.altavik.shared.artifact.internal.ArtifactDownloadTraceStore

/**
 * 下载遥测上报器。
 *
 * 职责：
 * - 终态去重：按任务 id（交给 trace store）或事件 key 去重，同一终态不重复上报
 * - 任务终态、本地就绪、任务缺失及其他终态场景统一交给
 *   [DownloadTracker.reportTerminalState]
 */
class ArtifactDownloadReporter(
    private val traceContextStore: ArtifactDownloadTraceStore,
    private val clockMs: () -> Long = { System.currentTimeMillis() },
) {
    // Local fallback dedup keys, read and written only inside markOnce. The class never removes
    // entries, so the set grows for the reporter's lifetime.
    private val terminalReportKeys = mutableSetOf<String>()

    /**
     * 去重标记，返回 true 表示应当上报。
     *
     * [downloadTaskIdRaw] 非空时先交给 trace store 标记；store 中已有该任务的
     * context 但标记未成功则拒绝；否则以 [key] 在本地集合中去重。
     */
    @Synchronized
    fun markOnce(downloadTaskIdRaw: String, key: String): Boolean {
        if (downloadTaskIdRaw.isNotBlank() &&
            traceContextStore.markReported(downloadTaskIdRaw, key)
        ) {
            return true
        }
        // A task the store already knows about, whose mark just failed, counts as already
        // reported. Falling through to the local set here would add the same key again and send a
        // duplicate.
        if (downloadTaskIdRaw.isNotBlank() &&
            traceContextStore.findByTaskId(downloadTaskIdRaw) != null
        ) {
            return false
        }
        // Reached for blank task ids or for tasks the store does not know. Set.add returns false
        // for a repeated key, so the second identical event is dropped.
        return terminalReportKeys.add(key)
    }

    /**
     * 任务终态上报；非终态直接忽略。
     */
    fun reportState(request: ArtifactDownloadRequest, state: DownloadState) {
        if (!isTerminalStatus(state.status)) return
        // When the store has a context for this task, the request rebuilt from that context takes
        // precedence over the caller's request.
        val context = traceContextStore.findByTaskId(state.taskId.value)
        val effectiveRequest = context?.toDownloadRequest() ?: request
        val rawId = state.taskId.value
        val action = statusName(state.status)
        val resultText = resultLabel(state.status)
        // Only failed, canceled and removed statuses get an error stage. Any other status sends an
        // empty stage.
        val errorStage = when (state.status) {
            TaskStatus.FAILED -> "downloader"
            TaskStatus.CANCELED -> "user_cancel"
            TaskStatus.REMOVED -> "removed"
            else -> ""
        }
        // errorCode sends the ordinal of state.error.code, or 0 when there is no error. The sent
        // number therefore shifts if that enum is reordered.
        emitEvent(
            request = effectiveRequest,
            context = context,
            downloadTaskIdRaw = rawId,
            action = action,
            resultStatus = resultText,
            errorStage = errorStage,
            errorCode = state.error?.code?.ordinal ?: 0,
            errorMsg = state.error?.message.orEmpty(),
            downloadedBytes = state.downloadedBytes,
            totalBytes = state.totalBytes,
            markContextReported = context != null,
        )
    }

    /**
     * 不经下载任务的本地就绪成功上报。
     *
     * mode 为 google_slides 时 action 为 google_slides_ready，否则为 local_ready。
     */
    fun reportLocalReady(
        request: ArtifactDownloadRequest,
        filePath: String,
        totalBytes: Long,
        mode: String,
    ) {
        // With a blank task id the dedup key is trace|action|mode. A second local-ready report
        // with the same trace id and mode is dropped. Negative byte counts are clamped to 0.
        emitEvent(
            request = request,
            context = null,
            downloadTaskIdRaw = "",
            action = if (mode == "google_slides") "google_slides_ready" else "local_ready",
            resultStatus = "success",
            errorStage = mode,
            errorCode = 0,
            errorMsg = "",
            downloadedBytes = totalBytes.coerceAtLeast(0L),
            totalBytes = totalBytes.coerceAtLeast(0L),
            markContextReported = false,
            downloadModeOverride = mode,
            viewUrlSourceOverride = if (filePath.startsWith("http", ignoreCase = true)) {
                DownloadTracker.extractUrlPath(filePath)
            } else {
                ""
            },
        )
    }

    /**
     * 下载任务缺失时的失败上报。
     */
    fun reportMissingTask(context: ArtifactDownloadTraceContext) {
        // Uses the context's task id, so deduplication goes through the trace store, and the event
        // is flagged as restored from a trace context.
        emitEvent(
            request = context.toDownloadRequest(),
            context = context,
            downloadTaskIdRaw = context.taskId,
            action = "missing_task",
            resultStatus = "failed",
            errorStage = "missing_task",
            errorCode = 0,
            errorMsg = "download task missing",
            downloadedBytes = 0L,
            totalBytes = 0L,
            markContextReported = true,
        )
    }

    // Reports caller-defined outcomes that have no task. These are deduplicated locally by
    // trace|terminalStatus|errorStage, so each distinct error stage on one trace produces one
    // event.
    fun reportTerminalEvent(
        request: ArtifactDownloadRequest,
        terminalStatus: String,
        result: String = "failed",
        errorStage: String,
        errorCode: Int = 0,
        errorMsg: String = "",
        downloadMode: String = "",
    ) {
        emitEvent(
            request = request,
            context = null,
            downloadTaskIdRaw = "",
            action = terminalStatus,
            resultStatus = result,
            errorStage = errorStage,
            errorCode = errorCode,
            errorMsg = errorMsg,
            downloadedBytes = 0L,
            totalBytes = 0L,
            markContextReported = false,
            downloadModeOverride = downloadMode,
        )
    }

    private fun emitEvent(
        request: ArtifactDownloadRequest,
        context: ArtifactDownloadTraceContext?,
        downloadTaskIdRaw: String,
        action: String,
        resultStatus: String,
        errorStage: String,
        errorCode: Int,
        errorMsg: String,
        downloadedBytes: Long,
        totalBytes: Long,
        markContextReported: Boolean,
        downloadModeOverride: String = "",
        viewUrlSourceOverride: String = "",
    ) {
        val downloadTraceId = context?.downloadTraceId
            ?: request.downloadTraceId
        // With a task id the key is trace|task, for example "t1|42". Any later terminal report for
        // task 42 on trace t1 is then dropped, whatever its action. Without a task id, a key looks
        // like "t1|local_ready|pdf".
        val markerKey = if (downloadTaskIdRaw.isNotBlank()) {
            listOf(downloadTraceId, downloadTaskIdRaw).joinToString("|")
        } else {
            listOf(downloadTraceId, action, errorStage).joinToString("|")
        }
        if (!markOnce(downloadTaskIdRaw, markerKey)) return
        // Cost time is never negative: a clock reading earlier than startedAtMs gives 0. It is
        // also 0 when there is no context.
        val costTime = context?.let {
            kotlin.math.max(clockMs() - it.startedAtMs, 0L)
        } ?: 0L
        // A non-blank override wins. Otherwise the context's value is used, and an empty string
        // when there is no context.
        val downloadMode = downloadModeOverride.ifBlank { context?.downloadMode ?: "" }
        val viewUrlSource = viewUrlSourceOverride.ifBlank { context?.finalDownloadUrlPath ?: "" }
        val directUrlSource = context?.directUrlSource.orEmpty()
        DownloadTracker.reportTerminalState(
            request = request,
            downloadTraceId = downloadTraceId,
            terminalStatus = action,
            result = resultStatus,
            taskId = downloadTaskIdRaw,
            costTime = costTime,
            downloadedBytes = downloadedBytes,
            totalBytes = totalBytes,
            errorCode = errorCode,
            errorStage = errorStage,
            errorMsg = errorMsg,
            downloadMode = downloadMode,
            directUrlSource = directUrlSource,
            finalDownloadUrlPath = viewUrlSource,
            traceContextRestored = markContextReported,
        )
    }
}
