/*
 * Shows a spinner banner while an artifact download runs, and watches the download task in a
 * shared store until it reaches a terminal status. When it does, the banner is dismissed, and a
 * failure also shows a toast and sends tracking reports. Observation can start from an activity,
 * which creates the banner when no session is passed, or from the application, which only uses a
 * session it is given. Both paths collect the task's state flow in a child coroutine and also read
 * a one-shot snapshot, so a task that finished before collection began is still handled. A local
 * flag makes the terminal state handled once, all on one lazily created main-thread scope.
 */
package app.artifact6

import androidx.fragment.app.FragmentActivity
import banner.BannerHost
import banner.BannerSpec
import banner.BannerStyle
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.zallerio.lib.toolkit.App
import com.altavik.shared.artifact.internal.download.ArtifactDownloadedFilesBottomSheet
import com.therouter.TheRouter
import app.artifact.download.DownloadState
import app.artifact.download.SyncStore
import app.artifact.download.TaskId
import app.artifact.download.TaskStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch
import dagger.hilt.EntryPoints
import app.ui.view.showTextToast
import app.common.R

object ArtifactDownloadController {
    /**
     * Created on first use by getScope and never reset here; its SupervisorJob keeps one failing
     * observer from cancelling the others.
     */
    private var scope: CoroutineScope? = null

    /**
     * Does nothing when the session is null or its notice host is not a BannerHost.
     */
    fun dismissSnackbar(uiSession: ArtifactDownloadReadyUiSession?) {
        (uiSession?.noticeHost as? BannerHost)?.dismiss()
    }

    /**
     * Returns without opening the sheet when the holder no longer has an activity.
     */
    private fun showDownloadedFiles(startedActivity: CurrentActivityHolder, projectId: String?) {
        val activity = startedActivity.activity ?: return
        ArtifactDownloadedFilesBottomSheet.show(activity, projectId, "toast")
    }

    /**
     * Clamps to zero when the clock reads earlier than the start: with start 5000, now 4800 gives
     * 0 and now 5300 gives 300.
     */
    fun elapsedSince(startTime: Long): Long {
        val duration= System.currentTimeMillis()-startTime
        return duration.coerceAtLeast(0)
    }

    /**
     * Any failure to resolve the entry point on the application yields null instead of throwing.
     */
    fun getHostFromApp():CurrentActivityHolder? {
        return runCatching { EntryPoints.get(App.app, ArtifactSource::class.java).bundle }.getOrNull()
    }

    /**
     * Resolves through the activity's application context; any failure yields null.
     */
    fun getHostFromContext(activity: FragmentActivity): CurrentActivityHolder? {
        return runCatching { EntryPoints.get(activity.applicationContext, ArtifactSource::class.java).bundle }.getOrNull()
    }


    /**
     * Callers here pass only states that isTerminalStatus accepts, so the ENQUEUED, RUNNING and
     * PAUSED branches only keep the when exhaustive.
     */
    private suspend fun handleStatus(
        startedActivity: CurrentActivityHolder?,
        uiSession: ArtifactDownloadReadyUiSession?,
        form: ArtifactDownloadRequest,
        e: DownloadState
    ) {
        when (e.status) {
            TaskStatus.COMPLETED -> {
                dismissSnackbar(uiSession)
            }
            TaskStatus.FAILED -> {
                dismissSnackbar(uiSession)
                // The toast and its feedback report need a held activity, but the terminal and
                // file reports below are sent either way.
                val context = startedActivity?.activity
                if (context != null) {
                    val message = e.error?.message ?: context.getString(R.string.artifact_download_failed)
                    context.showTextToast(message)
                    DownloadTracker.reportFeedbackShow(form, feedbackType = "failed_toast", result = "failed", taskId = e.taskId.value)
                }

                // Without a session the cost time is reported as 0.
                val duration = uiSession?.let { elapsedSince(startTime = it.startedAtMs) } ?: 0L
                DownloadTracker.reportTerminalState(
                    request = form,
                    downloadTraceId = form.downloadTraceId,
                    terminalStatus = "failed",
                    result = "failed",
                    taskId = e.taskId.value,
                    costTime = duration,
                    downloadedBytes = 0L,
                    totalBytes = 0L,
                    errorCode = e.error?.code?.ordinal ?: 0,
                    errorMsg = e.error?.message ?: "",
                    errorStage = "download",
                    downloadMode = "",
                    directUrlSource = "",
                    finalDownloadUrlPath = "",
                    traceContextRestored = false,
                )
                // The error code is the enum ordinal of the error code, or 0 when the state
                // carries no error.
                DownloadTracker.reportFileResult(form,false,e.error?.code?.ordinal ?:0,e.error?.message ?:"")
            }

            // CANCELED and REMOVED end observation through isTerminalStatus and only dismiss the
            // banner here.
            TaskStatus.CANCELED, TaskStatus.REMOVED -> {
                dismissSnackbar(uiSession)
            }
            TaskStatus.ENQUEUED -> Unit
            TaskStatus.RUNNING -> Unit
            TaskStatus.PAUSED -> Unit
        }
    }

