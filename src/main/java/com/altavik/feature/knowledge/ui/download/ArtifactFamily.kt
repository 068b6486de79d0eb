package com.altavik.feature.knowledge.ui.download

import android.content.Context
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.downloadUrl
import com.cybetor.core.models.resource.fileFullName
import com.therouter.TheRouter
import app.artifact.download.DownloadRequest
import app.artifact.download.DownloadState
import app.artifact.download.DownloadTaskFilter
import app.artifact.download.SyncStore
import app.artifact.download.TaskId
import app.artifact.download.TaskStatus
import knowledge.download.KnowledgeDownloadTaskUiState
import app.knowledge.KnowledgeFileOpener
import app.knowledge.MediaStoreSaver
import app.files.FileUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.landemex.LogRegistry
import app.common.ids.ResourceIds
import app.tracking3.KnowledgeTracker

/**
 * Manages the knowledge download queue and saving of completed files.
 */
class ArtifactFamily(private val context: Context) {

    sealed class FolderActions {
        data class Toast(val messageRes: Int) : FolderActions()
    }

    @Volatile private var downloadService: SyncStore? = null

    /**
     * Directory to download into; falls back to the app's "knowledge"
     * directory when null.
     */
    @Volatile var cacheDir: String? = null

    /**
     * Main.immediate runs launched work in place when already on the main thread; SupervisorJob
     * keeps one failing child from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    // ---- State ----

    private val tasks = MutableStateFlow<List<KnowledgeDownloadTaskUiState>>(emptyList())
    val tasksFlow: StateFlow<List<KnowledgeDownloadTaskUiState>> = tasks.asStateFlow()

    // ---- Commands ----

    private val toastFlow = MutableSharedFlow<FolderActions.Toast>(extraBufferCapacity = 8)
    /**
     * With extraBufferCapacity 8, emit suspends only after eight toasts are waiting on a slow
     * collector; with no collector a toast is dropped.
     */
    val commandFlow: SharedFlow<FolderActions.Toast> = toastFlow.asSharedFlow()

    // ---- Reentrancy guards ----

    private val mutex = Mutex()
    /**
     * Guarded by synchronized on the set itself, not by mutex.
     */
    private val observingTaskIds = mutableSetOf<String>()

    /**
     * Keys of (task, state) pairs that have already been reported, so each
     * combination is reported at most once.
     */
    private val reportedStates = mutableSetOf<String>()

    /**
     * Report a download state at most once per (task, state) pair.
     */
    private fun reportStateOnce(taskId: TaskId, fileId: String, state: String) {
        val key = "${taskId.value}#$state"
        // add() returns true only the first time a key is seen, e.g. task "42" with state
        // "completed" gives key "42#completed"; a second call with the same pair is ignored.
        val newlyAdded = synchronized(reportedStates) { reportedStates.add(key) }
        if (!newlyAdded) return
        KnowledgeTracker.reportDownloadState(fileId, state)
    }

    // ---- Init ----

    init {
        restoreActiveTasks()
    }

    // ---- Public API ----

    /**
     * Resolve the download service via TheRouter.
     * Returns null if the SyncStore module is not available.
     */
    fun resolveDownloadService(): SyncStore? {
        // Any Throwable from TheRouter becomes null, which callers treat as "service unavailable".
        return downloadService ?: try {
            TheRouter.get(SyncStore::class.java)
        } catch (_: Throwable) { null }
    }

    fun emitToast(messageRes: Int) {
        scope.launch { toastFlow.emit(FolderActions.Toast(messageRes)) }
    }

    /**
     * Enqueue one or more resources for download.
     * Resources with blank `downloadUrl` are skipped.
     * Already-active downloads for the same URL are skipped.
     */
    fun enqueueAll(resources: List<ResourceInfo>) {
        if (resources.isEmpty()) return
        scope.launch {
            // Serialises batches so the active-URL check and the list append of one batch finish
            // before the next batch reads the list.
            mutex.withLock {
                enqueueResources(resources)
            }
        }
    }

