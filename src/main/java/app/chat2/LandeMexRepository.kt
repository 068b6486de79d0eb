/*
 * Keeps one in-memory LandeMexRuntime per session id, hands out leases on it, and orders snapshot
 * saves and deletions per cache scope. startSession first tries to attach to a registered runtime.
 * If none is registered, it checks the startup, login state, device token and gateway URL, waits
 * for pending finalization on the scope, gets or creates a runtime through openSession and
 * attaches a fresh page token. The registry maps and sets are guarded by one lock, and each save
 * or delete for a scope is chained behind the previous one through barrier deferreds. A deleted
 * scope blocks later attaches, creations and saves for it. Each attach bumps a metadata
 * generation, so only the newest metadata refresh may change a title or trigger a deletion.
 */
package app.chat2

import account.AccountTitleProvider
import app.cache.EpochTracker
import app.cache3.LandeMexCacheScope
import app.chat.api.ChatV2Api
import app.chat.session.SessionGateway
import app.chat.session.SessionResult
import app.chat.session2.NetworkStatus
import app.chat.ws.ChannelFactory
import app.chat3.FeedbackLike
import app.chatv2.landemex.LandeMexMessageBuilder
import app.chatv2.landemex.CloseReasonMapper
import app.chatv2.landemex.LandeMexFrameParser
import app.chatv2.landemex.LandeMexParamsParser
import app.chatv2.landemex.IdGenerator
import app.landemex.LogRegistry
import app.dramevo.LandeMexActions
import app.dramevo.LandeMexController
import app.dramevo.LandeMexRepository as LandeMexRepositoryPort
import app.dramevo.LandeMexSession
import app.dramevo.LandeMexSessionSnapshot
import app.dramevo.FenceOutcome
import app.dramevo.LandeMexSessionAcquireRequest
import app.dramevo.SessionAcquireResult
import app.dramevo.SessionDeleteRequest
import app.dramevo.SnapshotOperation
import app.ralvedor.LandeMexSessionStartup
import app.ralvedor.LandeMexThreadMode
import app.ralvedor.ItemRef
import app.ralvedor.LandeMexProjectHeaderSeed
import app.ralvedor.RestoreToken
import landemex.history.SessionRepository
import app.lookup.provider.LookupProvider
import app.net.interceptor.CommonParams
import app.network.LandeMexEventRecorder
import app.network.LandeMexRuntime
import app.network.LandeMexRuntimeFinalSnapshot
import app.result.SdkApi
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitInput
import com.altavik.shared.chatv2.landemex.store.LandeMexSessionViewStore
import com.altavik.shared.chatv2.landemex.store.LandeMexStore
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import java.net.URI
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import app.dramevo.FinalizationFailed
import logging.Logger
import dagger.Lazy
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A single instance, so every caller shares one registry and one barrier chain; most constructor
 * dependencies are passed straight to each new LandeMexRuntime in openSession.
 */
