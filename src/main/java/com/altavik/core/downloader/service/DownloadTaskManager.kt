/*
 * Runs file downloads on OkDownload, keeping one database row per task and publishing every row
 * change to observers through a TaskStateStore. A request reuses or creates a row, then start
 * builds the OkDownload task, registers it in two concurrent maps, starts the foreground service
 * and enqueues the task with a listener. That listener calls back into the internal methods, and
 * the nested runner classes resolve each OkDownload id to a task id before they store progress or
 * status. handleTaskEnd finishes a task with an md5 check, a retry in the fallback directory or a
 * failure, and stops the service once nothing runs. A task counts as live only while activeTasks
 * holds that exact instance, so cancel, remove and pause take it out first to keep their status
 * against late callbacks.
 */
package com.altavik.core.downloader.service

import android.content.Context
import app.artifact.download.ChecksumState
import app.artifact.download.DownloadRequest
import app.artifact.download.DownloadState
import app.artifact.download.DownloadTaskFilter
import app.artifact.download.ErrorCode
import app.artifact.download.SyncStore
import app.artifact.download.TaskId
import app.download.DownloadTaskDatabase
import app.download.DownloadTaskEntity
import app.download2.CallbackQueue
import app.download2.DownloadDirectoryResolver
import app.download2.DownloadErrorClassifier
import app.download2.DownloadLogFormatter
import app.download2.DownloadRetryPolicy
import app.download2.GlobalCallbackHolder
import app.download2.TaskStateStore
import app.landemex.LogRegistry
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import app.artifact.download.TaskStatus
import java.io.File
import java.security.MessageDigest
import java.time.Clock
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause

/**
 * The okDownload argument is only handed to the singleton setup in init; database and clock serve
 * every row write and timestamp below.
 */
