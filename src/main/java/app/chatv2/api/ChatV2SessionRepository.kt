/*
 * Keeps one SessionController per session id and hands callers SessionHandle wrappers that forward
 * every call to that controller. Each controller runs on its own coroutine scope, whose work is
 * limited to one coroutine at a time; the scope is cancelled when the controller reports its
 * release. The repository also wraps the session REST calls for search context, delete and
 * mark-read. Each one turns an ApiResult into a Kotlin Result and logs the outcome. Every registry
 * removal matches both id and controller, so a stale controller cannot evict a newer one
 * registered under the same id.
 */
package app.chatv2.api

import app.chat.api.ChatV2Api
import chat.CacheTurnMapper
import chat.CloseCodeMapper
import chat.EnvelopeConverter
import chat.FrameFactory
import chat.FramePayloads
import chat.HistoryPageMapper
import chat.IdGenerator
import chat.JsonEventParser
import app.chat3.ChatV2SessionStartupParams
import app.chat3.FeedbackLike
import app.chat3.ChatV2PendingSend
import app.chat3.ChatV2SendRequest
import app.chat3.LocalSendFailReason
import app.chat3.ChatV2ReportRequest
import checkpoint.CheckpointStore
import app.landemex.LogRegistry
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.chatv2.cache.ChatV2CacheSnapshotBuilder
import com.altavik.shared.chatv2.domain.ChatV2SessionReadResponse
import com.altavik.shared.chatv2.dto.ChatV2SearchContextDto
import com.altavik.shared.chatv2.dto.ChatV2SearchContextRequestDto
import com.altavik.shared.chatv2.dto.ChatV2SearchContextRequestReferenceDto
import com.altavik.shared.chatv2.dto.ChatV2SearchContextRequestToolPolicyDto
import com.altavik.shared.chatv2.dto.ChatV2VoiceMinutesAllRequestDto
import app.net.interceptor.CommonParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.map
import logging.Logger
import app.membership.FeedState
import app.chatv2.params.AccountManager
import app.chatv2.params.ChatV2BusinessParams
import app.chatv2.params.TokenRefresher
import app.cache.payload.ClientFactory
import app.cache.payload.RecordRepository
import app.chat.session2.NetworkStatus
import app.chat.session2.SessionController
import app.chat.session2.SkillListCache
import chat.api.ChatReportApi
import chat.api.ChatSessionApi
import app.chat.ws.ChannelFactory
import java.util.concurrent.ConcurrentHashMap

/**
 * Implements AccountManager by passing every collaborator it receives unchanged into each
 * SessionController it builds. The only per-session values are the scope, the cache client, the
 * offline signals and the callbacks.
 */
