/*
 * Keeps one chat runtime session for the current category view and conversation, creating it on
 * demand and closing the old one when that context changes. Sends and stops go through the cached
 * session. The session reports back through three callbacks: they clear the cache when it is
 * released and store its final snapshot. Snapshot writes run on sessionScope and are chained per
 * cache scope key through barriers in releasedBarriers, so writes for one key run one after
 * another in call order. The barrier map is only changed under releasedLock.
 */
package app.chat2

import account.AccountTitleProvider
import app.auth.AccessTokenSource
import app.cache.EpochTracker
import app.cache3.LandeMexCacheScope
import app.chat.api.ChatV2Api
import app.chat.session.SessionGateway
import app.chat.session.SessionResult
import app.chat.session2.NetworkStatus
import app.chat.ws.SocketFactory
import app.chat3.FeedbackLike
import app.chatv2.landemex.ChatCard
import app.chatv2.landemex.CloseReasonMapper
import app.chatv2.landemex.LandeMexFrameParser
import app.chatv2.landemex.LandeMexParamsParser
import app.chatv2.landemex.IdGenerator
import app.landemex.LogRegistry
import app.dramevo.LandeMexActions
import app.dramevo.LandeMexController
import app.dramevo.LandeMexRepository as LandeMexRepositoryPort
import app.dramevo.LandeMexSession as LandeMexSessionPort
import app.dramevo.LandeMexSessionSnapshot
import app.dramevo.FenceOutcome
import app.dramevo.LandeMexSessionAcquireRequest
import app.dramevo.SessionAcquireResult
import app.dramevo.SessionDeleteRequest
import app.dramevo.SnapshotOperation
import app.ralvedor.LandeMexSessionStartup
import app.ralvedor.LandeMexThreadMode
import app.ralvedor.SettingsUpdate
import app.ralvedor.SubmitOptions
import app.ralvedor.TimelineRow
import landemex.history.SessionRepository
import app.lookup.provider.LookupProvider
import app.net.interceptor.CommonParams
import app.network.ChatConnector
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
import app.network.LandeMexSession
import app.network.IChatLandeMexSession
import dagger.Lazy
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The other version of the repository that LandeMexRepository.kt mixed in: one runtime session per
 * category view (26 constructor arguments in all). The app component builds the 19-argument
 * LandeMexRepository, so this one stays apart.
 */