    /**
     * Enqueue resources while holding [mutex].
     */
    private suspend fun enqueueResources(
        resources: List<ResourceInfo>,
    ) {
        val service = resolveDownloadService() ?: run {
            emitToast(ResourceIds.downloadFailed)
            return
        }

        // Pre-validate: skip resources with blank downloadUrl
        val valid = ArrayList<ResourceInfo>(resources.size)
        val blank = ArrayList<ResourceInfo>()
        for (r in resources) {
            if (!r.downloadUrl.isBlank()) {
                valid.add(r)
            } else {
                blank.add(r)
            }
        }
        // One toast for the whole batch, however many resources were skipped.
        if (blank.isNotEmpty()) {
            LogRegistry.w(TAG) {
                "enqueueAll skip ${blank.size} resource(s) with blank downloadUrl"
            }
            emitToast(ResourceIds.downloadFailed)
        }
        if (valid.isEmpty()) return

        val activeUrls = tasks.value.filter { it.isActive }.map { it.resource.downloadUrl }.toSet()
        val toEnqueue = valid.filter { it.downloadUrl !in activeUrls }
        if (toEnqueue.isEmpty()) return

        // Read once per batch, so every resource in the batch goes to the same directory.
        val dir = cacheDir ?: FileUtils.getSubDirectory(context, "knowledge").absolutePath

        for (resource in toEnqueue) {
            val request = DownloadRequest(
                url = resource.downloadUrl,
                savedDir = dir,
                fileName = resource.fileFullName,
                bizTag = "knowledge_download",
            )

            val taskId = try {
                service.fetchPage(request) as TaskId
            } catch (t: Throwable) {
                LogRegistry.w(TAG, t) { "enqueue failed url=${resource.downloadUrl}" }
                emitToast(ResourceIds.downloadFailed)
                // One failed request shows a toast and moves on; the rest of the batch is still
                // enqueued.
                continue
            }

            // Read initial status from the task
            val initialDownload = try {
                service.loadItem(taskId)
            } catch (_: Throwable) {
                null
            }

            // If loadItem throws, the task is shown as ENQUEUED at 0% with no path, and
            // observation supplies the real values.
            val initialStatus = initialDownload?.status ?: TaskStatus.ENQUEUED
            val initialProgress = initialDownload?.progress ?: 0
            val initialFilePath = initialDownload?.filePath ?: ""

            // fetchPage may return an id that is already listed; no second entry is added for it.
            if (tasks.value.none { it.taskId == taskId }) {
                val entry = KnowledgeDownloadTaskUiState(
                    taskId = taskId,
                    resource = resource,
                    status = initialStatus,
                    progress = initialProgress,
                    filePath = initialFilePath,
                )
                tasks.update { current -> current + entry }
            }

            when (initialStatus) {
                // A completed task with no path falls through to observeTask, which reloads the
                // item and fills the path if available.
                TaskStatus.COMPLETED if initialFilePath.isNotEmpty() ->
                    handleCompleted(taskId, initialFilePath)
                else -> observeTask(taskId)
            }
        }
    }

    /**
     * Handle download completion: report "completed", then save the file
     * in the background.
     */
    fun handleCompleted(taskId: TaskId, filePath: String) {
        // Reported only while the task is still listed; the save below runs either way.
        tasks.value.find { it.taskId == taskId }?.let {
            reportStateOnce(taskId, it.resource.fileId, "completed")
        }
        // Nothing is saved for a blank path.
        if (filePath.isBlank()) return
        scope.launch {
            val ok = MediaStoreSaver.saveToGallery(context, filePath)
            if (ok) emitToast(ResourceIds.savedToGallery)
        }
    }

    /** True when a download task status represents a final state. */
    private fun isTerminal(status: TaskStatus): Boolean = when (status) {
        TaskStatus.COMPLETED, TaskStatus.FAILED, TaskStatus.CANCELED, TaskStatus.REMOVED -> true
        else -> false
    }