    private fun isTerminalStatus(status: TaskStatus): Boolean {
        return status == TaskStatus.COMPLETED || status == TaskStatus.FAILED || status == TaskStatus.CANCELED || status == TaskStatus.REMOVED
    }

    /**
     * Returns the cached scope or builds one; Main.immediate runs launched work at once when the
     * caller is already on the main thread.
     */
    fun getScope(): CoroutineScope {
        val cur = scope
        if (cur != null) return cur
        val next = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        scope = next
        return next
    }

    /**
     * Returns null, with no banner shown, when the holder cannot be resolved or holds no activity.
     */
    fun showTaskSnackbar(host: FragmentActivity, request: ArtifactDownloadRequest): ArtifactDownloadReadyUiSession? {
        val startedActivity = getHostFromContext(host) ?: return null
        startedActivity.track(host)
        val activity = startedActivity.activity ?: return null

        val noticeHost = BannerHost(activity)
        // A blank project id is passed to the files sheet as null.
        val projectId = request.origin.projectId.ifBlank { null }

        val snackbar =
            buildSpinnerSnackbar(
                text = activity.getString(R.string.artifact_download_in_progress),
                actionText = activity.getString(R.string.artifact_download_view_files),
                showAction = ArtifactDownloadCapability.shouldPersistRecord(request),
                onAction = { showDownloadedFiles(startedActivity, projectId) },
            )
        noticeHost.show(snackbar)

        // The start time recorded here is what elapsedSince later measures from.
        return ArtifactDownloadReadyUiSession(noticeHost, System.currentTimeMillis())
    }

    fun buildSpinnerSnackbar(
        text: CharSequence,
        actionText: CharSequence,
        showAction: Boolean,
        onAction: () -> Unit,
    ): BannerSpec {
        // The banner gets an action button only when showAction is true.
        val action = if (showAction) {
            BannerSpec.Action(actionText, onAction)
        } else {
            null
        }
        return BannerSpec(text, action, style = BannerStyle.SPINNER, durationMs = 0L)
    }

    fun observeTaskStatus(host: FragmentActivity, request: ArtifactDownloadRequest, taskIdValue: String, uiSession: ArtifactDownloadReadyUiSession?) {
        val startedActivity = getHostFromContext(host)
        startedActivity?.track(host)

        // Returns before any banner is created when the store cannot be obtained.
        val syncStore = runCatching { TheRouter.get(SyncStore::class.java) }.getOrNull() ?: return
        val taskId = TaskId(taskIdValue)
        // Reuses the caller's session, otherwise shows a new banner; the result can still be null.
        val download = uiSession ?: showTaskSnackbar(host, request)
        // A terminal state is handled only once, either from the flow or from the initial snapshot.
        var emitted = false

        getScope().launch {
            // The collector is launched before the snapshot is read, so a change during loadItem
            // is not missed.
            val job = launch {
                syncStore.observeItems(taskId).collect { e ->
                    if (!emitted && isTerminalStatus(e.status)) {
                        emitted = true
                        handleStatus(startedActivity, download, request, e)
                        // Stop collecting once the terminal state has been handled.
                        currentCoroutineContext().cancel()
                    }
                }
            }
            // With no stored item, only the collector keeps watching.
            val snapshot = syncStore.loadItem(taskId) ?: return@launch
            // Skips the snapshot when the collector already handled a terminal state or the task
            // is still active.
            if (emitted || !isTerminalStatus(snapshot.status)) return@launch
            emitted = true
            handleStatus(startedActivity, download, request, snapshot)
            // Stops the collector, since the terminal state was handled from the snapshot.
            job.cancel()
        }
    }

    /**
     * Same flow without an activity: no banner is created, so only a passed session can be
     * dismissed, and a failure toast needs the application-level holder to hold an activity.
     */
    fun observeTaskFromApp(request: ArtifactDownloadRequest, taskIdValue: String, uiSession: ArtifactDownloadReadyUiSession?) {
        val startedActivity = getHostFromApp()
        val syncStore = runCatching { TheRouter.get(SyncStore::class.java) }.getOrNull() ?: return
        val taskId = TaskId(taskIdValue)
        var emitted = false
        getScope().launch {
            val job = launch {
                syncStore.observeItems(taskId).collect { e ->
                    if (!emitted && isTerminalStatus(e.status)) {
                        emitted = true
                        handleStatus(startedActivity, uiSession, request, e)
                        currentCoroutineContext().cancel()
                    }
                }
            }
            val snapshot = syncStore.loadItem(taskId) ?: return@launch
            if (emitted || !isTerminalStatus(snapshot.status)) return@launch
            emitted = true
            handleStatus(startedActivity, uiSession, request, snapshot)
            job.cancel()
        }
    }
}