class CategoryLandeMexRepository @Inject constructor(
    private val store: LandeMexStore,
    private val gatewayClient: GatewayClient,
    private val appEventBus: app.core.EventBus,
    private val logger: Logger,
    private val getCategoryViewSessionContextUseCase: GetCategoryViewSessionContextUseCase,
    private val ensureCategorySessionUseCase: Lazy<EnsureCategorySessionUseCase>,
    private val sessionScope: CoroutineScope,
) {
    // Category sessions: one runtime session per category view, kept while it is current.

    private val mutex: Mutex = Mutex()

    /**
     * The cached session and the context it was made for. It is null before the first send and
     * after the session is released.
     */
    private var sessionCache: SessionCache? = null

    // Barrier of the latest finalization per cache scope key; guarded by [releasedLock].
    private val releasedBarriers = ConcurrentHashMap<String, CompletableDeferred<Unit>>()

    private val releasedLock = Any()

    /**
     * Resolves the category session through the use case, then reuses or creates the runtime
     * session for its ids. Failure is read from the session's error after the send returns. When
     * an error is set, a RepositoryFailed event names the conversation and a warning is logged;
     * nothing is thrown.
     */
    suspend fun sendMessage(message: String) {
        val session = ensureCategorySessionUseCase.get()()

        val runtimeSession = ensureSession(session.categoryId, session.conversationId)

        // Read before sending, so the failure event names the conversation the send went to.
        val operationConversationId = runtimeSession.getConversationId()

        runtimeSession.sendMessage(message)

        if (runtimeSession.getError() != null) {
            appEventBus.post(RepositoryFailed(operationConversationId))

            logger.w(
                "LandeMexRepository",
                "Repository operation failed for ${operationConversationId.value}",
                runtimeSession.getError(),
            )

            return
        }
    }

    suspend fun stopMessage() {
        val session = ensureCategorySessionUseCase.get()()

        // With no cached session there is nothing to stop, and returning here avoids creating a
        // session just to stop it.
        if (sessionCache == null) {
            return
        }

        val runtimeSession = getSession()

        // Only a session that is still streaming is told to stop; any other request status is left
        // as it is.
        if (runtimeSession.getRequestStatus() != GenerationProgress.STREAMING) {
            return
        }

        runtimeSession.stopMessage()
    }

    suspend fun observeMessageGenerationCompletion(categoryId: CategoryId): Flow<ConversationId> {
        return ensureCategorySessionUseCase.get()(categoryId)
    }

    /**
     * Called without ids, so ensureSession falls back to the category view's current context; the
     * mutex serializes this lookup.
     */
    private suspend fun getSession(): IChatLandeMexSession {
        return mutex.withLock {
            ensureSession()
        }
    }

    private fun persistActiveSessionSnapshot(
        conversationId: String,
        runtimeSession: IChatLandeMexSession,
        snapshot: LandeMexRuntimeFinalSnapshot,
    ) {
        val status = snapshot.getSession().getStatus()

        // An IDLE snapshot is not stored; the session is only dropped from the cache, and only if
        // it is still the cached one.
        if (status.getState() == SessionState.IDLE) {
            removeReleasedSession(conversationId, runtimeSession)
            return
        }

        // Writes are ordered per category scope key, not per conversation.
        val cacheScope = LandeMexSessionCacheScope.forCategory(snapshot.getCategoryId())

        val barrier = CompletableDeferred<Unit>()

        // Chain after the finalization already running for this scope, if any.
        val previous = synchronized(releasedLock) {
            releasedBarriers.put(cacheScope.key, barrier)
        } ?: CompletableDeferred(Unit)

        // Example: two snapshots arrive for the same key K. The first finds no barrier, gets an
        // already completed deferred as previous and runs at once. The second gets the first's
        // barrier b1 as previous and waits until b1 completes.
        initialize(
            ReleasedFinalizationWork(
                cacheScope = cacheScope,
                previous = previous,
                barrier = barrier,
                operation = { store.saveSnapshot(conversationId, snapshot) },
                categoryId = snapshot.getCategoryId(),
            )
        )
    }

    /**
     * For a released session the cache entry goes first. The snapshot then takes the same path as
     * an active one, IDLE check included.
     */
    private fun finalizeReleasedSession(
        conversationId: String,
        runtimeSession: IChatLandeMexSession,
        snapshot: LandeMexRuntimeFinalSnapshot,
    ) {
        removeReleasedSession(conversationId, runtimeSession)

        persistActiveSessionSnapshot(conversationId, runtimeSession, snapshot)
    }

    /**
     * Runs one queued snapshot write on sessionScope once the previous write for its key has
     * finished.
     */
    private fun initialize(operation: ReleasedFinalizationWork) {
        sessionScope.launch {
            try {
                operation.previous.await()

                // runCatching keeps a failing write from escaping; the failure is reported as a
                // FinalizationFailed event for the category instead.
                val result = runCatching { operation.operation() }

                if (result.exceptionOrNull() != null) {
                    appEventBus.post(
                        FinalizationFailed(
                            categoryId = operation.categoryId,
                        )
                    )
                }
            } finally {
                // Completed in finally, so the next write chained on this barrier runs whether
                // this one succeeded or failed.
                operation.barrier.complete(Unit)

                synchronized(releasedLock) {
                    // The entry is removed only when no newer barrier has replaced it. In the
                    // example, b1's work finishes while b2 is registered, so b2 stays until its
                    // own work ends.
                    if (releasedBarriers[operation.cacheScope.key] === operation.barrier) {
                        releasedBarriers.remove(operation.cacheScope.key)
                    }
                }
            }
        }
    }

    internal fun removeReleasedSession(
        conversationId: String,
        expectedSession: IChatLandeMexSession,
    ) {
        // Both the conversation id and the session identity must match. This way a callback from
        // an older, already replaced session cannot close the session now cached.
        if (sessionCache?.context?.conversationId?.value != conversationId || sessionCache?.session !== expectedSession) {
            return
        }

        sessionCache?.session?.close()

        sessionCache = null
    }

    private fun ensureSession(
        categoryId: CategoryId? = null,
        conversationId: ConversationId? = null,
    ): IChatLandeMexSession {
        // Explicit ids win; a missing id comes from the category view's current context.
        val currentCategoryId = categoryId ?: getCategoryViewSessionContextUseCase()
            .getCategoryId()

        val currentConversationId = conversationId
            ?: getCategoryViewSessionContextUseCase()
                .getConversationId()

        val context = SessionContext(
            category = currentCategoryId,
            conversationId = currentConversationId,
        )

        val currentSession = sessionCache

        // SessionContext is a data class, so equal category and conversation ids reuse the cached
        // session.
        if (currentSession != null && currentSession.context == context) {
            return currentSession.session
        }

        // The session's release and snapshot callbacks point back at this repository; that is how
        // the cache gets cleared and snapshots get stored.
        val session = LandeMexSession(
            categoryId = context.category,
            conversationId = context.conversationId,
            gatewayClient = gatewayClient,
            scope = sessionScope,
            logWarn = logger::w,
            logInfo = logger::i,
            onReleased = ::removeReleasedSession,
            onReleasedSnapshot = ::finalizeReleasedSession,
            onActiveSnapshot = ::persistActiveSessionSnapshot,
        )

        // The replaced session is closed before the new one is cached.
        sessionCache?.session?.close()

        sessionCache = SessionCache(
            context = context,
            session = session,
        )

        // Posted only for a newly created session, never when the cached one is reused.
        appEventBus.post(
            PersistAttempted(session.getConversationId())
        )

        return session
    }

    /**
     * One queued snapshot write. It waits for previous and completes barrier for the next write
     * under the same key.
     */
    private class ReleasedFinalizationWork(
        @JvmField
        val cacheScope: LandeMexSessionCacheScope,
        @JvmField
        val previous: Deferred<Unit>,
        @JvmField
        val barrier: CompletableDeferred<Unit>,
        @JvmField
        val operation: suspend () -> Unit,
        @JvmField
        val categoryId: CategoryId,
    )
}


private class SessionCache(
    @JvmField
    val context: SessionContext,
    @JvmField
    val session: IChatLandeMexSession,
)

/**
 * Equality of this pair decides whether ensureSession reuses the cached session.
 */
private data class SessionContext(
    @JvmField
    val category: CategoryId,
    @JvmField
    val conversationId: ConversationId,
)