class ChatV2SessionRepository(
    private val socketFactory: ChannelFactory,
    private val frameFactory: FrameFactory,
    private val frameSerializer: FramePayloads,
    private val envelopeParser: JsonEventParser,
    private val historyMessageParser: HistoryPageMapper,
    private val realtimeEventMapper: EnvelopeConverter,
    private val closeReasonMapper: CloseCodeMapper,
    private val idGenerator: IdGenerator,
    private val checkpointStore: CheckpointStore,
    private val chatV2Api: ChatV2Api,
    private val sessionListApi: ChatSessionApi,
    private val reportApi: ChatReportApi,
    private val cacheNodeParser: CacheTurnMapper,
    private val cacheDao: RecordRepository,
    private val cacheScopeProvider: ClientFactory,
    private val cacheSnapshotBuilder: ChatV2CacheSnapshotBuilder,
    private val userBenefitService: FeedState,
    private val commonHeadersBuilder: CommonParams,
    private val networkMonitor: NetworkStatus,
    private val mySkillsProvider: SkillListCache
) : AccountManager {
    companion object;

    /**
     * Registry of live controllers keyed by session id. Removals use remove(key, value), so an
     * entry is dropped only while it still holds the same controller instance.
     */
    private val sessions = ConcurrentHashMap<String, SessionController>()

    /**
     * Builds no controller. Any hit is wrapped with reused = true, so the handle's isLoggedIn
     * reports true, and an unknown id yields null.
     */
    override fun getSession(sessionId: String): AccountManager.AccountSession? {
        val session = sessions[sessionId] ?: return null
        return SessionHandle(session, reused = true)
    }

    override fun createSession(
        sessionId: String,
        gatewayUrl: String,
        params: ChatV2BusinessParams,
        tokenProvider: TokenRefresher,
        isNewProject: Boolean,
        startupParams: ChatV2SessionStartupParams
    ): AccountManager.AccountSession {
        // Fast path for an id that is already registered. The caller's startup params are pushed
        // onto the existing controller, so a second create call still takes effect without
        // building a new scope or cache client.
        sessions[sessionId]?.let { existing ->
            existing.updateStartupParams(startupParams)
            logEvent(Logger::i) {
                "event=session_reuse sessionId=$sessionId isNewProject=$isNewProject"
            }
            return SessionHandle(existing, reused = true)
        }
        // SupervisorJob keeps one failing child coroutine from cancelling the controller's other
        // coroutines. limitedParallelism(1) lets at most one of them run at a time on the Default
        // pool.
        val scopeJob = SupervisorJob()
        val scope = CoroutineScope(scopeJob + Dispatchers.Default.limitedParallelism(1))
        // Declared before the constructor call so the onRelease lambda below can name the
        // controller it is being passed to.
        lateinit var s: SessionController
        val cacheScope = cacheScopeProvider.createClient(sessionId)
        // Offline is derived as the inverse of isFree. For example, an emission with isFree = true
        // maps to false, meaning online.
        val offlineFlow = userBenefitService.getEmptyItems().map { state -> !state.isFree }
        // isOffline reads the current status on each call, while offlineChanges streams later
        // changes of the same flag. markSessionRead is this repository's REST call, passed by
        // reference so the controller can report reads.
        s = SessionController(
            sessionId = sessionId,
            gatewayUrl = gatewayUrl,
            businessParams = params,
            tokenProvider = tokenProvider,
            socketFactory = socketFactory,
            frameFactory = frameFactory,
            frameSerializer = frameSerializer,
            envelopeParser = envelopeParser,
            historyMessageParser = historyMessageParser,
            realtimeEventMapper = realtimeEventMapper,
            closeReasonMapper = closeReasonMapper,
            idGenerator = idGenerator,
            checkpointStore = checkpointStore,
            chatV2Api = chatV2Api,
            reportApi = reportApi,
            commonHeadersBuilder = commonHeadersBuilder,
            mySkillsProvider = mySkillsProvider,
            scope = scope,
            cacheDao = cacheDao,
            cacheScopeKey = cacheScope,
            cacheSnapshotBuilder = cacheSnapshotBuilder,
            isOffline = { !userBenefitService.getStatus().isFree },
            offlineChanges = offlineFlow,
            cacheNodeParser = cacheNodeParser,
            isNewProject = isNewProject,
            startupParams = startupParams,
            networkMonitor = networkMonitor,
            markSessionRead = ::markSessionRead,
            onRelease = { releasedSessionId ->
                // Drop the released session and stop its coroutine scope.
                sessions.remove(releasedSessionId, s)
                scopeJob.cancel()
            }
        )
        // Registered only after construction, so onRelease cannot run against a map that never
        // held this controller.
        // If another call registered a controller for this id first, the one built here is
        // closed and the registered one is reused.
        val registered = sessions.putIfAbsent(sessionId, s)
        // The losing controller's scope is cancelled so its coroutines stop. The caller's startup
        // params go to the winner so they are not lost.
        if (registered != null) {
            s.close("session_reuse")
            scopeJob.cancel()
            registered.updateStartupParams(startupParams)
            return SessionHandle(registered, reused = true)
        }
        // Logged only for a newly registered controller; both reuse paths return before this
        // point.
        logEvent(Logger::i) {
            "event=session_create sessionId=$sessionId isNewProject=$isNewProject" +
                " officeId=${params.officeId} mode=${params.mode} cacheDao=true"
        }
        // reused = false here makes the handle's isLoggedIn false for a freshly built session.
        return SessionHandle(s, reused = false)
    }

    /**
     * Sends the voice-minutes-all setting for one session. A blank or whitespace-only id fails at
     * once, with no network call.
     */
    override suspend fun refreshSession(
        sessionId: String,
        enabled: Boolean
    ): Result<ChatV2SearchContextDto> {
        val normalizedSessionId = sessionId.trim()
        if (normalizedSessionId.isBlank()) {
            return Result.failure(IllegalArgumentException("sessionId is blank"))
        }
        // Scope is always "all". For enabled = true the tool policy is "enabled"; for enabled =
        // false the reference context carries enabled = false and the tool policy falls back to
        // "default".
        val request = ChatV2SearchContextRequestDto(
            referenceContext = ChatV2SearchContextRequestReferenceDto(
                voiceMinutesAll = ChatV2VoiceMinutesAllRequestDto(
                    enabled = enabled,
                    scope = "all"
                )
            ),
            toolPolicy = ChatV2SearchContextRequestToolPolicyDto(
                voiceMinutes = if (enabled) "enabled" else "default"
            )
        )
        logEvent(Logger::d) {
            "event=voice_minutes_all_update_search_context_request sessionId=$normalizedSessionId" +
                " enabled=$enabled scope=all"
        }
        // Success needs both the transport success and response.isSuccess with non-null data. A
        // successful call with a failure flag or missing data becomes an IllegalStateException
        // carrying the server message when present. Any other ApiResult uses its throwable, or a
        // fixed message when that is null.
        return when (val result = chatV2Api.postSearchContext(normalizedSessionId, request)) {
            is ApiResult.Success -> {
                val response = result.data
                val data = response.data
                if (response.isSuccess && data != null) {
                    logSearchContext(
                        dto = data,
                        eventName = "voice_minutes_all_update_search_context_response",
                        sessionId = normalizedSessionId,
                        requestedEnabled = enabled
                    )
                    Result.success(data)
                } else {
                    logEvent(Logger::w) {
                        "event=voice_minutes_all_update_search_context_invalid sessionId=$normalizedSessionId" +
                            " request_enabled=$enabled code=${response.code}" +
                            " message='${response.errorMessage.orEmpty()}' has_data=${data != null}"
                    }
                    Result.failure(
                        IllegalStateException(response.errorMessage ?: "update search context failed")
                    )
                }
            }

            else -> {
                val throwable = result.throwable
                logEvent(Logger::w, throwable) {
                    "event=voice_minutes_all_update_search_context_failed sessionId=$normalizedSessionId" +
                        " request_enabled=$enabled result=$result"
                }
                Result.failure(throwable ?: IllegalStateException("update search context request failed"))
            }
        }
    }

    /**
     * Read-only counterpart of refreshSession that uses a GET. It applies the same id trimming,
     * blank check and three-way result mapping, and logs no requested flag.
     */
    override suspend fun fetchAccount(sessionId: String): Result<ChatV2SearchContextDto> {
        val normalizedSessionId = sessionId.trim()
        if (normalizedSessionId.isBlank()) {
            return Result.failure(IllegalArgumentException("sessionId is blank"))
        }
        return when (val result = chatV2Api.getSearchContext(normalizedSessionId)) {
            is ApiResult.Success -> {
                val response = result.data
                val data = response.data
                if (response.isSuccess && data != null) {
                    logSearchContext(
                        dto = data,
                        eventName = "voice_minutes_all_get_search_context_response",
                        sessionId = normalizedSessionId
                    )
                    Result.success(data)
                } else {
                    logEvent(Logger::w) {
                        "event=voice_minutes_all_get_search_context_invalid sessionId=$normalizedSessionId" +
                            " code=${response.code} message='${response.errorMessage.orEmpty()}'" +
                            " has_data=${data != null}"
                    }
                    Result.failure(
                        IllegalStateException(response.errorMessage ?: "search context data is invalid")
                    )
                }
            }

            else -> {
                val throwable = result.throwable
                logEvent(Logger::w, throwable) {
                    "event=voice_minutes_all_get_search_context_failed sessionId=$normalizedSessionId result=$result"
                }
                Result.failure(throwable ?: IllegalStateException("search context request failed"))
            }
        }
    }

    /**
     * Deletes the session on the server first. Local state changes only after a successful
     * response, so a failed call leaves the checkpoint, cache and registry as they were.
     */
    suspend fun deleteSession(
        session: SessionController
    ): Result<Unit> {
        val sessionId = session.getSessionId().trim()
        if (sessionId.isBlank()) {
            return Result.failure(IllegalArgumentException("sessionId is blank"))
        }
        return when (val result = sessionListApi.deleteSession(sessionId)) {
            is ApiResult.Success -> {
                val response = result.data
                if (response.isSuccess) {
                    // Local cleanup runs in this order: checkpoint, then cache, then the
                    // controller.
                    checkpointStore.removeCheckpoint(sessionId)
                    // A cache-clear failure is logged and swallowed, so the delete still reports
                    // success once the server has confirmed it.
                    runCatching {
                        cacheDao.clear(cacheScopeProvider.createClient(sessionId))
                    }.onFailure { error ->
                        logEvent(Logger::w, error) {
                            "event=delete_cache_failed sessionId=$sessionId"
                        }
                    }
                    session.close("delete_session")
                    // Uses remove(key, value), so an entry that now holds a different controller
                    // for this id stays.
                    sessions.remove(sessionId, session)
                    Result.success(Unit)
                } else {
                    Result.failure(
                        IllegalStateException(response.errorMessage ?: "delete session failed")
                    )
                }
            }

            else -> Result.failure(
                result.throwable ?: IllegalStateException("delete session request failed")
            )
        }
    }

    /**
     * Writes one debug line for a search-context DTO. request_enabled appears only when a
     * requested value is given.
     */
    fun logSearchContext(
        dto: ChatV2SearchContextDto,
        eventName: String,
        sessionId: String,
        requestedEnabled: Boolean? = null
    ) {
        val voiceMinutesAll = dto.referenceContext.voiceMinutesAll
        logEvent(Logger::d) {
            buildString {
                append("event=$eventName sessionId=$sessionId ")
                if (requestedEnabled != null) {
                    append("request_enabled=$requestedEnabled ")
                }
                append("version=${dto.version} updated_at=${dto.updatedAt} ")
                append("tool_voice_minutes=${dto.toolPolicy.voiceMinutes} ")
                // When voiceMinutesAll is null the line ends after has_voice_minutes_all=false,
                // and none of its detail fields are printed.
                if (voiceMinutesAll == null) {
                    append("has_voice_minutes_all=false")
                } else {
                    append("has_voice_minutes_all=true ")
                    append("enabled=${voiceMinutesAll.enabled} scope=${voiceMinutesAll.scope} ")
                    append(
                        "count_snapshot=${voiceMinutesAll.countSnapshot} total_count=${voiceMinutesAll.totalCount} "
                    )
                    append(
                        "candidate_count=${voiceMinutesAll.candidateCount} source_limit=${voiceMinutesAll.sourceLimit} "
                    )
                    append(
                        "limit_applied=${voiceMinutesAll.limitApplied} display_title='${voiceMinutesAll.displayTitle}' "
                    )
                    append(
                        "display_count='${voiceMinutesAll.displayCount}' " +
                            "content_coverage=${voiceMinutesAll.contentCoverage} "
                    )
                    append(
                        "last_updated_at=${voiceMinutesAll.lastUpdatedAt} warning_code=${voiceMinutesAll.warningCode} "
                    )
                    append("warning_type=${voiceMinutesAll.warningType} ")
                    // A null warning message prints as empty quotes rather than "null".
                    append("warning_message='${voiceMinutesAll.warningMessage.orEmpty()}'")
                }
            }
        }
    }

    /**
     * Passed into each controller as its markSessionRead callback. A successful response without
     * data yields a response built from the trimmed id alone, so callers always receive a value on
     * success.
     */
    suspend fun markSessionRead(sessionId: String): Result<ChatV2SessionReadResponse> {
        val normalizedSessionId = sessionId.trim()
        if (normalizedSessionId.isBlank()) {
            return Result.failure(IllegalArgumentException("sessionId is blank"))
        }
        return when (val result = sessionListApi.readSession(normalizedSessionId)) {
            is ApiResult.Success -> {
                val response = result.data
                if (response.isSuccess) {
                    Result.success(response.data ?: ChatV2SessionReadResponse(normalizedSessionId))
                } else {
                    Result.failure(
                        IllegalStateException(response.errorMessage ?: "mark session read failed")
                    )
                }
            }

            else -> Result.failure(
                result.throwable ?: IllegalStateException("mark session read request failed")
            )
        }
    }

    /** Builds the message lazily and hands it to every registered logger while logging is switched on. */
    private inline fun logEvent(
        write: (Logger, String, String, Throwable?) -> Unit,
        throwable: Throwable? = null,
        message: () -> String
    ) {
        val registry = LogRegistry
        // forceLogging overrides a disabled registry, but an empty logger list skips the call even
        // when logging is forced. The message lambda runs only after this check passes.
        if ((registry.isEnabled() || LogRegistry.forceLogging) && registry.loggers.isNotEmpty()) {
            val text = message()
            for (logger in registry.loggers) {
                // Every logger receives the same text, throwable and file-level tag.
                write(logger, LOG_TAG, text, throwable)
            }
        }
    }

    /**
     * Inner class so that its delete paths can reach the repository's registry and deleteSession.
     */
    inner class SessionHandle(
        private val session: SessionController,
        private val reused: Boolean
    ) : AccountManager.AccountSession {

        override fun connect() {
            session.connect()
        }

        /**
         * Closes the controller with reason "disconnect". This method removes nothing from the
         * registry itself.
         */
        override fun disconnect() {
            session.close("disconnect")
        }

        override val stateFlow
            get() = session.stateFlow
        override val conversationsFlow
            get() = session.conversationsFlow
        override val contactsFlow
            get() = session.contactsFlow
        override val unreadFlow
            get() = session.unreadFlow
        override val profileFlow
            get() = session.profileFlow
        /**
         * Reports the reused flag, not any login check. It is true for handles from getSession or
         * either reuse path, and false only for a freshly built session.
         */
        override val isLoggedIn: Boolean
            get() = reused

        override suspend fun sendMessage(
            questionId: String,
            like: FeedbackLike
        ): Result<FeedbackLike> =
            session.sendMessage(questionId, like)

        override suspend fun fetchMessages(text: String) =
            session.submitText(text)

        /**
         * Runs the full server delete plus local cleanup for this handle's controller, and returns
         * its Result.
         */
        override suspend fun syncAll() = deleteSession(session)

        override fun getSessionId(): String =
            session.getSessionId()

        override fun setSelectedId(pageToken: String) =
            session.setSelectedId(pageToken)

        override suspend fun updateSettings(report: ChatV2ReportRequest) =
            session.submitReport(report)

        override fun markAsRead(
            questionId: String,
            cardId: String,
            watermark: Int
        ): Boolean =
            session.markAsRead(questionId, cardId, watermark)

        /**
         * The registry entry is dropped only when the controller's deleteConversation returns
         * true, and only if the entry still points to this controller.
         */
        override fun deleteConversation(pageToken: String) {
            if (session.deleteConversation(pageToken)) {
                sessions.remove(session.getSessionId(), session)
            }
        }

        override fun clearCache() {
            session.clearCache()
        }

        override fun reset() =
            session.reset()

        override fun addListener(trigger: AccountManager.AccountListener) =
            session.addListener(trigger)

        override fun setStatus(questionId: String) =
            session.setStatus(questionId)

        override fun createEntry(request: ChatV2SendRequest): ChatV2PendingSend =
            session.createEntry(request)

        override suspend fun saveEntry(dto: ChatV2PendingSend): Result<Unit> =
            session.saveEntry(dto)

        override fun applyChange(
            pending: ChatV2PendingSend,
            reason: LocalSendFailReason,
            message: String?
        ) =
            session.applyChange(pending, reason, message)

        override fun isSameAccount(
            questionId: String,
            requestId: String
        ): Boolean =
            session.isSameAccount(questionId, requestId)
    }
}

/**
 * Tag passed with every event this repository logs.
 */
private const val LOG_TAG = "chat.shared.chatv2.repository"