@Singleton
class LandeMexRepository @Inject constructor(
    private val socketFactory: ChannelFactory,
    private val commonHeadersBuilder: CommonParams,
    private val serializer: LandeMexMessageBuilder,
    private val parser: LandeMexFrameParser,
    private val sidebandParamsParser: LandeMexParamsParser,
    private val idGenerator: IdGenerator,
    private val closeReasonMapper: CloseReasonMapper,
    private val cursorStore: EpochTracker,
    private val historyBootstrapper: SessionRepository,
    private val bootstrapStore: LandeMexStore,
    private val bootstrapScopeProvider: LookupProvider<*>,
    private val networkMonitor: NetworkStatus,
    private val accountService: SdkApi,
    private val accountTokenProvider: AccountTitleProvider,
    private val gatewayConfigProvider: ChatWebSocketUrl,
    private val sessionManagementRepository: SessionGateway,
    private val sessionViewStore: LandeMexSessionViewStore,
    private val chatV2Api: ChatV2Api,
    private val runtimeObservability: LandeMexEventRecorder,
) : LandeMexRepositoryPort {

    /**
     * Guards sessionEntries, barriers, deletedScopes, metadataGenerations and refreshHandles;
     * applySessionTitle, prepareDeletion, nextMetadataGeneration and isCurrentRefresh rely on
     * their callers already holding it.
     */
    private val lock = Any()
    /**
     * Holds one entry per session id; removal by finalizeRuntime and removeSessionIfCurrent
     * happens only while the entry still holds the same runtime instance, and prepareDeletion
     * removes it only if its scope matches.
     */
    private val sessionEntries = mutableMapOf<String, SessionEntry>()
    /**
     * Keyed by cache-scope key and holds the barrier of the latest queued save or delete, so the
     * next step can await it; only the work that installed a barrier removes it, and only if it is
     * still the current one.
     */
    private val barriers = mutableMapOf<String, CompletableDeferred<Unit>>()
    /**
     * Cache-scope keys that have been deleted; nothing here removes a key, so a deleted scope
     * keeps refusing attaches, new runtimes and snapshot saves for the repository's lifetime.
     */
    private val deletedScopes = mutableSetOf<String>()
    /**
     * Per-session counter bumped on each successful attach; a refresh may act only while its
     * generation is still the latest, and deletion drops the counter so numbering restarts at 1.
     */
    private val metadataGenerations = mutableMapOf<String, Long>()
    /**
     * At most one metadata refresh per session is recorded; starting a newer one cancels the job
     * of the older one.
     */
    private val refreshHandles = mutableMapOf<String, MetadataRefreshHandle>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Identity token stamped into every lease; deleteSession rejects a lease that carries a
     * different instance.
     */
    private val owner = Any()
    /**
     * Source of page tokens; the first is code-native-page-1, and a token is used up even when its
     * attach fails.
     */
    private val pageTokenCounter = AtomicLong(0L)
    /**
     * Each runtime's onEvent signals through tryEmit, which never suspends; with replay 1, a
     * collector that subscribes later still receives the latest signal.
     */
    private val eventBus = MutableSharedFlow<Unit>(
        replay = 1,
        extraBufferCapacity = 4
    )
    private val events: SharedFlow<Unit> = eventBus.asSharedFlow()

    /**
     * Outcome of attachFromMemory: startSession loops again on AttachRaced, falls through to
     * runtime creation on None and maps the remaining cases directly to SessionAcquireResult
     * values.
     */
    sealed interface AcquireResult {
        // metadataGeneration is reserved under the lock in the same step that builds the lease and
        // is passed to startMetadataRefresh, so a later attach can supersede that refresh.
        data class Acquired(
            val lease: SessionLease,
            val runtime: LandeMexRuntime,
            val pageToken: String,
            val metadataGeneration: Long
        ) : AcquireResult

        data object AttachRaced : AcquireResult
        data class Conflict(val reason: String) : AcquireResult
        data object Deleted : AcquireResult
        data object None : AcquireResult
    }

    /**
     * One queued persistence step for a cache scope: operation runs only after previous completes,
     * and barrier is completed afterwards whatever the outcome, letting the next step start.
     */
    data class FinalizationWork(
        val cacheScope: LandeMexCacheScope,
        val previous: Deferred<Unit>,
        val barrier: CompletableDeferred<Unit>,
        val operationType: SnapshotOperation,
        val operation: suspend () -> Unit
    )

    /**
     * currentSession is the runtime that the deletion removed from the registry, or null when none
     * matched the scope; finishDeletion clears it before launching the delete work.
     */
    data class DeletionInstallation(
        val currentSession: LandeMexRuntime?,
        val work: FinalizationWork
    )

    /**
     * Common shape for both delete request kinds, so the rest of deleteSession handles either the
     * same way.
     */
    data class DeleteTarget(
        val sessionId: String,
        val cacheScope: LandeMexCacheScope
    )

    /**
     * runtime is kept so that isCurrentRefresh can reject a refresh whose runtime has been
     * replaced, even when the generation still matches.
     */
    private data class MetadataRefreshHandle(
        val generation: Long,
        val job: Job,
        val runtime: LandeMexRuntime
    )

    /**
     * Each property is read from the runtime once, when the adapter is built, and exposed through
     * the snapshot port.
     */
    private class StateAdapter(private val session: LandeMexRuntime) : LandeMexSessionSnapshot {
        override val sessionId: String = session.sessionId
        override val runningState = session.runningState
        override val finishedState = session.finishedState
        override val errorState = session.errorState
        override val connectionState = session.connectionState
        override val events = session.events
    }

    /**
     * state is taken from observeStatus once at construction; cancel and retry forward to the
     * runtime's pending-work calls.
     */
    private class ControllerAdapter(private val session: LandeMexRuntime) : LandeMexController {
        override val state = session.observeStatus()
        override suspend fun cancel() = session.cancelPending()
        override suspend fun retry() = session.retryPending()
    }

    /**
     * Maps each command of the actions port onto one runtime call under a different name, e.g.
     * applyFix goes to updateSettings and fork goes to respondToPrompt.
     */
    private class ActionsAdapter(private val session: LandeMexRuntime) : LandeMexActions {
        override fun recover(reason: String) {
            session.detach(reason)
        }

        override suspend fun submit(draft: LandeMexSubmitInput, context: LandeMexProjectHeaderSeed) =
            session.submitCode(draft, context)

        override suspend fun submitAgain(draft: LandeMexSubmitInput) =
            session.retrySubmit(draft)

        override suspend fun cancelRun() = session.cancelTask()
        override suspend fun applyFix(action: RestoreToken) = session.updateSettings(action)
        override suspend fun fork(action: ItemRef, message: String, reason: String) =
            session.respondToPrompt(action, message, reason)

        override suspend fun rerun(row: ItemRef) =
            session.rerun(row)

        /**
         * Releases the runtime itself, unlike SessionLease.release, which only frees the lease's
         * page token.
         */
        override fun reset() {
            session.release()
        }

        override suspend fun submitFeedback(runId: String, feedback: FeedbackLike) =
            session.sendMessage(runId, feedback)
    }

    /**
     * Handle returned for one attach; the three ports are shared by every lease on the same
     * runtime, while releaseAction frees only this lease's page token.
     */
    class SessionLease(
        override val state: LandeMexSessionSnapshot,
        override val commands: LandeMexActions,
        override val historyPaging: LandeMexController,
        val sessionId: String,
        val cacheScope: LandeMexCacheScope,
        val owner: Any,
        private val releaseAction: () -> Unit
    ) : LandeMexSession {
        /**
         * Makes release idempotent: compareAndSet lets only the first of several calls, even
         * concurrent ones, run releaseAction.
         */
        private val released = AtomicBoolean(false)

        override fun release() {
            if (released.compareAndSet(false, true)) {
                releaseAction()
            }
        }
    }

    /**
     * Accepts a plain resume of an existing project: not a new project, no seed, Resume mode and
     * no start defaults.
     */
    private fun isResumeOnly(startup: LandeMexSessionStartup): Boolean =
        !startup.isNewProject &&
            startup.initialQueryProjectHeaderSeed == null &&
            startup.threadMode == LandeMexThreadMode.Resume &&
            startup.threadStartDefaults == null

    /**
     * Accepts a new-project start only with start defaults and a seed whose agentModelKey is not
     * blank, and only when any session or thread id in the initial query equals sessionId; a
     * missing initialQuery passes, because both let checks then receive null.
     */
    private fun matchesAcquireStartup(
        startup: LandeMexSessionStartup,
        sessionId: String
    ): Boolean {
        // Without a seed the start form can never match, so it fails before the other checks run.
        val seed = startup.initialQueryProjectHeaderSeed ?: return false
        return startup.isNewProject &&
            startup.threadMode == LandeMexThreadMode.Start &&
            startup.threadStartDefaults != null &&
            startup.initialQuery?.sessionId.let { it == null || it == sessionId } &&
            startup.initialQuery?.threadId.let { it == null || it == sessionId } &&
            !seed.agentModelKey.isNullOrBlank()
    }

    private fun isAcquireStartup(
        startup: LandeMexSessionStartup,
        sessionId: String
    ): Boolean = isResumeOnly(startup) || matchesAcquireStartup(startup, sessionId)

    private fun isValidGatewayUrl(value: String): Boolean =
        runCatching {
            val uri = URI(value)
            (uri.scheme == "ws" || uri.scheme == "wss") && !uri.host.isNullOrBlank()
        }.getOrDefault(false)

    // Saves the runtime's snapshot while it stays registered.
    private fun persistSnapshot(
        sessionId: String,
        session: LandeMexRuntime,
        snapshot: LandeMexRuntimeFinalSnapshot
    ) {
        // Under the lock, skips the save when the registry now holds another runtime for this id
        // or the scope is deleted; otherwise it chains a new barrier behind the scope's latest
        // one. The work is launched after the lock is released.
        val work = synchronized(lock) {
            val current = sessionEntries[sessionId]
            if (
                current?.session !== session ||
                snapshot.cacheScope.toCacheKey() in deletedScopes
            ) {
                return@synchronized null
            }
            // With nothing pending, the step waits on an already completed deferred and so runs at
            // once.
            val previous = barriers[snapshot.cacheScope.toCacheKey()] ?: completedBarrier()
            val barrier = CompletableDeferred<Unit>()
            // Installing the barrier before launching makes any later save, delete or acquire on
            // this scope queue behind this save.
            barriers[snapshot.cacheScope.toCacheKey()] = barrier
            FinalizationWork(
                snapshot.cacheScope,
                previous,
                barrier,
                SnapshotOperation.SaveSnapshot
            ) {
                historyBootstrapper.syncMessages(
                    snapshot.cacheScope,
                    snapshot.title,
                    snapshot.turns,
                    snapshot.postRunProjections,
                    snapshot.legacyMigration
                )
            }
        } ?: return
        launchFinalization(work)
    }

    // Unregisters the closed runtime and saves its final snapshot.
    private fun finalizeRuntime(
        sessionId: String,
        session: LandeMexRuntime,
        snapshot: LandeMexRuntimeFinalSnapshot
    ) {
        // Unlike persistSnapshot, the registry entry is removed before the deletion check, so the
        // closed runtime is unregistered even when its scope is deleted and no save is queued.
        val work = synchronized(lock) {
            val current = sessionEntries[sessionId]
            if (current?.session !== session) return@synchronized null
            sessionEntries.remove(sessionId)
            if (snapshot.cacheScope.toCacheKey() in deletedScopes) return@synchronized null
            val previous = barriers[snapshot.cacheScope.toCacheKey()] ?: completedBarrier()
            val barrier = CompletableDeferred<Unit>()
            barriers[snapshot.cacheScope.toCacheKey()] = barrier
            FinalizationWork(
                snapshot.cacheScope,
                previous,
                barrier,
                SnapshotOperation.SaveSnapshot
            ) {
                historyBootstrapper.syncMessages(
                    snapshot.cacheScope,
                    snapshot.title,
                    snapshot.turns,
                    snapshot.postRunProjections,
                    snapshot.legacyMigration
                )
            }
        } ?: return
        launchFinalization(work)
    }

    /**
     * Each runtime gets its own scope with parallelism 1, so its coroutines run one at a time and
     * never concurrently with each other.
     */
    private fun newScope(): CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default.limitedParallelism(1))

    private fun completedBarrier(): Deferred<Unit> =
        CompletableDeferred(Unit)

    /**
     * Callers hold the lock. The first call for an id returns 1, the next returns 2, and so on
     * until deletion removes the counter.
     */
    private fun nextMetadataGeneration(sessionId: String): Long {
        val next = (metadataGenerations[sessionId] ?: 0L) + 1L
        metadataGenerations[sessionId] = next
        return next
    }

    /**
     * The remote fetch runs without the lock. Ready applies a title only if this refresh is still
     * current and the metadata matches this id and the code-native backend; NotFound deletes the
     * scope locally; the other results are only logged.
     */
    private suspend fun fetchMetadata(
        sessionId: String,
        cacheScope: LandeMexCacheScope,
        session: LandeMexRuntime,
        generation: Long
    ) {
        when (val result = sessionManagementRepository.fetchSession(sessionId)) {
            is SessionResult.Ready -> synchronized(lock) {
                // Another attach or a deletion may have happened during the fetch, so the refresh
                // checks again that it is still current before touching any state.
                if (!isCurrentRefresh(sessionId, session, generation)) return
                val metadata = result.metadata
                // A response naming another session id or another backend is logged and ignored
                // rather than applied.
                if (metadata.sessionId != sessionId || metadata.backend != "code-native") {
                    if (registryEnabled()) {
                        logRegistry(
                            "event=metadata_result sessionId=$sessionId " +
                                "result=identity_or_backend_mismatch_ignored backend=${metadata.backend.orEmpty()}"
                        )
                    }
                    return
                }
                // A locally stored title wins over the remote one when present; the runtime still
                // receives the remote title through updateSessionTitle.
                val cached = sessionViewStore.fetchSession(
                    sessionId = sessionId,
                    fallbackTitle = metadata.title,
                    updatedAtMs = null
                )
                val title = cached?.title ?: metadata.title
                applySessionTitle(sessionId, session, title)
                session.updateSessionTitle(metadata.title)
                if (registryEnabled()) {
                    logRegistry("event=metadata_result sessionId=$sessionId result=ready backend=${metadata.backend}")
                }
            }
            SessionResult.NotFound -> {
                // A missing remote session is treated as a deletion: prepareDeletion runs under
                // the lock and returns null if the scope is already deleted; the runtime is
                // cleared and the delete work launched after the lock is released.
                val work = synchronized(lock) {
                    if (!isCurrentRefresh(sessionId, session, generation)) return
                    if (registryEnabled()) {
                        logRegistry("event=metadata_result sessionId=$sessionId result=not_found")
                    }
                    prepareDeletion(cacheScope)
                }
                if (work != null) finishDeletion(work)
            }
            is SessionResult.InvalidPayload -> if (registryEnabled()) {
                logRegistry("event=metadata_result sessionId=$sessionId result=invalid_payload reason=${result.reason}")
            }
            is SessionResult.RemoteFailure -> if (registryEnabled()) {
                logRegistry(
                    "event=metadata_result sessionId=$sessionId result=temporary_failure " +
                        "httpCode=${result.httpCode ?: -1} businessCode=${result.businessCode ?: -1}"
                )
            }
            SessionResult.TransportFailure -> if (registryEnabled()) {
                logRegistry("event=metadata_result sessionId=$sessionId result=temporary_failure")
            }
        }
    }

    /**
     * Starts a refresh only while generation is still the latest for the id, cancelling any older
     * refresh. The job is created LAZY and started only after it is stored in refreshHandles and
     * given its completion hook, so it cannot run before isCurrentRefresh can find its handle.
     */
    private fun startMetadataRefresh(
        sessionId: String,
        cacheScope: LandeMexCacheScope,
        session: LandeMexRuntime,
        generation: Long
    ) {
        val handle = synchronized(lock) {
            // A newer attach has already reserved a later generation, and that attach's own
            // refresh supersedes this one.
            if (metadataGenerations[sessionId] != generation) return
            refreshHandles[sessionId]?.job?.cancel()
            val job = scope.launch(start = CoroutineStart.LAZY) {
                fetchMetadata(sessionId, cacheScope, session, generation)
            }
            val handle = MetadataRefreshHandle(generation, job, session)
            refreshHandles[sessionId] = handle
            handle
        }
        // Removes the handle when the job ends, unless a newer refresh has already replaced it.
        handle.job.invokeOnCompletion {
            synchronized(lock) {
                if (refreshHandles[sessionId] === handle) refreshHandles.remove(sessionId)
            }
        }
        handle.job.start()
    }

    /**
     * Callers hold the lock. True only while both the generation counter and the stored handle
     * match this generation and the handle's runtime is this instance; after a deletion both are
     * gone, so the result is false.
     */
    private fun isCurrentRefresh(
        sessionId: String,
        session: LandeMexRuntime,
        generation: Long
    ): Boolean =
        metadataGenerations[sessionId] == generation &&
            refreshHandles[sessionId]?.let { it.generation == generation && it.runtime === session } == true

    private fun isDeletedScope(cacheScope: LandeMexCacheScope): Boolean =
        synchronized(lock) { cacheScope.toCacheKey() in deletedScopes }

    /**
     * Removes the entry only if it still holds this runtime instance, so a caller with a stale
     * runtime cannot unregister a newer one.
     */
    fun removeSessionIfCurrent(sessionId: String, session: LandeMexRuntime) {
        synchronized(lock) {
            val current = sessionEntries[sessionId]
            if (current?.session === session) {
                sessionEntries.remove(sessionId)
            }
        }
    }

    // Callers hold the lock.
    private fun prepareDeletion(cacheScope: LandeMexCacheScope): DeletionInstallation? {
        // add returns false for a scope that is already deleted, so repeated deletions return null
        // and change nothing.
        if (!deletedScopes.add(cacheScope.toCacheKey())) return null
        // Cancelling the refresh and dropping the generation makes any refresh still in flight
        // fail isCurrentRefresh.
        refreshHandles.remove(cacheScope.sessionId)?.job?.cancel()
        metadataGenerations.remove(cacheScope.sessionId)
        // The registered runtime is removed only if it uses this exact scope; a runtime under the
        // same id with another scope stays registered.
        val current = sessionEntries[cacheScope.sessionId]?.takeIf { it.cacheScope == cacheScope }
        if (current != null) sessionEntries.remove(cacheScope.sessionId)
        // The delete is chained behind any queued save for the scope, so that save finishes before
        // the delete runs.
        val previous = barriers[cacheScope.toCacheKey()] ?: completedBarrier()
        val barrier = CompletableDeferred<Unit>()
        barriers[cacheScope.toCacheKey()] = barrier
        sessionViewStore.removeSession(cacheScope.sessionId)
        return DeletionInstallation(
            current?.session,
            FinalizationWork(cacheScope, previous, barrier, SnapshotOperation.DeleteSnapshot) {
                historyBootstrapper.deleteSession(cacheScope)
            }
        )
    }

    /**
     * Returns AlreadyDeleted when prepareDeletion finds the scope already deleted, and
     * FenceInstalled otherwise; the local delete is only launched, not awaited.
     */
    private fun finishDeletionWork(cacheScope: LandeMexCacheScope): FenceOutcome {
        val installation = synchronized(lock) { prepareDeletion(cacheScope) }
            ?: return FenceOutcome.AlreadyDeleted.INSTANCE
        return finishDeletion(installation)
    }

    private fun finishDeletion(installation: DeletionInstallation): FenceOutcome {
        // The runtime is cleared outside the lock, after prepareDeletion has already removed it
        // from the registry.
        installation.currentSession?.clearSession("session_deleted")
        launchFinalization(installation.work)
        return FenceOutcome.FenceInstalled.INSTANCE
    }

    /**
     * Runs the work on the shared scope after the previous step. Cancellation is rethrown; other
     * errors from previous or operation are caught and dropped. In every case, finally completes
     * the barrier so the next step can run, and removes the map entry only if it is still this
     * barrier.
     */
    private fun launchFinalization(work: FinalizationWork) {
        scope.launch {
            try {
                work.previous.await()
                work.operation()
            } catch (error: CancellationException) {
                throw error
            } catch (_: Throwable) {
            } finally {
                work.barrier.complete(Unit)
                synchronized(lock) {
                    if (barriers[work.cacheScope.toCacheKey()] === work.barrier) {
                        barriers.remove(work.cacheScope.toCacheKey())
                    }
                }
            }
        }
    }

    // Waits until no newer finalization barrier has been installed for the scope.
    private suspend fun awaitBarriersIfAny(cacheScope: LandeMexCacheScope) {
        // No barrier means nothing is pending, so the method returns at once.
        var barrier = synchronized(lock) { barriers[cacheScope.toCacheKey()] } ?: return
        barrier.await()
        // More work may be queued while waiting, so the loop keeps awaiting the current barrier
        // until the map is empty or still holds the one just awaited.
        while (true) {
            val settled = synchronized(lock) {
                val current = barriers[cacheScope.toCacheKey()]
                // A completed barrier can stay in the map briefly before launchFinalization
                // removes it, so finding the same instance counts as settled.
                current == null || current === barrier
            }
            if (settled) return
            barrier = synchronized(lock) { barriers[cacheScope.toCacheKey()] } ?: return
            barrier.await()
        }
    }

    private fun logAcquireFailure(sessionId: String, outcome: String, reason: String) {
        if (!registryEnabled()) return
        logRegistry("event=acquire_failed sessionId=$sessionId outcome=$outcome reason=$reason")
    }

    /**
     * Tries to attach to a registered runtime first and runs the startup, login and URL checks
     * only when none is registered. Each exit is logged with its reason when logging is on.
     * Deletion is checked again at every step where the lock was released.
     */
    override suspend fun startSession(request: LandeMexSessionAcquireRequest): SessionAcquireResult {
        // The trimmed id is used for every lookup, so ' abc ' and 'abc' address the same entry.
        val sessionId = request.canonicalSessionId.trim()
        if (registryEnabled()) {
            logRegistry("event=acquire_start sessionId=$sessionId startup=${describeStartup(request.startup)}")
        }
        if (sessionId.isBlank()) {
            logAcquireFailure(sessionId, "InvalidRequest", "blank_session")
            return SessionAcquireResult.InvalidRequest
        }
        val cacheScope = historyBootstrapper.parseSessionKey(sessionId)
        // Only AttachRaced repeats the loop, with a fresh page token each pass; None falls through
        // to creating a runtime.
        while (true) {
            when (val result = attachFromMemory(sessionId, cacheScope)) {
                AcquireResult.None -> break
                AcquireResult.Deleted -> {
                    logAcquireFailure(sessionId, "Deleted", "deleted_scope_during_memory_hit")
                    return SessionAcquireResult.Deleted
                }
                is AcquireResult.Conflict -> {
                    logAcquireFailure(sessionId, "StartupConflict", result.reason)
                    return SessionAcquireResult.StartupConflict
                }
                AcquireResult.AttachRaced -> {
                    if (registryEnabled()) {
                        logRegistry("event=memory_runtime_attach_retry sessionId=$sessionId")
                    }
                }
                is AcquireResult.Acquired -> {
                    if (registryEnabled()) {
                        logRegistry(
                            "event=memory_runtime_hit sessionId=$sessionId pageToken=${result.pageToken} " +
                                "runtime=${describeRuntime(result.runtime)}"
                        )
                    }
                    // A memory hit skips every check below; it starts a refresh for the reserved
                    // generation and requests connect on the runtime already registered.
                    startMetadataRefresh(sessionId, cacheScope, result.runtime, result.metadataGeneration)
                    result.runtime.connect()
                    return SessionAcquireResult.Acquired(result.lease)
                }
            }
        }
        if (registryEnabled()) {
            logRegistry("event=memory_runtime_miss sessionId=$sessionId")
        }
        // Only when no runtime is registered must the startup be a resume or a valid new-project
        // start.
        if (!isAcquireStartup(request.startup, sessionId)) {
            logAcquireFailure(sessionId, "InvalidStartup", "unsupported_startup")
            return SessionAcquireResult.InvalidStartup
        }
        if (!accountService.isReady) {
            logAcquireFailure(sessionId, "Unauthenticated", "not_logged_in")
            return SessionAcquireResult.Unauthenticated
        }
        // deviceId serves as the token, and blank or whitespace-only values are rejected; the
        // runtime gets a lambda that reads it again rather than this value.
        val token = accountService.deviceId.orEmpty()
        if (token.trim().isBlank()) {
            logAcquireFailure(sessionId, "Unauthenticated", "blank_token")
            return SessionAcquireResult.Unauthenticated
        }
        val gatewayUrl = gatewayConfigProvider.build().trim()
        if (!isValidGatewayUrl(gatewayUrl)) {
            logAcquireFailure(sessionId, "InvalidGatewayConfiguration", "invalid_gateway_url")
            return SessionAcquireResult.InvalidGatewayConfiguration
        }
        // Checked before awaiting, so a deleted scope fails at once without waiting for queued
        // work to finish.
        if (isDeletedScope(cacheScope)) {
            logAcquireFailure(sessionId, "Deleted", "deleted_scope_before_finalization")
            return SessionAcquireResult.Deleted
        }
        // Lets queued saves or deletes for the scope finish before a runtime for it is created or
        // reused.
        awaitBarriersIfAny(cacheScope)
        // Each pass checks deletion again, gets or creates the runtime and tries to attach with a
        // new page token; after a failed attach or lost ownership, it awaits barriers and retries.
        while (true) {
            if (isDeletedScope(cacheScope)) {
                logAcquireFailure(sessionId, "Deleted", "deleted_scope_after_finalization")
                return SessionAcquireResult.Deleted
            }
            // openSession signals deletion and startup mismatches with IllegalArgumentException,
            // so deletion is checked first to tell the two apart.
            val runtime = try {
                startRuntime(sessionId, gatewayUrl, { accountService.deviceId.orEmpty() }, request.startup)
            } catch (error: IllegalArgumentException) {
                return if (isDeletedScope(cacheScope)) {
                    logAcquireFailure(sessionId, "Deleted", "deleted_scope_during_session_create")
                    SessionAcquireResult.Deleted
                } else {
                    logAcquireFailure(sessionId, "StartupConflict", "session_startup_conflict")
                    SessionAcquireResult.StartupConflict
                }
            }
            // A fresh token for each attempt, e.g. code-native-page-7; hasPage is asked about it
            // before a lease is built, and the lease's release later passes it to releaseCursor.
            val pageToken = "code-native-page-${pageTokenCounter.incrementAndGet()}"
            var metadataGeneration: Long? = null
            // The attach counts only if the scope is not deleted, the registry still holds this
            // runtime and hasPage accepts the token; the generation is reserved in the same locked
            // step so it belongs to this lease.
            val lease = synchronized(lock) {
                if (cacheScope.toCacheKey() !in deletedScopes) {
                    val entry = sessionEntries[sessionId]?.takeIf { it.session === runtime }
                    if (entry != null && runtime.hasPage(pageToken)) {
                        metadataGeneration = nextMetadataGeneration(sessionId)
                        SessionLease(
                            entry.statePort,
                            entry.commandPort,
                            entry.pagingPort,
                            sessionId,
                            entry.cacheScope,
                            owner
                        ) { releasePage(runtime, pageToken) }
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
            // A null lease on a live scope means another runtime replaced this one or hasPage
            // refused the token, so the loop awaits barriers and tries again.
            if (lease == null) {
                if (isDeletedScope(cacheScope)) {
                    logAcquireFailure(sessionId, "Deleted", "deleted_scope_during_attach")
                    return SessionAcquireResult.Deleted
                }
                if (registryEnabled()) {
                    logRegistry("event=acquire_attach_retry sessionId=$sessionId pageToken=$pageToken")
                }
            } else {
                if (registryEnabled()) {
                    logRegistry(
                        "event=acquire_attached sessionId=$sessionId pageToken=$pageToken " +
                            "runtime=${describeRuntime(runtime)}"
                    )
                }
                val generation = metadataGeneration ?: return SessionAcquireResult.StartupConflict
                startMetadataRefresh(sessionId, cacheScope, runtime, generation)
                runtime.connect()
                if (registryEnabled()) {
                    logRegistry(
                        "event=acquire_connect_requested sessionId=$sessionId pageToken=$pageToken " +
                            "runtime=${describeRuntime(runtime)}"
                    )
                }
                // The registry and the deletion set can change while connect runs, so ownership is
                // checked again. If it is lost, the lease is released and the loop retries, unless
                // the scope has been deleted.
                val stillOwned = synchronized(lock) {
                    cacheScope.toCacheKey() !in deletedScopes && sessionEntries[sessionId]?.session === runtime
                }
                if (stillOwned) {
                    if (registryEnabled()) {
                        logRegistry(
                            "event=acquire_success sessionId=$sessionId pageToken=$pageToken " +
                                "runtime=${describeRuntime(runtime)}"
                        )
                    }
                    return SessionAcquireResult.Acquired(lease)
                }
                lease.release()
                if (isDeletedScope(cacheScope)) {
                    logAcquireFailure(sessionId, "Deleted", "deleted_scope_after_connect")
                    return SessionAcquireResult.Deleted
                }
                if (registryEnabled()) {
                    logRegistry("event=acquire_ownership_retry sessionId=$sessionId pageToken=$pageToken")
                }
            }
            awaitBarriersIfAny(cacheScope)
        }
    }

    /**
     * Returns the registered runtime whatever its scope or acquire mode, or null when none is
     * registered.
     */
    override fun getTarget(sessionId: String): LandeMexRuntime? =
        synchronized(lock) { sessionEntries[sessionId]?.session }

    /**
     * Resolves the target, skips scopes already deleted, deletes remotely and runs the local
     * deletion only after remote success; a remote failure leaves local state untouched.
     */
    override suspend fun deleteSession(request: SessionDeleteRequest): FenceOutcome {
        val target = when (request) {
            is SessionDeleteRequest.ByLease -> {
                // Only SessionLease objects carrying this repository's owner token are accepted;
                // any other lease is InvalidTarget.
                val lease = request.lease as? SessionLease ?: return FenceOutcome.InvalidTarget.INSTANCE
                if (lease.owner !== owner) return FenceOutcome.InvalidTarget.INSTANCE
                DeleteTarget(lease.sessionId, lease.cacheScope)
            }
            is SessionDeleteRequest.BySessionId -> {
                val sessionId = request.sessionId.trim()
                if (sessionId.isBlank()) return FenceOutcome.InvalidTarget.INSTANCE
                DeleteTarget(sessionId, historyBootstrapper.parseSessionKey(sessionId))
            }
        }
        // This early check avoids a remote call; finishDeletionWork checks again under the lock in
        // case another deletion finished in between.
        if (isDeletedScope(target.cacheScope)) return FenceOutcome.AlreadyDeleted.INSTANCE
        val result = sessionManagementRepository.deleteSession(target.sessionId)
        if (result.isFailure) return FenceOutcome.RemoteFailure.INSTANCE
        return finishDeletionWork(target.cacheScope)
    }

    /**
     * Frees the page token while holding the repository lock, so it cannot interleave with the
     * locked hasPage calls that attach leases.
     */
    private fun releasePage(runtime: LandeMexRuntime, pageToken: String) {
        synchronized(lock) {
            runtime.releaseCursor(pageToken)
        }
    }

    /**
     * Logging needs the enabled or debug flag and at least one logger; call sites check this
     * before building message strings.
     */
    private fun registryEnabled(): Boolean =
        (LogRegistry.enabled || LogRegistry.debug) && LogRegistry.loggers.isNotEmpty()

    private fun logRegistry(message: String) {
        LogRegistry.loggers.forEach { it.d("chat.shared.landemex.repository", message, null) }
    }

    /**
     * Logs only modes and presence flags, not the query text or the seed contents.
     */
    private fun describeStartup(startup: LandeMexSessionStartup): String =
        "mode=${startup.threadMode} isNewProject=${startup.isNewProject} " +
            "hasInitialQuery=${startup.hasInitialQueryText} hasStartDefaults=${startup.threadStartDefaults != null} " +
            "debugAfterOffset=${startup.debugAfterOffset != null} turnDefaults=${startup.turnDefaults}"

    /**
     * The identity hash lets log lines tell runtime instances apart.
     */
    private fun describeRuntime(runtime: LandeMexRuntime): String =
        "identity=${System.identityHashCode(runtime)}"

    /**
     * Compares startups with the seed and the restore token set to null, so two requests that
     * differ only in those fields count as the same.
     */
    private fun isSameStartup(a: LandeMexSessionStartup, b: LandeMexSessionStartup): Boolean =
        a.copy(
            initialQueryProjectHeaderSeed = null,
            initialQueryRestoreToken = null
        ) == b.copy(
            initialQueryProjectHeaderSeed = null,
            initialQueryRestoreToken = null
        )

    /**
     * Returns the registered runtime for the id when it is compatible, and otherwise builds and
     * registers a new one; deletion and every incompatibility are thrown as
     * IllegalArgumentException. Acquire-managed requests refuse non-managed entries, the scopes
     * must match, and only non-managed requests must also repeat the same startup.
     */
    private fun openSession(
        sessionId: String,
        gatewayUrl: String,
        tokenProvider: () -> String,
        startup: LandeMexSessionStartup,
        acquireManaged: Boolean
    ): LandeMexRuntime {
        if (sessionId.isBlank()) throw IllegalArgumentException("sessionId is blank")
        val parsedScope = historyBootstrapper.parseSessionKey(sessionId)
        // Early deletion check; it is repeated under the lock at registration, because the scope
        // can be deleted while the runtime is built.
        synchronized(lock) { if (parsedScope.toCacheKey() in deletedScopes) throw IllegalArgumentException("session cache scope was deleted") }

        synchronized(lock) {
            sessionEntries[sessionId]
        }?.let { existing ->
            if (acquireManaged && !existing.acquireManaged) {
                throw IllegalArgumentException("existing runtime is not acquire-managed")
            }
            if (existing.cacheScope != parsedScope) {
                throw IllegalArgumentException("session cache scope does not match the existing runtime")
            }
            if (!acquireManaged && !isSameStartup(existing.startup, startup)) {
                throw IllegalArgumentException("session startup facts do not match the existing runtime")
            }
            if (registryEnabled()) {
                logRegistry(
                    "event=runtime_reused sessionId=$sessionId " +
                        "runtime=${describeRuntime(existing.session)}"
                )
            }
            return existing.session
        }

        val previous = synchronized(lock) { barriers[parsedScope.toCacheKey()] ?: completedBarrier() }
        // Built outside the lock; if another caller registers first, this runtime is cleared with
        // repository_race_lost.
        val created = LandeMexRuntime(
            sessionId = sessionId,
            wsUrlOverride = gatewayUrl,
            tokenProvider = tokenProvider,
            requestStartup = startup,
            socketFactory = socketFactory,
            commonHeadersBuilder = commonHeadersBuilder,
            serializer = serializer,
            parser = parser,
            idGenerator = idGenerator,
            closeReasonMapper = closeReasonMapper,
            networkMonitor = networkMonitor,
            chatV2Api = chatV2Api,
            scope = newScope(),
            runtimeObservability = runtimeObservability,
            onEvent = { eventBus.tryEmit(Unit) }
        )
        val entry = SessionEntry(
            session = created,
            startup = startup,
            statePort = StateAdapter(created),
            commandPort = ActionsAdapter(created),
            pagingPort = ControllerAdapter(created),
            cacheScope = parsedScope,
            acquireManaged = acquireManaged
        )
        // putIfAbsent returns the entry that won when another caller registered first, and null
        // when this entry was stored.
        val raced = synchronized(lock) {
            if (parsedScope.toCacheKey() in deletedScopes) throw IllegalArgumentException("session cache scope was deleted")
            sessionEntries.putIfAbsent(sessionId, entry)
        }
        // The losing runtime is cleared before the compatibility checks, so it is not left behind
        // unregistered even when a mismatch is thrown.
        if (raced != null) {
            created.clearSession("repository_race_lost")
            if (acquireManaged && !raced.acquireManaged) {
                throw IllegalArgumentException("existing runtime is not acquire-managed")
            }
            if (raced.cacheScope != parsedScope) {
                throw IllegalArgumentException("session cache scope does not match the existing runtime")
            }
            if (!acquireManaged && !isSameStartup(raced.startup, startup)) {
                throw IllegalArgumentException("session startup facts do not match the existing runtime")
            }
            if (registryEnabled()) {
                logRegistry(
                    "event=runtime_race_reused sessionId=$sessionId " +
                        "runtime=${describeRuntime(raced.session)}"
                )
            }
            return raced.session
        }
        if (registryEnabled()) {
            logRegistry(
                "event=runtime_created sessionId=$sessionId runtime=${describeRuntime(created)} " +
                    "acquireManaged=$acquireManaged startup=${describeStartup(startup)}"
            )
        }
        return created
    }

    private fun startRuntime(
        sessionId: String,
        gatewayUrl: String,
        tokenProvider: () -> String,
        startup: LandeMexSessionStartup
    ): LandeMexRuntime = openSession(
        sessionId,
        gatewayUrl,
        tokenProvider,
        startup,
        acquireManaged = true
    )

    /**
     * Tries to lease a runtime that is already registered. A deleted scope gives Deleted, a
     * missing entry gives None, a non-managed entry or a scope mismatch gives Conflict, a refused
     * page token gives AttachRaced, and success reserves a metadata generation in the same locked
     * step.
     */
    private fun attachFromMemory(
        sessionId: String,
        cacheScope: LandeMexCacheScope
    ): AcquireResult {
        // The token is taken before the lock and is used up even when no lease results.
        val pageToken = "code-native-page-${pageTokenCounter.incrementAndGet()}"
        synchronized(lock) {
            if (cacheScope.toCacheKey() in deletedScopes) return AcquireResult.Deleted
            val entry = sessionEntries[sessionId] ?: return AcquireResult.None
            if (!entry.acquireManaged) {
                return AcquireResult.Conflict("existing_runtime_not_acquire_managed")
            }
            if (entry.cacheScope != cacheScope) {
                return AcquireResult.Conflict("existing_runtime_scope_mismatch")
            }
            if (!entry.session.hasPage(pageToken)) {
                return AcquireResult.AttachRaced
            }
            val metadataGeneration = nextMetadataGeneration(sessionId)
            return AcquireResult.Acquired(
                SessionLease(
                    entry.statePort,
                    entry.commandPort,
                    entry.pagingPort,
                    sessionId,
                    entry.cacheScope,
                    owner
                ) { releasePage(entry.session, pageToken) },
                entry.session,
                pageToken,
                metadataGeneration
            )
        }
    }

    /**
     * Callers hold the lock. Trims the title, ignores null or blank values and sets it only on the
     * runtime still registered for the id, e.g. '  Foo ' becomes 'Foo'.
     */
    private fun applySessionTitle(sessionId: String, runtime: LandeMexRuntime, title: String?) {
        val next = title?.trim().orEmpty()
        if (next.isEmpty()) return
        val current = sessionEntries[sessionId]?.session
        if (current === runtime) {
            current.setTitle(next)
        }
    }

    /**
     * Registry record: the runtime, the startup it was created with (compared by isSameStartup on
     * reuse), the three adapters shared by every lease on it, its scope, and whether it was opened
     * as acquire-managed.
     */
    private data class SessionEntry(
        val session: LandeMexRuntime,
        val startup: LandeMexSessionStartup,
        val statePort: LandeMexSessionSnapshot,
        val commandPort: LandeMexActions,
        val pagingPort: LandeMexController,
        val cacheScope: LandeMexCacheScope,
        val acquireManaged: Boolean
    )
}
