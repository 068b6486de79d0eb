/*
 * Queues file uploads per logged-in account: each task is stored as a row, and at most three run
 * at once as coroutines while a wake lock is held. Public calls, progress callbacks and watchers
 * all take one mutex, re-check the account through refreshAccountId, write status changes to the
 * store and emit the updated row on a shared flow. uploadFile and waitForUpload add or requeue
 * rows, then startPendingUploads creates lazy jobs and starts them only after the keep-alive is
 * acquired. Each job compresses the file, runs a bucket-specific runner and, in its finally block,
 * frees its slot and starts the next waiting task. An account switch cancels running jobs and
 * calls store.refreshTasks for the old and the new owner.
 */
package app.upload4

import com.altavik.core.uploader.service.WakeLockHolder
import com.therouter.TheRouter
import app.image.ImageCompressor
import eventbus.EventBus
import app.upload.UploadTaskDatabase
import app.upload.UploadTaskEntity
import database.errors.DatabaseErrorHandler
import database.errors.DatabaseErrors
import app.landemex.LogRegistry
import app.upload2.FileUploader
import app.upload2.Result
import app.upload3.FileUploadUseCase
import app.upload3.StatusService
import app.upload3.StatusSource
import app.upload3.UploadException
import app.upload3.UploadTaskRunner
import app.events.LoginSucceededEvent
import upload2.ErrorCode
import upload2.StorageBucket
import upload2.UploadService
import upload2.TaskId
import upload2.UploadRequest
import upload2.UploadStatus
import upload2.UploadState
import upload2.UploadTaskFilter
import upload2.UploadAnalysisFileView
import upload2.UploadedFileView
import app.result.SdkApi
import java.io.File
import java.io.IOException
import java.time.Clock
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * accountService supplies the readiness flag and token that currentAccountId turns into the owner
 * id, and clock stamps every store write.
 */
