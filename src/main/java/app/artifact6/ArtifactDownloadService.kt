/*
 * Drives one artifact download request to one of three results: a local file handed over, an
 * Unavailable result with a reason code, or an enqueued task id; it also exports to Google Slides
 * as a separate path. Once the storage checks pass, the request moves through runtimeStore:
 * startTracking, then startExport while a server export is polled, then startDownload once queued,
 * or markFailed or dismiss when a step stops. Each failure it catches after tracking starts, other
 * than cancellation, is also reported through terminalReporter with its stage and mode. Queued
 * tasks are observed on the service's own IO scope, so observation goes on after requestDownload
 * returns.
 */
package app.artifact6

import app.artifact.download.DownloadRequest
import app.artifact.download.SyncStore
import app.artifact.download.TaskId
import app.artifact.download2.ArtifactDownloadRoot
import app.artifact7.ArtifactExportRepository
import app.artifact7.ArtifactExportRequest
import app.artifact7.ArtifactExportTypeListRequest
import app.artifact7.ArtifactGoogleSlidesExportRequest
import com.altavik.shared.artifact.internal.ArtifactDownloadTraceContext
import com.altavik.shared.artifact.internal.ArtifactDownloadTraceStore
import com.altavik.shared.artifact.internal.data.ArtifactExportFileType
import com.altavik.shared.artifact.internal.data.ArtifactExportFileTypes
import com.altavik.shared.artifact.internal.data.ArtifactExportTask
import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeItem
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactDownloadResult
import com.therouter.TheRouter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.launch
import java.io.File

/**
 * Starts artifact downloads: a file already in a download folder is handed over at once; a
 * request with an export type is exported on the server first and polled until its file url is
 * ready; the url is then queued in the download task store, and the task's states go to the ready
 * handler until it ends. Each queued task's trace context is kept for the terminal reports.
 */