    private fun observeTask(taskId: TaskId) {
        val service = resolveDownloadService() ?: return

        synchronized(observingTaskIds) {
            // add() returns false when the id is already present, so each task has at most one
            // observer at a time; the id is released in the finally block so a later retry can
            // observe it again.
            if (!observingTaskIds.add(taskId.value)) return
        }

        scope.launch {
            try {
                val observerJob = launch {
                    // The flow ends at the first terminal status, so this collector never handles
                    // completion or failure itself; the pre-check and the final check after join()
                    // do that once the flow ends or is cancelled.
                    service.observeItems(taskId)
                        .takeWhile { !isTerminal(it.status) }
                        .collect { state ->
                        tasks.update { list ->
                            list.map { t ->
                                if (t.taskId == taskId) {
                                    // An empty path from the service never overwrites a path
                                    // already known for the task.
                                    t.copy(status = state.status, progress = state.progress, filePath = state.filePath.ifEmpty { t.filePath })
                                } else {
                                    t
                                }
                            }
                        }
                    }
                }

                // Proactively check for already-completed status (the task may have
                // finished before this observer was registered).
                val preCheck = try {
                    // Covers a task that finished before the collector started: its terminal
                    // emission would be filtered out, so without this check the completion could
                    // be missed.
                    service.loadItem(taskId)
                } catch (_: Throwable) { null }
                var completedHandled = false
                if (preCheck != null) {
                    tasks.update { list ->
                        list.map { t ->
                            if (t.taskId == taskId) {
                                t.copy(status = preCheck.status, progress = preCheck.progress, filePath = preCheck.filePath.ifEmpty { t.filePath })
                            } else {
                                t
                            }
                        }
                    }
                    if (preCheck.status == TaskStatus.COMPLETED) {
                        handleCompleted(taskId, preCheck.filePath)
                        completedHandled = true
                        // Task already finished — cancel the observer.
                        observerJob.cancel()
                    }
                }

                // Wait for in-flight observer to finish (may already be cancelled by pre-check).
                observerJob.join()

                // After the flow collector completes, check one final time.
                val finalState = try {
                    service.loadItem(taskId)
                } catch (_: Throwable) {
                    null
                }
                if (finalState != null) {
                    tasks.update { list ->
                        list.map { t ->
                            if (t.taskId == taskId) {
                                t.copy(status = finalState.status, progress = finalState.progress, filePath = finalState.filePath.ifEmpty { t.filePath })
                            } else {
                                t
                            }
                        }
                    }
                    when (finalState.status) {
                        // handleCompleted is skipped here when the pre-check already ran it.
                        TaskStatus.COMPLETED -> if (!completedHandled) handleCompleted(taskId, finalState.filePath)
                        TaskStatus.FAILED -> {
                            tasks.value.find { it.taskId == taskId }?.let {
                                reportStateOnce(taskId, it.resource.fileId, "failed")
                            }
                        }
                        else -> {}
                    }
                }
            } finally {
                // Runs on cancellation too, so a cancelled scope never leaves an id stuck in
                // observingTaskIds.
                synchronized(observingTaskIds) {
                    observingTaskIds.remove(taskId.value)
                }
            }
        }
    }

    /**
     * Opens the downloaded file with an external app.
     */
    fun openTask(taskId: TaskId) {
        val task = tasks.value.find { it.taskId == taskId } ?: return
        val filePath = task.filePath
        // A blank path means there is nothing to open, so the entry is dropped.
        if (filePath.isBlank()) {
            emitToast(ResourceIds.fileNotFound)
            removeTask(taskId)
            return
        }
        when (KnowledgeFileOpener.openFile(context, filePath)) {
            is KnowledgeFileOpener.OpenResult.MissingFile -> {
                emitToast(ResourceIds.fileNotFound)
                removeTask(taskId)
            }
            is KnowledgeFileOpener.OpenResult.NoApp,
            is KnowledgeFileOpener.OpenResult.Error,
            is KnowledgeFileOpener.OpenResult.PermissionDenied ->
                emitToast(ResourceIds.openFailed)
            is KnowledgeFileOpener.OpenResult.Opened -> {
                // success — nothing to do
            }
        }
    }