class UploadManager(
    private val store: UploadTaskDatabase,
    private val repository: FileUploader,
    private val keepAlive: WakeLockHolder,
    private val clock: Clock,
    private val imageCompressor: ImageCompressor,
    private val accountService: SdkApi
) : UploadService {
    /**
     * SupervisorJob keeps one failing upload or watcher from cancelling its siblings or the scope
     * itself.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Guards the store, the uploads map and session checks. The lock is not reentrant, so helpers
     * called while it is held (refreshAccountId, startPendingUploads, stopIfIdle,
     * notifyAccountChanged, handleForegroundStartFailure) must not take it again.
     */
    internal val mutex = Mutex()
    /**
     * There is no replay, so collectors only see states emitted after they subscribe. tryEmit
     * never suspends under the lock, and a state is not delivered when slow collectors have filled
     * the 128 extra slots.
     */
    private val events = MutableSharedFlow<UploadState>(extraBufferCapacity = 128)
    /**
     * Maps task id to its running job. The map's size is what counts against the three-slot limit
     * in startPendingUploads.
     */
    private val uploads = ConcurrentHashMap<String, Job>()
    private val session = UploadSessionTracker()
    private val notifier = UploadTimingTracker(
        nowMillis = { clock.millis() }
    )
    /**
     * The callback cannot suspend, so it launches a coroutine that can wait for the mutex.
     */
    private val foregroundListener: () -> Unit = { scope.launch { handleForegroundTimeout() } }

    /**
     * Both collectors re-resolve the account whenever account data changes or a login succeeds, so
     * a switch is handled even if no public method is called.
     */
    init {
        UploadCallbackHolder.setCallback(foregroundListener)
        scope.launch {
            accountService.dataSource.collect {
                mutex.withLock { refreshAccountId() }
            }
        }
        scope.launch {
            EventBus.observe(LoginSucceededEvent::class.java) {
                // Each login event gets its own coroutine, so the observer callback does not wait
                // for the lock.
                scope.launch { mutex.withLock { refreshAccountId() } }
            }
        }
    }

    /**
     * Returns null when no account is logged in or the task belongs to another account.
     */
    override suspend fun getUploadState(taskId: TaskId): UploadState? = mutex.withLock {
        val accountId = refreshAccountId() ?: return@withLock null
        store.findTask(taskId.value, accountId)?.toUploadTask()
    }

    override suspend fun listUploads(filter: UploadTaskFilter): List<UploadState> = mutex.withLock {
        val accountId = refreshAccountId() ?: return@withLock emptyList()
        store.queryTasks(filter, accountId).map { it.toUploadTask() }
    }

    override fun observeUploads(): Flow<UploadState> = events

    /**
     * Only states emitted after subscription arrive, so current state should be read with
     * getUploadState first.
     */
    override fun observeUploadState(taskId: TaskId): Flow<UploadState> = events.filter { it.taskId == taskId }

    /**
     * Validation runs before the account check. Blank names or types and negative sizes throw
     * IllegalArgumentException, while a size of 0 is accepted.
     */
    override suspend fun uploadFile(request: UploadRequest): TaskId = mutex.withLock {
        require(request.fileName.isNotBlank()) {
            "fileName must not be blank"
        }
        require(request.fileType.isNotBlank()) {
            "fileType must not be blank"
        }
        require(request.fileSize >= 0L) {
            "fileSize must be >= 0"
        }
        // With no ready token, the call fails instead of storing an ownerless row.
        val accountId = refreshAccountId()
            ?: throw IllegalStateException("upload requires a logged-in account")
        val created = store.createTask(request, clock.millis(), accountId)
        store.insert(created)
        publishTask(created)
        // The id is returned even when all three slots are busy; the task then waits in the store
        // until a running job's finally block frees a slot.
        startPendingUploads()
        TaskId(created.id)
    }

    /**
     * Does not wait for anything: it requeues only tasks whose status is UPLOAD_FAILED,
     * PARSE_FAILED or CANCELED. Missing or still-active tasks return at once.
     */
    override suspend fun waitForUpload(taskId: TaskId) = mutex.withLock {
        val accountId = refreshAccountId() ?: return@withLock
        val task = store.findTask(taskId.value, accountId) ?: return@withLock
        if (task.status !in failedStatuses) {
            return@withLock
        }
        val updated = store.requeue(task.id, accountId, clock.millis())
        updated?.let(::publishTask)
        startPendingUploads()
    }

    override suspend fun removeUpload(taskId: TaskId) = mutex.withLock {
        val accountId = refreshAccountId() ?: return@withLock
        val task = store.findTask(taskId.value, accountId) ?: return@withLock
        // The job is cancelled before the row is removed. Its finally block runs later and takes
        // the mutex only after this call releases it.
        uploads.remove(task.id)?.cancel()
        val deleted = store.remove(task.id, accountId, clock.millis())
        deleted?.let(::publishTask)
        startPendingUploads()
        stopIfIdle()
    }

    /**
     * Runs without the mutex or an account check. A blank fileNo returns null without a request,
     * and a failed lookup is logged and also yields null.
     */
    override suspend fun getFileInfo(fileNo: String) = if (fileNo.isBlank()) {
        null
    } else {
        when (val result = repository.requestCdnUrl(fileNo)) {
            is Result.Success -> result.data.firstFileInfo?.toModel()
            is Result.Failure -> {
                // Logging only happens when it is enabled or forced and at least one sink is
                // registered; the same check guards every log call here.
                if ((LogRegistry.isEnabled() || LogRegistry.alwaysLog) && LogRegistry.sinks.isNotEmpty()) {
                    val message = "getFileInfo failed fileNo=$fileNo code=${result.code} msg=${result.message}"
                    for (sink in LogRegistry.sinks) {
                        sink.error("NativeUploadService", message, null)
                    }
                }
                null
            }
        }
    }

    private fun publishTask(task: UploadTaskEntity) {
        events.tryEmit(task.toUploadTask())
    }

    /**
     * Throws UploadOwnerChangedException so that runUploadTask stops between steps once the
     * account has moved on.
     */
    private fun requireCurrentSession(owner: UploadOwnerSession) {
        if (!isCurrentSession(owner)) {
            throw UploadOwnerChangedException()
        }
    }

    /**
     * Compares the captured owner session with the account id derived from the current token.
     */
    private fun isCurrentSession(owner: UploadOwnerSession): Boolean {
        return session.isCurrentSession(owner, currentAccountId())
    }

    /**
     * Takes the mutex itself, so it is only called from runUploadTask's catch blocks, outside the
     * lock. The write is skipped if the owner session is no longer current.
     */
    private suspend fun markTaskStatus(
        taskId: String,
        owner: UploadOwnerSession,
        status: UploadStatus,
        errorMessage: String?,
        errorCode: ErrorCode?
    ) {
        mutex.withLock {
            if (isCurrentSession(owner)) {
                val updated = store.updateStatus(
                    id = taskId,
                    ownerUid = owner.ownerUid,
                    status = status,
                    errorCode = errorCode,
                    errorMessage = errorMessage,
                    updatedAtMs = clock.millis()
                )
                updated?.let(::publishTask)
            }
        }
    }

    /**
     * With no session it only releases the keep-alive, and a stale session is passed to
     * notifyAccountChanged. Otherwise every job is cancelled and every active row is set to
     * UPLOAD_FAILED. The cancelled jobs then see a non-active status in their
     * CancellationException branch and do not overwrite it with CANCELED.
     */
    private suspend fun handleForegroundTimeout() {
        mutex.withLock {
            val owner = session.session ?: run {
                keepAlive.release()
                return
            }
            val uid = owner.ownerUid
            if (!isCurrentSession(owner)) {
                notifyAccountChanged(currentAccountId())
                return
            }
            uploads.values.forEach { it.cancel(CancellationException("foreground service timeout")) }
            store.listActiveTasks(uid).forEach { task ->
                val updated = store.updateStatus(
                    id = task.id,
                    ownerUid = uid,
                    status = UploadStatus.UPLOAD_FAILED,
                    errorCode = ErrorCode.FOREGROUND_SERVICE,
                    errorMessage = "foreground service timeout",
                    updatedAtMs = clock.millis()
                )
                updated?.let(::publishTask)
            }
            // Cleared here, so each cancelled job's remove(taskId, job) in its finally block finds
            // nothing to remove.
            uploads.clear()
            keepAlive.release()
        }
    }

    /**
     * Runs under the caller's lock. The lazy jobs just created have not started, and cancelling a
     * job that never started means its body and finally block never run, so rows are failed here
     * directly.
     */
    private fun handleForegroundStartFailure(uid: String) {
        uploads.values.forEach { it.cancel(CancellationException("foreground service start failed")) }
        store.listActiveTasks(uid).forEach { task ->
            val updated = store.updateStatus(
                id = task.id,
                ownerUid = uid,
                status = UploadStatus.UPLOAD_FAILED,
                errorCode = ErrorCode.FOREGROUND_SERVICE,
                errorMessage = "foreground service start failed",
                updatedAtMs = clock.millis()
            )
            updated?.let(::publishTask)
        }
        uploads.clear()
        keepAlive.release()
    }

    private suspend fun runUploadTask(task: UploadTaskEntity, owner: UploadOwnerSession) {
        val taskId = task.id
        val ownerUid = owner.ownerUid
        notifier.startTask(
            taskId = taskId,
            filePath = task.localFilePath,
            fileName = task.fileName,
            fileType = task.fileType,
            fileSizeBytes = task.fileSize
        )
        // The watcher runs alongside the upload and is cancelled in the finally block.
        val stallWatcher = watchStalledUpload(taskId, owner)
        var uploadTask = task
        var success = false
        try {
            // The session is checked before and after compression, which may take a while, so a
            // switch during it stops the task before the runner starts.
            requireCurrentSession(owner)
            uploadTask = imageCompressor.compressIfNeeded(task)
            requireCurrentSession(owner)
            val runner = createUploader(uploadTask)
            val progressListener = createProgressListener(taskId, owner)
            runner.fetchStatus(uploadTask, progressListener)
            success = true
        } catch (error: CancellationException) {
            // The row is marked CANCELED only if it is still active. For example, after the stall
            // watcher has written UPLOAD_FAILED, that error is kept.
            if (isCurrentSession(owner) && store.findTask(taskId, ownerUid)?.status in activeStatuses) {
                markTaskStatus(taskId, owner, UploadStatus.CANCELED, error.message ?: "upload canceled", ErrorCode.CANCELED)
            }
        } catch (error: UploadException) {
            // ErrorCode.PARSE_FAILED maps to the PARSE_FAILED status, and every other code maps to
            // UPLOAD_FAILED.
            val status = if (error.code == ErrorCode.PARSE_FAILED) UploadStatus.PARSE_FAILED else UploadStatus.UPLOAD_FAILED
            if ((LogRegistry.isEnabled() || LogRegistry.alwaysLog) && LogRegistry.sinks.isNotEmpty()) {
                val message = "upload runner failed: taskId=$taskId, code=${error.code}, status=$status"
                for (sink in LogRegistry.sinks) {
                    sink.error("NativeUploadService", message, error)
                }
            }
            markTaskStatus(taskId, owner, status, error.message, error.code)
        } catch (error: IOException) {
            if ((LogRegistry.isEnabled() || LogRegistry.alwaysLog) && LogRegistry.sinks.isNotEmpty()) {
                val message = "upload network failed: taskId=$taskId"
                for (sink in LogRegistry.sinks) {
                    sink.error("NativeUploadService", message, error)
                }
            }
            // When the exception has no message, its class name is stored instead.
            markTaskStatus(
                taskId,
                owner,
                UploadStatus.UPLOAD_FAILED,
                error.message ?: error::class.java.simpleName,
                ErrorCode.NETWORK
            )
        } catch (error: Throwable) {
            if ((LogRegistry.isEnabled() || LogRegistry.alwaysLog) && LogRegistry.sinks.isNotEmpty()) {
                val message = "upload failed: taskId=$taskId"
                for (sink in LogRegistry.sinks) {
                    sink.error("NativeUploadService", message, error)
                }
            }
            if (DatabaseErrors.hasDatabaseError(error)) {
                // Failures from the router lookup are swallowed by runCatching, so the task is
                // still marked failed below.
                runCatching { TheRouter.get(DatabaseErrorHandler::class.java) }
            }
            markTaskStatus(
                taskId,
                owner,
                UploadStatus.UPLOAD_FAILED,
                error.message ?: error::class.java.simpleName,
                ErrorCode.UNKNOWN
            )
        } finally {
            stallWatcher.cancel()
            // If the session is current, the timing tracker finishes the task with the stored
            // fileId, or an empty string. If the same session object remains but the account
            // differs, the task is only removed. After a full switch, notifyAccountChanged has
            // already removed it.
            if (isCurrentSession(owner)) {
                val fileNo = store.findTask(taskId, ownerUid)?.fileId
                notifier.finishTask(taskId, fileNo ?: "", success)
            } else if (session.session == owner) {
                notifier.removeTask(taskId)
            }
            // Delete the compressed copy when compression produced a new file.
            uploadTask.localFilePath
                ?.takeIf { it != task.localFilePath }
                ?.let { path -> runCatching { File(path).delete() } }
            // Captured before withContext, because inside NonCancellable the context's Job would
            // no longer be this upload's job.
            val job = coroutineContext[Job]
            // NonCancellable lets a cancelled job still wait for the mutex and free its slot;
            // otherwise the suspend would throw and the slot would stay taken.
            withContext(NonCancellable) { mutex.withLock {
                if (job != null) {
                    // Two-argument remove only drops the entry if it still maps to this job, so a
                    // newer job for the same requeued id stays registered.
                    uploads.remove(taskId, job)
                }
                startPendingUploads()
                stopIfIdle()
            } }
        }
    }

    /**
     * Chooses the runner by the task's bucket: KNOWLEDGE and COMMON each use a different runner
     * over the same repository.
     */
    private fun createUploader(task: UploadTaskEntity): StatusSource = when (task.storageBucket) {
        StorageBucket.KNOWLEDGE -> {
            UploadTaskRunner(repository)
        }

        StorageBucket.COMMON -> {
            FileUploadUseCase(repository)
        }
    }

    private fun createProgressListener(taskId: String, owner: UploadOwnerSession): StatusService {
        // Every callback runs under the mutex and is dropped once the owner session is no longer
        // current.
        return object : StatusService {
            override suspend fun fetchRange(uploadedBytes: Long, totalBytes: Long) {
                mutex.withLock {
                    // Byte progress is written through to the row, and the new state is emitted so
                    // observers can follow it.
                    if (!isCurrentSession(owner)) return
                    store.updateUploadProgress(
                        id = taskId,
                        ownerUid = owner.ownerUid,
                        uploadedBytes = uploadedBytes,
                        totalBytes = totalBytes,
                        updatedAtMs = clock.millis(),
                    )?.let(::publishTask)
                }
            }

            override suspend fun status(
                status: UploadStatus,
                progress: Int?,
                fileId: String?,
                errorCode: ErrorCode?,
                errorMessage: String?,
            ) {
                mutex.withLock {
                    if (!isCurrentSession(owner)) return
                    store.updateStatus(
                        id = taskId,
                        ownerUid = owner.ownerUid,
                        status = status,
                        progress = progress,
                        fileId = fileId,
                        errorCode = errorCode,
                        errorMessage = errorMessage,
                        updatedAtMs = clock.millis(),
                    )?.let(::publishTask)
                }
            }

            /**
             * The error code and message are set only when the status is PARSE_FAILED; for any
             * other status both are passed as null.
             */
            override suspend fun submit(fileId: String, analysisFile: UploadAnalysisFileView, status: UploadStatus) {
                mutex.withLock {
                    if (!isCurrentSession(owner)) return
                    store.updateStatus(
                        id = taskId,
                        ownerUid = owner.ownerUid,
                        status = status,
                        progress = analysisFile.progress,
                        fileId = fileId,
                        analysisFile = analysisFile,
                        errorCode = ErrorCode.PARSE_FAILED.takeIf { status == UploadStatus.PARSE_FAILED },
                        errorMessage = "analysis failed".takeIf { status == UploadStatus.PARSE_FAILED },
                        updatedAtMs = clock.millis(),
                    )?.let(::publishTask)
                }
            }

            /**
             * Records the remote file and its id while keeping the task in UPLOADING.
             */
            override suspend fun upload(fileId: String, file: UploadedFileView) {
                mutex.withLock {
                    if (!isCurrentSession(owner)) return
                    store.updateStatus(
                        id = taskId,
                        ownerUid = owner.ownerUid,
                        status = UploadStatus.UPLOADING,
                        fileId = fileId,
                        remoteFile = file,
                        updatedAtMs = clock.millis(),
                    )?.let(::publishTask)
                }
            }
        }
    }

    /**
     * Returns null when the store update yields no row. The job is lazy so nothing runs before the
     * keep-alive is acquired, yet it is put into uploads at once so it takes a slot.
     */
    private fun startUploading(task: UploadTaskEntity, owner: UploadOwnerSession): Job? {
        val current = store.updateStatus(
            id = task.id,
            ownerUid = owner.ownerUid,
            status = UploadStatus.START_UPLOADING,
            updatedAtMs = clock.millis()
        ) ?: return null
        publishTask(current)
        val job = scope.launch(start = CoroutineStart.LAZY) {
            runUploadTask(current, owner)
        }
        uploads[current.id] = job
        return job
    }

    /**
     * Checks every 30 s and ends when the task is gone, the session is stale, or the task has been
     * failed as stalled. isUploadTimedOut is given a 600_000 ms limit.
     */
    private fun watchStalledUpload(taskId: String, owner: UploadOwnerSession): Job = scope.launch {
        while (true) {
            delay(30_000L)
            val finished = mutex.withLock {
                val task = if (isCurrentSession(owner)) store.findTask(taskId, owner.ownerUid) else null
                if (task == null) {
                    return@withLock true
                }
                if (!isUploadTimedOut(task.status, task.updatedAtMs, clock.millis(), 600_000L)) {
                    return@withLock false
                }
                // For example, updatedAtMs 1_000_000 with now 1_700_000 gives inactiveMs 700_000.
                // coerceAtLeast keeps a clock that moved backward from showing a negative value.
                val inactiveMs = (clock.millis() - task.updatedAtMs).coerceAtLeast(0L)
                if ((LogRegistry.isEnabled() || LogRegistry.alwaysLog) && LogRegistry.sinks.isNotEmpty()) {
                    val bizTag = task.bizTag ?: ""
                    val message = "upload stalled: taskId=$taskId, bizTag=$bizTag, status=${task.status}" +
                        ", progress=${task.progress}, uploadedBytes=${task.uploadedBytes}" +
                        ", totalBytes=${task.totalBytes}, inactiveMs=$inactiveMs"
                    for (sink in LogRegistry.sinks) {
                        sink.error("NativeUploadService", message, null)
                    }
                }
                val updated = store.updateStatus(
                    id = taskId,
                    ownerUid = owner.ownerUid,
                    status = UploadStatus.UPLOAD_FAILED,
                    errorCode = ErrorCode.NETWORK,
                    errorMessage = "upload stalled without progress",
                    updatedAtMs = clock.millis()
                )
                updated?.let(::publishTask)
                // The row is failed before the job is cancelled, so the job's
                // CancellationException branch sees a non-active status and keeps the NETWORK
                // error.
                uploads[taskId]?.cancel(CancellationException("upload stalled without progress"))
                true
            }
            if (finished) {
                return@launch
            }
        }
    }

    /**
     * The keep-alive is released only when no job is registered and, if there is an owner, the
     * store lists no active tasks for it.
     */
    private fun stopIfIdle() {
        val uid = session.session?.ownerUid
        if (uploads.isEmpty() && (uid == null || store.listActiveTasks(uid).isEmpty())) {
            keepAlive.release()
        }
    }

    /**
     * An unchanged id returns at once, including null to null. On a real change, old jobs are
     * cancelled and forgotten, the keep-alive is released, and the new owner's refreshed rows are
     * published and queued.
     */
    internal fun notifyAccountChanged(accountId: String?) {
        if (accountId == session.session?.ownerUid) {
            return
        }
        val previousUid = session.session?.ownerUid
        session.refreshSession(accountId)
        if (previousUid != null) {
            uploads.forEach { (taskId, job) ->
                notifier.removeTask(taskId)
                job.cancel(UploadOwnerChangedException())
            }
            uploads.clear()
            store.refreshTasks(clock.millis(), previousUid)
        }
        keepAlive.release()
        if (accountId != null) {
            // Only the rows returned for the new account are emitted; the refresh for the previous
            // owner emits nothing.
            store.refreshTasks(clock.millis(), accountId).forEach(::publishTask)
            startPendingUploads()
        }
    }

    /**
     * Every public entry calls this under the lock, so an account switch is handled before any
     * read or write.
     */
    private fun refreshAccountId(): String? {
        val accountId = currentAccountId()
        notifyAccountChanged(accountId)
        return accountId
    }

    /**
     * For example, with one job running, freeSlots is 2: up to two waiting tasks not already in
     * uploads are marked START_UPLOADING and started.
     */
    private fun startPendingUploads() {
        val owner = session.session ?: return
        val uid = owner.ownerUid
        if (!isCurrentSession(owner)) {
            return
        }
        // At most three uploads run at the same time.
        val freeSlots = 3 - uploads.size
        if (freeSlots <= 0) {
            return
        }
        val started = store.listWaitingTasks(uid)
            .asSequence()
            .filter { !uploads.containsKey(it.id) }
            .take(freeSlots)
            .mapNotNull { startUploading(it, owner) }
            .toList()
        // If the keep-alive cannot be acquired, the new jobs are cancelled before they start and
        // the owner's active rows are failed.
        if (uploads.isNotEmpty() && !keepAlive.acquire()) {
            handleForegroundStartFailure(uid)
            return
        }
        for (job in started) {
            job.start()
        }
    }

    /**
     * The trimmed token itself serves as the owner id. A token that is not ready, null or blank
     * gives null.
     */
    internal fun currentAccountId(): String? {
        if (!accountService.isReady) {
            return null
        }

        val token = accountService.token ?: return null
        return token.trim().ifEmpty { null }
    }

    companion object {
        /**
         * Statuses that count as still in flight, checked before a cancelled job writes CANCELED.
         */
        private val activeStatuses = setOf(
            UploadStatus.WAITING,
            UploadStatus.START_UPLOADING,
            UploadStatus.UPLOADING,
            UploadStatus.PARSING
        )

        /**
         * Only tasks in one of these statuses are requeued by waitForUpload.
         */
        private val failedStatuses = setOf(
            UploadStatus.UPLOAD_FAILED,
            UploadStatus.PARSE_FAILED,
            UploadStatus.CANCELED
        )
    }
}