class DownloadTaskManager(
    context: Context,
    okDownload: OkDownload,
    private val database: DownloadTaskDatabase,
    private val clock: Clock,
) : SyncStore {

    /**
     * The application context starts and stops the foreground service, so the manager holds no
     * shorter-lived context.
     */
    private val appContext = context.applicationContext
    /**
     * The SupervisorJob keeps one failing child from cancelling the other coroutines; IO suits the
     * database and file work they do.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * The loader reads the task's row from the database and maps it to its published form, giving
     * null when no row exists.
     */
    private val stateStore = TaskStateStore { taskId -> database.findById(taskId.value)?.toDownloadInfo() }

    /** The running OkDownload task of each task id; a task ends or is cancelled, it leaves. */
    private val activeTasks = ConcurrentHashMap<String, DownloadTask>()

    /** Maps each OkDownload task id back to the task id it runs for. */
    private val taskIdsByOkId = ConcurrentHashMap<Int, String>()

    init {
        // Tasks run on the instance the app built (with its HTTP client); a second manager keeps
        // the one already set.
        runCatching { OkDownload.setSingletonInstance(okDownload) }
        // When the foreground service runs out of time, running downloads are paused.
        GlobalCallbackHolder.setCallback { scope.launch { ServiceRunCoroutine(this@DownloadTaskManager).run() } }
        // Tasks that were running when the process ended cannot resume their listener: they are
        // marked paused so the UI can retry them.
        scope.launch {
            // The check skips tasks this manager has already started again, since this coroutine
            // runs alongside the first requests.
            database.findActive().forEach { if (!activeTasks.containsKey(it.id)) updateStatusAsync(it.id, TaskStatus.PAUSED) }
        }
    }

    // ===== SyncStore =====

    /** Enqueues a download; the same url, directory, file and headers reuse their task. */
    override suspend fun fetchPage(downloadRequest: DownloadRequest): Any? {
        // The stored row keeps the directories the resolver returns, not the raw request values.
        val directories = DownloadDirectoryResolver.prepareDirectories(downloadRequest.savedDir, downloadRequest.fallbackSavedDir)
        // The headers are sorted before hashing, so {b=2, a=1} and {a=1, b=2} give the same hash
        // and find the same row.
        val headersHash = DownloadTaskDatabase.formatHeaders(downloadRequest.headers.toSortedMap()).hashCode().toString()
        // The lookup matches on url, saved directory, file name and headers hash together.
        val existing = database.findByIdentity(downloadRequest.url, directories.savedDir, downloadRequest.fileName, headersHash)
        if (existing != null) {
            // A task that is already running returns its id without being started a second time.
            if (activeTasks.containsKey(existing.id)) return TaskId(existing.id)
            // A COMPLETED row whose file was deleted since then is not done, so the task downloads
            // again under the same id.
            val done = existing.status == TaskStatus.COMPLETED && File(existing.filePath).exists()
            if (done && !downloadRequest.supportRepeatDownload) return TaskId(existing.id)
        }
        // Past this point an existing row is replaced from scratch: its id and createdAtMs carry
        // over, while progress, bytes and errors start again from zero.
        val now = clock.millis()
        val entity = DownloadTaskEntity(
            id = existing?.id ?: DownloadTaskDatabase.newTaskId(),
            okDownloadId = 0,
            url = downloadRequest.url,
            savedDir = directories.savedDir,
            fileName = downloadRequest.fileName,
            fallbackSavedDir = directories.fallbackSavedDir,
            headers = downloadRequest.headers,
            headersHash = headersHash,
            supportRepeatDownload = downloadRequest.supportRepeatDownload,
            expectedMd5 = downloadRequest.expectedMd5,
            expectedBytes = downloadRequest.expectedBytes,
            bizTag = downloadRequest.bizTag,
            notificationTitle = downloadRequest.notificationTitle,
            status = TaskStatus.ENQUEUED,
            progress = 0,
            downloadedBytes = 0L,
            totalBytes = downloadRequest.expectedBytes ?: 0L,
            checksumState = if (downloadRequest.expectedMd5.isNullOrBlank()) ChecksumState.NONE else ChecksumState.PENDING,
            errorCode = null,
            errorMessage = null,
            createdAtMs = existing?.createdAtMs ?: now,
            updatedAtMs = now,
        )
        // The request is logged through DownloadLogFormatter, with the resolved directory and file
        // name.
        logInfo("enqueue ${DownloadLogFormatter.describeRequest(downloadRequest, entity.savedDir, entity.fileName)}")
        start(entity)
        return TaskId(entity.id)
    }

    override suspend fun loadItem(taskId: TaskId): DownloadState? = database.findById(taskId.value)?.toDownloadInfo()

    /** Removes a task: it is cancelled, marked REMOVED, and with deleteFile its file goes too. */
    override suspend fun upsertItem(taskId: TaskId, immediate: Boolean): Any? {
        // The entry leaves activeTasks before the row changes, so handleTaskEnd for the cancelled
        // task fails its remove(taskId, task) check and leaves REMOVED in place.
        activeTasks.remove(taskId.value)?.cancel()
        // With no row there is nothing to delete or publish, and Unit is returned.
        val entity = database.updateStatus(taskId.value, TaskStatus.REMOVED, updatedAtMs = clock.millis()) ?: return Unit
        if (immediate) File(entity.filePath).delete()
        stateStore.publish(entity.toDownloadInfo())
        // The foreground service stops only when this was the last running task.
        stopServiceIfIdle()
        return Unit
    }

    override fun observeItems(taskId: TaskId): Flow<DownloadState> = stateStore.observe(taskId).filterNotNull()

    /** Retries a task from its stored request; a task still running is left alone. */
    override suspend fun removeItem(taskId: TaskId): Any? {
        // The check keeps a second OkDownload task from being started for a task id that already
        // has one.
        if (activeTasks.containsKey(taskId.value)) return Unit
        val entity = database.findById(taskId.value) ?: return Unit
        // The copy keeps the stored progress, bytes and directories; only status, error fields and
        // timestamp are reset.
        start(entity.copy(status = TaskStatus.ENQUEUED, errorCode = null, errorMessage = null, updatedAtMs = clock.millis()))
        return Unit
    }

    /** The tasks of a biz tag in the given statuses, newest first. */
    override suspend fun deleteItem(downloadTaskFilter: DownloadTaskFilter): Any? =
        database.queryTasks(downloadTaskFilter.bizTag, downloadTaskFilter.statuses).map { it.toDownloadInfo() }

    /** Cancels a running task; it stays listed as CANCELED. */
    override suspend fun refreshItem(taskId: TaskId): Any? {
        // The task leaves the map before CANCELED is written, so its end callback returns early
        // and cannot overwrite that status.
        val running = activeTasks.remove(taskId.value)
        // The row is marked CANCELED even when no task was running for it.
        updateStatusAsync(taskId.value, TaskStatus.CANCELED)
        running?.cancel()
        stopServiceIfIdle()
        return Unit
    }

    // ===== Running tasks =====

    private fun start(entity: DownloadTaskEntity) {
        // Callbacks come at most every 300 ms and off the UI thread. When repeats are not allowed,
        // a file OkDownload already finished ends as completed without downloading again.
        val builder = DownloadTask.Builder(entity.url, entity.savedDir, entity.fileName)
            .setMinIntervalMillisCallbackProcess(300)
            .setAutoCallbackToUIThread(false)
            .setPassIfAlreadyCompleted(!entity.supportRepeatDownload)
        entity.headers.forEach { (key, value) -> builder.addHeader(key, value) }
        val task = builder.build()
        // task.id exists only after build, so the row is written here with the OkDownload id
        // filled in.
        database.insertTask(entity.copy(okDownloadId = task.id))
        // Both maps are filled before enqueue, so the earliest callback can already resolve its
        // task id. A newer task for the same id replaces the older one here, and the older one's
        // callbacks are then ignored.
        activeTasks[entity.id] = task
        taskIdsByOkId[task.id] = entity.id
        stateStore.publish(entity.toDownloadInfo())
        DownloadForegroundService.start(appContext)
        // Each task gets its own queue, and a failing callback is logged as a warning instead of
        // propagating.
        val queue = CallbackQueue(scope) { error -> logWarn("callback failed: ${DownloadLogFormatter.describeError(error)}") }
        task.enqueue(ChannelDownloadListener(queue, this))
    }

    /**
     * These are the listener's entry points; each one builds a runner class from below and runs it
     * in the caller's coroutine.
     */
    internal suspend fun startDownload(task: DownloadTask) = StartLogCoroutine(this, task).run()

    internal suspend fun retryLog(task: DownloadTask, cause: ResumeFailedCause) = RetryLogCoroutine(this, task, cause).run()

    internal suspend fun connectedLog(task: DownloadTask, currentOffset: Long, totalLength: Long, blockCount: Int) =
        ConnectedLogCoroutine(this, task, currentOffset, totalLength, blockCount).run()

    /**
     * A failure goes straight to handleTaskEnd, which decides between completed, cancelled and
     * failed.
     */
    internal suspend fun failure(task: DownloadTask, cause: EndCause, exception: Exception?) = handleTaskEnd(task, cause, exception)

    /** Calls block with the task id that this OkDownload task runs for, while it is still the running one. */
    suspend fun emitTaskId(task: DownloadTask, block: (String) -> Unit) {
        val taskId = taskIdsByOkId[task.id] ?: return
        // The identity check drops callbacks from a task that was cancelled, paused or replaced by
        // a newer start under the same id.
        if (activeTasks[taskId] === task) block(taskId)
    }

    /** Progress: stores the bytes so far and publishes the new state. */
    suspend fun resumeDownload(task: DownloadTask, currentOffset: Long, totalLength: Long) {
        emitTaskId(task) { taskId -> storeProgress(taskId, currentOffset, totalLength) }
    }

    /** On connect: stores the offset and length the server reported, then calls block with the task id. */
    suspend fun checkProgressAndValidate(task: DownloadTask, currentOffset: Long, totalLength: Long, block: (String) -> Unit) {
        emitTaskId(task) { taskId ->
            storeProgress(taskId, currentOffset, totalLength)
            block(taskId)
        }
    }

    private fun storeProgress(taskId: String, downloadedBytes: Long, totalLength: Long) {
        val current = database.findById(taskId) ?: return
        // A zero or negative total, as when the server sends no length, falls back to the stored
        // total.
        val total = if (totalLength > 0) totalLength else current.totalBytes
        // Example: 512 of 2048 bytes gives 51200 / 2048 = 25. With no known total the progress
        // stays 0, and coerceIn caps it at 100 if more bytes arrive than announced.
        val progress = if (total > 0) ((downloadedBytes * 100) / total).toInt().coerceIn(0, 100) else 0
        val updated = current.copy(progress = progress, downloadedBytes = downloadedBytes, totalBytes = total, updatedAtMs = clock.millis())
        database.updateTask(updated)
        stateStore.publish(updated.toDownloadInfo())
    }

    fun updateStatusAsync(taskId: String, status: TaskStatus) {
        // Without a row nothing is published. The update and publish both happen before this
        // returns.
        val updated = database.updateStatus(taskId, status, updatedAtMs = clock.millis()) ?: return
        stateStore.publish(updated.toDownloadInfo())
    }

    fun logTaskEvent(event: String, task: DownloadTask, extra: String = "") {
        // trim drops the trailing space when extra is empty.
        logInfo("event=$event okId=${task.id} url=${DownloadLogFormatter.describeUrl(task.url)} $extra".trim())
    }

    /** The end of a task: completed (checked against its md5), cancelled, or failed. */
    suspend fun handleTaskEnd(task: DownloadTask, cause: EndCause, exception: Exception?) {
        // Removing the OkDownload id first makes a second end callback for the same task return
        // here. So does a task that pauseTimedOutTasks has already unmapped.
        val taskId = taskIdsByOkId.remove(task.id) ?: return
        // A task already removed or replaced keeps the status its canceller gave it.
        if (!activeTasks.remove(taskId, task)) return
        // A row deleted meanwhile leaves nothing to update, but the service may still need
        // stopping.
        val entity = database.findById(taskId)
        if (entity == null) {
            stopServiceIfIdle()
            return
        }
        // When OkDownload reports no file, the stored path is used for the md5 check and the
        // length.
        val file = task.file ?: File(entity.filePath)
        val completed = cause == EndCause.COMPLETED ||
            DownloadRetryPolicy.canRetry(entity, exception, entity.downloadedBytes)
        when {
            completed -> finishCompleted(entity, file)
            // A cancel that OkDownload reports here (not one made through refreshItem, which
            // returned earlier) still ends as CANCELED.
            cause == EndCause.CANCELED -> updateStatusAsync(taskId, TaskStatus.CANCELED)
            else -> {
                // The exception is mapped to an ErrorCode by DownloadErrorClassifier, and null is
                // passed when there was none.
                val code = with(DownloadErrorClassifier) { exception.toDownloadErrorCode() }
                if (DownloadDirectoryResolver.isParentDirectoryFailure(code, entity.fallbackSavedDir, false)) {
                    logWarn("retry in fallback dir ${DownloadLogFormatter.describeEntity(entity)}")
                    // The restarted row has no fallbackSavedDir. The return skips
                    // stopServiceIfIdle because start has registered a running task again.
                    start(entity.copy(savedDir = entity.fallbackSavedDir!!, fallbackSavedDir = null, status = TaskStatus.ENQUEUED))
                    return
                }
                logWarn("download failed ${DownloadLogFormatter.describeEntity(entity)} cause=$cause error=${DownloadLogFormatter.describeError(exception)}")
                val updated = database.updateStatus(
                    taskId,
                    TaskStatus.FAILED,
                    errorCode = code,
                    errorMessage = DownloadLogFormatter.redactSecrets(exception?.message ?: cause.name),
                    updatedAtMs = clock.millis(),
                )
                updated?.let { stateStore.publish(it.toDownloadInfo()) }
            }
        }
        // This runs after every branch except the fallback restart.
        stopServiceIfIdle()
    }

    private fun finishCompleted(entity: DownloadTaskEntity, file: File) {
        val length = file.length()
        // A task that never learned its size takes the length of the file on disk as its total.
        val total = if (entity.totalBytes > 0) entity.totalBytes else length
        val expectedMd5 = entity.expectedMd5?.takeIf { it.isNotBlank() }
        val checksum = when {
            expectedMd5 == null -> ChecksumState.NONE
            // The computed digest is lowercase hex, and the comparison ignores case, so an
            // uppercase expected value still passes.
            md5Of(file).equals(expectedMd5, ignoreCase = true) -> ChecksumState.PASSED
            else -> ChecksumState.FAILED
        }
        val updated = if (checksum == ChecksumState.FAILED) {
            // A mismatch keeps the row's progress and bytes and only marks it FAILED with its
            // checksum state and error.
            entity.copy(status = TaskStatus.FAILED, checksumState = checksum, errorCode = ErrorCode.UNKNOWN, errorMessage = "md5 mismatch")
        } else {
            // Success sets progress to 100 and downloadedBytes to the real file length, whatever
            // the last progress callback stored.
            entity.copy(status = TaskStatus.COMPLETED, checksumState = checksum, progress = 100, downloadedBytes = length, totalBytes = total)
        }.copy(updatedAtMs = clock.millis())
        database.updateTask(updated)
        stateStore.publish(updated.toDownloadInfo())
        logInfo("download finished ${DownloadLogFormatter.describeEntity(updated)}")
    }

    private fun md5Of(file: File): String {
        // Read errors, such as a missing file, propagate to the caller; nothing here catches them.
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                // read returns -1 at end of stream; a read of 0 bytes just loops again.
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        // Each of the 16 digest bytes becomes two lowercase hex digits, giving 32 characters.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    /** The foreground service ran out of time: every running task is paused. */
    suspend fun pauseTimedOutTasks() {
        // The keys are copied to a list because entries are removed while the loop runs.
        activeTasks.keys.toList().forEach { taskId ->
            activeTasks.remove(taskId)?.let { task ->
                taskIdsByOkId.remove(task.id)
                task.cancel()
            }
            // The row is marked PAUSED even when another caller removed the entry between the
            // snapshot and this step.
            updateStatusAsync(taskId, TaskStatus.PAUSED)
        }
    }

    private fun stopServiceIfIdle() {
        if (activeTasks.isEmpty()) DownloadForegroundService.stop(appContext)
    }

    private fun logInfo(message: String) {
        // A message is written only when logging is enabled or forced, and then to every
        // registered logger under TAG.
        if ((LogRegistry.enabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            for (logger in LogRegistry.loggers) logger.i(TAG, message, null)
        }
    }

    private fun logWarn(message: String) {
        if ((LogRegistry.enabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            for (logger in LogRegistry.loggers) logger.w(TAG, message, null)
        }
    }

    private companion object {
        const val TAG = "DownloadTaskManager"
    }


    /**
     * This runner is launched by the global callback set up in init.
     */
    class ServiceRunCoroutine(
        private val manager: DownloadTaskManager,
    ) {
        suspend fun run() {
            this.manager.pauseTimedOutTasks()
        }
    }

    /**
     * This forwards one progress callback to resumeDownload, which applies it only while the task
     * is still current.
     */
    class ResumeDownloadCoroutine(
        private val manager: DownloadTaskManager,
        private val task: DownloadTask,
        private val currentOffset: Long,
        private val totalLength: Long,
    ) {
        suspend fun run() {
            this.manager.resumeDownload(
                task = this.task,
                currentOffset = this.currentOffset,
                totalLength = this.totalLength,
            )
        }
    }

    /**
     * This takes a non-null exception, unlike failure, and ends the task the same way through
     * handleTaskEnd.
     */
    class FailureCoroutine(
        private val manager: DownloadTaskManager,
        private val task: DownloadTask,
        private val cause: EndCause,
        private val exception: Exception,
    ) {
        suspend fun run() {
            this.manager.handleTaskEnd(task, cause, exception)
        }
    }

    class StartLogCoroutine(
        private val manager: DownloadTaskManager,
        private val task: DownloadTask,
    ) {
        /**
         * Nothing is logged or stored for a task that is no longer the running one.
         */
        suspend fun run() {
            manager.emitTaskId(task) { taskId ->
                this.writeStartLog(manager, task, taskId)
            }
        }

        fun writeStartLog(
            manager: DownloadTaskManager,
            task: DownloadTask,
            taskId: String,
        ) {
            manager.logTaskEvent(
                event = "download_task_start",
                task = task,
            )
            // Start marks the row RUNNING, moving it on from ENQUEUED.
            manager.updateStatusAsync(taskId, TaskStatus.RUNNING)
        }
    }

    class RetryLogCoroutine(
        private val manager: DownloadTaskManager,
        private val task: DownloadTask,
        private val resumeCause: ResumeFailedCause,
    ) {
        suspend fun run() {
            manager.emitTaskId(task) { taskId ->
                this.writeRetryLog(manager, task, resumeCause, taskId)
            }
        }

        fun writeRetryLog(
            manager: DownloadTaskManager,
            task: DownloadTask,
            resumeCause: ResumeFailedCause,
            taskId: String,
        ) {
            manager.logTaskEvent(
                event = "download_task_retry",
                task = task,
                extra = "resumeCause=$resumeCause",
            )
            // A retry leaves the row RUNNING and records the resume cause in the log.
            manager.updateStatusAsync(taskId, TaskStatus.RUNNING)
        }

    }

    class ConnectedLogCoroutine(
        private val manager: DownloadTaskManager,
        private val task: DownloadTask,
        private val currentOffset: Long,
        private val totalLength: Long,
        private val blockCount: Int,
    ) {
        suspend fun run() {
            // The offset and length the server reported are stored before the event is logged.
            manager.checkProgressAndValidate(task, currentOffset, totalLength) { taskId ->
                this.writeConnectedLog(
                    manager = manager,
                    task = task,
                    blockCount = this.blockCount,
                    currentOffset = this.currentOffset,
                    totalLength = totalLength,
                    taskId = taskId,
                )
            }
        }

        fun writeConnectedLog(
            manager: DownloadTaskManager,
            task: DownloadTask,
            blockCount: Int,
            currentOffset: Long,
            totalLength: Long,
            taskId: String,
        ) {
            manager.logTaskEvent(
                event = "download_task_connected",
                task = task,
                extra = "blockCount=$blockCount currentOffset=$currentOffset totalLength=$totalLength",
            )
        }
    }
}