class ArtifactDownloadService internal constructor(
    private val entriesProvider: () -> List<ArtifactDownloadRoot>,
    private val exportRepository: ArtifactExportRepository,
    private val runtimeStore: ArtifactDownloadTracker,
    private val readyHandler: ArtifactDownloadCoordinator,
    private val terminalReporter: ArtifactDownloadReporter,
    private val traceContextStore: ArtifactDownloadTraceStore,
    private val traceRecovery: ArtifactTraceSync,
    private val taskStore: () -> SyncStore? = { runCatching { TheRouter.get(SyncStore::class.java) }.getOrNull() },
) {
    // A SupervisorJob keeps one task's failing observer from cancelling the observers of other
    // tasks.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun runtimeItems(): StateFlow<List<ArtifactDownloadRuntimeItem>> = runtimeStore.scope()

    /** The export formats the server offers for the request's file. */
    suspend fun resolveFileTypes(request: ArtifactDownloadRequest): ArtifactExportFileTypes {
        val ref = request.ref
        // The file type falls back to outputType when blank, and an artifactVersion that is not an
        // integer is sent as null rather than failing.
        return exportRepository.getExportFileTypeList(
            ArtifactExportTypeListRequest(
                fileType = ref.fileType.ifBlank { ref.outputType },
                resourceId = resourceId(request),
                projectId = request.origin.projectId,
                artifactId = ref.artifactId,
                artifactVersion = ref.artifactVersion.toIntOrNull(),
            )
        )
    }

    /** Downloads the request in its export type (the format picked in the options sheet). */
    suspend fun downloadThumbnail(request: ArtifactDownloadRequest): ArtifactDownloadResult =
        requestDownload(request)

    /**
     * Exports the artifact to Google Slides with the user's [token] and returns the url of the
     * new presentation; throws when the export fails.
     */
    suspend fun downloadArtifact(
        request: ArtifactDownloadRequest,
        fileType: ArtifactExportFileType,
        token: String,
    ): String {
        // Uses the first channel of the chosen format, or 0 when it lists none.
        val task = exportRepository.exportGoogleSlides(
            ArtifactGoogleSlidesExportRequest(
                token = token,
                resourceId = resourceId(request),
                projectId = request.origin.projectId,
                channelId = fileType.channelList.firstOrNull()?.channelId ?: 0,
            )
        )
        // A blank task id leaves nothing to poll, so this fails at once.
        check(task.taskId.isNotBlank()) { "google slides export returned no task" }
        val wait = DelayWait()
        // Makes at most MAX_POLL_ATTEMPTS (60) status queries; the wait comes after each unready
        // query, so the first query runs immediately.
        repeat(MAX_POLL_ATTEMPTS) { attempt ->
            val status = exportRepository.queryGoogleSlidesExportStatus(task.taskId)
            // A success with a blank url is treated as not ready and keeps polling. The size is
            // reported as 0 because no file is downloaded here.
            if (status.isSuccess && status.url.isNotBlank()) {
                terminalReporter.reportLocalReady(request, status.url, 0L, mode = "google_slides")
                return status.url
            }
            // A reported failure throws at once instead of using up the remaining attempts.
            check(!status.isFailed) { "google slides export failed" }
            wait.startWith(attempt)
        }
        // Reached only after all 60 queries came back neither ready nor failed.
        error("google slides export timed out")
    }

    // The steps run in a fixed order. An existing copy is looked for first, then storage and the
    // task store are checked, and tracking starts only after both exist. So a no_storage or
    // no_download_service result leaves nothing tracked and nothing reported.
    suspend fun requestDownload(request: ArtifactDownloadRequest): ArtifactDownloadResult {
        val roots = entriesProvider()
        val localName = fileName(request, "")
        if (localName.isNotBlank()) {
            // Each root is checked in order under the name built without a server name; a
            // zero-length file counts as absent and is fetched again.
            val local = roots.map { File(it.directory, localName) }.firstOrNull { it.isFile && it.length() > 0L }
            if (local != null) {
                readyHandler.onLocalFileReady(request, local.absolutePath, local.name, local.length())
                return ArtifactDownloadResult.LocalFile(local.absolutePath, local.name)
            }
        }
        // New downloads always go to the first root.
        val directory = roots.firstOrNull()?.directory
            ?: return ArtifactDownloadResult.Unavailable("no_storage")
        val store = taskStore() ?: return ArtifactDownloadResult.Unavailable("no_download_service")

        runtimeStore.startTracking(request)
        // Exports only when an export type is set and a direct download is not forced. For
        // example, exportType "pdf" with forceDirectDownload false goes through the server export.
        val exported = request.exportType.isNotBlank() && !request.forceDirectDownload
        var serverName = ""
        val url = if (exported) {
            val task = try {
                exportFile(request)
            } catch (e: CancellationException) {
                runtimeStore.dismiss(request)
                throw e
            } catch (t: Throwable) {
                runtimeStore.markFailed(request)
                terminalReporter.reportTerminalEvent(request, "export_failed", errorStage = "export", errorMsg = t.message.orEmpty(), downloadMode = "export")
                return ArtifactDownloadResult.Unavailable("export_failed", errorMessage = t.message.orEmpty())
            }
            serverName = task.fileName
            task.effectiveUrl()
        } else {
            // The candidates are tried in the order downloadUrl, fileUrl, zipUrl, pdfUrl.
            ArtifactDownloadKeys.firstNonBlank(request.ref.downloadUrl, request.ref.fileUrl, request.ref.zipUrl, request.ref.pdfUrl)
        }
        if (url.isBlank()) {
            runtimeStore.markFailed(request)
            // The mode still records which path produced the missing url.
            terminalReporter.reportTerminalEvent(request, "no_url", errorStage = "resolve_url", downloadMode = if (exported) "export" else "direct")
            return ArtifactDownloadResult.Unavailable("no_url")
        }

        // With no usable name, the url's last path segment is used, so "/files/report.pdf?sig=1"
        // gives "report.pdf".
        val name = fileName(request, serverName).ifBlank { url.substringBefore('?').substringAfterLast('/') }
        val taskId = try {
            // A result that is not a TaskId fails the cast and, like any other enqueue error, ends
            // as enqueue_failed.
            store.fetchPage(DownloadRequest(url = url, savedDir = directory.absolutePath, fileName = name, bizTag = "artifact")) as TaskId
        } catch (t: Throwable) {
            runtimeStore.markFailed(request)
            terminalReporter.reportTerminalEvent(request, "enqueue_failed", errorStage = "enqueue", errorMsg = t.message.orEmpty(), downloadMode = if (exported) "export" else "direct")
            return ArtifactDownloadResult.Unavailable("enqueue_failed", errorMessage = t.message.orEmpty())
        }
        runtimeStore.startDownload(request, taskId, name)
        // The trace context is stored before the observer launches, so ArtifactTraceSync can find
        // it if the task turns out to be missing.
        traceContextStore.put(traceContext(request, taskId.value, url, if (exported) "export" else "direct"))
        scope.launch { observe(store, taskId, request) }
        // Returns without waiting for the download; its progress only reaches the ready handler
        // and runtimeStore.
        return ArtifactDownloadResult.Enqueued(taskId.value)
    }

    /** Forwards the task's states to the ready handler until the task ends. */
    private suspend fun observe(store: SyncStore, taskId: TaskId, request: ArtifactDownloadRequest) {
        // A task the store cannot load is handed to traceRecovery, which reports it once unless
        // its terminal state was already reported.
        if (store.loadItem(taskId) == null) {
            traceRecovery.onTaskMissing(taskId.value)
            return
        }
        store.observeItems(taskId)
            .transformWhile { state ->
                emit(state)
                // The state is emitted before the check, so the collector also receives the
                // terminal state before collection stops.
                !isTerminalStatus(state.status)
            }
            .collect(ArtifactDownloadCollector(readyHandler, request))
    }

    private suspend fun exportFile(request: ArtifactDownloadRequest): ArtifactExportTask {
        val ref = request.ref
        // A failed format lookup is tolerated and leaves channel 0.
        val channelId = runCatching { resolveFileTypes(request) }.getOrNull()
            ?.fileTypeList?.firstOrNull { it.type == request.exportType }
            ?.channelList?.firstOrNull()?.channelId ?: 0
        val started = exportRepository.exportFile(
            ArtifactExportRequest(
                resourceId = resourceId(request),
                resourceType = ref.fileType.ifBlank { ref.outputType },
                exportFileType = request.exportType,
                channelId = channelId,
                projectId = request.origin.projectId,
                businessType = request.businessType,
                artifactId = ref.artifactId,
                artifactVersion = ref.artifactVersion.toIntOrNull(),
                ossUrl = ArtifactDownloadKeys.firstNonBlank(ref.fileUrl, ref.downloadUrl),
            )
        )
        // The server may return a url at once; then no export task is tracked and nothing is
        // polled.
        if (started.effectiveUrl().isNotBlank()) return started
        check(started.taskId.isNotBlank()) { "export returned no task" }
        runtimeStore.startExport(request, started.fileName, started.taskId)
        // Unlike the Google Slides poll, this waits before every query, including the first.
        val wait = PollingDelay()
        repeat(MAX_POLL_ATTEMPTS) { attempt ->
            wait.startWith(attempt)
            val task = exportRepository.queryExportTask(started.taskId)
            if (task.effectiveUrl().isNotBlank()) return task
            // A null or 0 code counts as still running; any other code ends the export, and
            // requestDownload turns that into export_failed.
            check(task.code == null || task.code == 0) { "export failed with code ${task.code}" }
        }
        // Reached after 60 queries without a url.
        error("export timed out")
    }

    // Uses the first non-blank of fileId, artifactId and outputId, in that order.
    private fun resourceId(request: ArtifactDownloadRequest): String =
        ArtifactDownloadKeys.firstNonBlank(request.ref.fileId, request.ref.artifactId, request.ref.outputId)

    /**
     * The file's name, with the export type (or the file url's extension) as its extension when it
     * has none: the gallery save tells an image by it.
     */
    private fun fileName(request: ArtifactDownloadRequest, serverName: String): String {
        // The server's name wins over the ref's fileName, which wins over its title.
        val name = ArtifactDownloadKeys.firstNonBlank(serverName, request.ref.fileName, request.ref.title)
        val extension = request.exportType.ifBlank {
            ArtifactDownloadKeys.firstNonBlank(request.ref.downloadUrl, request.ref.fileUrl).substringBefore('?').substringAfterLast('/').substringAfterLast('.', "")
        }
        // Any dot leaves the name as it is. For example, "report" with exportType "pdf" becomes
        // "report.pdf", while "report.docx" stays unchanged even then.
        if (name.isBlank() || extension.isBlank() || name.contains('.')) return name
        return "$name.$extension"
    }

    // Captures the request's ids, its analytics keys (a missing key becomes an empty string) and
    // the wall-clock start, so terminal reports can be matched to this task later.
    private fun traceContext(
        request: ArtifactDownloadRequest,
        taskId: String,
        url: String,
        mode: String,
    ): ArtifactDownloadTraceContext {
        val ref = request.ref
        val origin = request.origin
        return ArtifactDownloadTraceContext(
            downloadTraceId = request.analyticsExtra["download_trace_id"].orEmpty(),
            taskId = taskId,
            projectId = origin.projectId,
            mainProjectId = origin.mainProjectId,
            sessionId = origin.sessionId,
            artifactId = ref.artifactId,
            fileId = ref.fileId,
            versionId = ref.versionId,
            artifactVersion = ref.artifactVersion,
            downloadStatusKey = ArtifactDownloadKeys.buildStatusKey(request),
            downloadMode = mode,
            exportType = request.exportType,
            readyAction = actionName(request.readyAction),
            fileType = ref.fileType,
            downloadSource = origin.isFrom,
            artifactEntrySource = request.analyticsExtra["artifact_entry_source"].orEmpty(),
            triggerEntry = request.analyticsExtra["trigger_entry"].orEmpty(),
            clickSurface = request.analyticsExtra["click_surface"].orEmpty(),
            requestFileUrlPath = ref.fileUrl,
            requestDownloadUrlPath = ref.downloadUrl,
            finalDownloadUrlPath = DownloadTracker.extractUrlPath(url),
            analyticsExtra = request.filteredAnalyticsExtra(),
            startedAtMs = System.currentTimeMillis(),
        )
    }

    private companion object {
        /**
         * Shared by both pollers: the export poll and the Google Slides poll.
         */
        const val MAX_POLL_ATTEMPTS = 60
    }
}