    /**
     * Remove a download task from the UI list.
     */
    fun removeTask(taskId: TaskId) {
        tasks.update { list -> list.filter { it.taskId != taskId } }
    }

    /** Query active downloads from SyncStore on creation. */
    private fun restoreActiveTasks() {
        // Runs from init; if the service cannot be resolved then, nothing is restored later.
        val service = resolveDownloadService() ?: return
        scope.launch {
            val items = try {
                // Only tasks tagged "knowledge_download" in a non-terminal status are restored.
                service.deleteItem(
                    DownloadTaskFilter(
                        bizTag = "knowledge_download",
                        statuses = setOf(
                            TaskStatus.ENQUEUED,
                            TaskStatus.RUNNING,
                            TaskStatus.PAUSED,
                        ),
                    ),
                ) as List<DownloadState>
            } catch (t: Throwable) {
                LogRegistry.w(TAG, t) { "restoreActiveTasks failed" }
                return@launch
            }

            for (item in items) {
                // Rebuilt from the saved path: "/dir/report.pdf" gives fileName "report", fileType
                // "pdf" and fileFullName "report.pdf"; a path without '.' gives an empty fileType.
                val resource = ResourceInfo(
                    fileId = item.taskId.value,
                    fileName = item.filePath.substringAfterLast('/').substringBeforeLast('.'),
                    fileType = item.filePath.substringAfterLast('.', ""),
                )
                tasks.update { list ->
                    list + KnowledgeDownloadTaskUiState(
                        taskId = item.taskId,
                        resource = resource,
                        status = item.status,
                        progress = item.progress,
                        filePath = item.filePath,
                    )
                }
                observeTask(item.taskId)
            }
        }
    }

    /**
     * Retry a failed download task.
     *
     * Flow:
     * 1. Optimistically set UI to ENQUEUED.
     * 2. removeItem() on SyncStore; a failure is logged and shown as a toast.
     * 3. observeTask() — attach progress observation.
     */
    fun retryTask(taskId: TaskId) {
        // Optimistic update — set to ENQUEUED, reset progress
        tasks.update { list ->
            list.map { t ->
                if (t.taskId == taskId) t.copy(status = TaskStatus.ENQUEUED, progress = 0) else t
            }
        }

        // Observation is attached after removeItem so the stale terminal status of the old
        // attempt does not end it; observeTask() skips tasks that are already observed.
        scope.launch {
            val service = resolveDownloadService() ?: return@launch
            try {
                service.removeItem(taskId)
            } catch (t: Throwable) {
                LogRegistry.w(TAG, t) { "retry failed id=${taskId.value}" }
                emitToast(ResourceIds.downloadFailed)
            }
            observeTask(taskId)
        }
    }

    /**
     * Cancel an active download task by removing it from the UI list and
     * cancelling the underlying task in SyncStore.
     */
    fun cancelTask(taskId: TaskId) {
        // Report cancel before the task is removed (otherwise find returns null)
        tasks.value.find { it.taskId == taskId }?.let {
            // Must run before the list filter below, or find() returns null and nothing is
            // reported.
            reportStateOnce(taskId, it.resource.fileId, "canceled")
        }
        tasks.update { list -> list.filter { it.taskId != taskId } }

        scope.launch {
            val service = resolveDownloadService() ?: return@launch

            try {
                service.refreshItem(taskId)
            } catch (t: Throwable) {
                LogRegistry.w(TAG, t) { "cancel failed id=${taskId.value}" }
            }
            // Kept in its own try so a failure in refreshItem still lets this call run.
            try {
                service.upsertItem(taskId, immediate = true)
            } catch (t: Throwable) {
                LogRegistry.w(TAG, t) { "remove failed id=${taskId.value}" }
            }
        }
    }

    // ---- Companion ----

    private companion object {
        private const val TAG = "KnowledgeDownloadVM"
    }

}
