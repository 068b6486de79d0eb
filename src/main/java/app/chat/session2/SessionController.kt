/*
 * Keeps one chat session's turn list in a StateFlow and changes it from three directions: local
 * sends, realtime frames from the current socket channel, and history and cache loads when the
 * socket opens. One lock guards the channel reference, the one-shot flags and the page set, and
 * every socket callback compares its source channel with the current one by identity, so a closed
 * or replaced channel no longer touches the turns. Streaming progress is tracked through reconnect
 * checkpoints: each card delta with an offset saves one, an open resumes from it when it matches
 * the last loading turn, and a terminal event removes it and writes a cache snapshot. Text chunks
 * are merged into the node already held, and a chunk whose offset the node already holds is
 * skipped. The nested relay classes adapt a Logger to a three-argument function.
 */
package app.chat.session2

import logging.Logger
import app.cache.payload.ChatV2CacheScope
import app.cache.payload.RecordRepository
import app.chat.api.ChatV2Api
import app.chat.ws.ChannelFactory
import app.chat.ws.CloseReason
import app.chat.ws.ConnectResult
import app.chat.ws.ConnectionState
import app.chat.ws.PongFrame
import app.chat.ws.SocketChannel
import app.chat3.CardLifecycle
import app.chat3.CardPayload
import app.chat3.CardType
import app.chat3.ChatRequest
import app.chat3.ChatTurn
import app.chat3.ChatV2LocalSendFailure
import app.chat3.ChatV2Node
import app.chat3.ChatV2PendingSend
import app.chat3.ChatV2RealtimeCardEvent
import app.chat3.ChatV2ReportRequest
import app.chat3.ChatV2SendRequest
import app.chat3.ChatV2SessionStartupParams
import app.chat3.FeedbackLike
import app.chat3.LocalSendFailReason
import app.chat3.TaskState
import app.chat3.WsCardDelta
import app.chat3.WsEvent
import app.chat3.WsTerminal
import app.chat3.ended
import app.chat3.upsertTurn
import app.chat3.withTextNode
import app.chatv2.landemex.CloseReasonMapper
import app.chatv2.params.AccountManager
import app.chatv2.params.ChatV2BusinessParams
import app.chatv2.params.TokenRefresher
import app.chatv2.params.buildLikeRequest
import app.chatv2.params.toLikeState
import app.landemex.LogRegistry
import app.net.interceptor.CommonParams
import chat.CacheTurnMapper
import chat.ChatActiveTurnContext
import chat.CloseCodeMapper
import chat.EnvelopeConverter
import chat.FrameFactory
import chat.FramePayloads
import chat.HistoryPageMapper
import chat.IdGenerator
import chat.JsonEventParser
import chat.MergeMode
import chat.api.ChatReportApi
import checkpoint.CheckpointStore
import com.altavik.shared.chatv2.cache.ChatV2CacheSnapshotBuilder
import com.altavik.shared.chatv2.domain.ChatV2ReconnectCheckpoint
import com.altavik.shared.chatv2.domain.ChatV2SessionReadResponse
import com.altavik.shared.chatv2.dto.ChatV2PatchSessionTitleRequestDto
import com.altavik.shared.chatv2.dto.ChatV2ReportRequestDto
import com.cybetor.core.network.retrofit.ApiResult
import app.chat3.ChatV2HistoryCursor
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import socket.config.Heartbeat
import socket.config.ReconnectPolicy
import socket.config.SocketChannelConfig

/**
 * Runs one chat v2 session over the chat websocket for ChatV2SessionRepository. connect() opens a
 * socket channel from the factory; when it opens, the cached turns and then the history page are
 * loaded, a turn still streaming is resumed from its checkpoint, and the startup's initial query
 * goes out once when autoSendInitialQuery asks for it. Sends go through createEntry (a local user
 * turn) and saveEntry (the chat frame); the envelopes that come back are folded into the turns
 * (conversationsFlow), each card also as a ChatV2RealtimeCardEvent (stateFlow), and every other
 * event on profileFlow. unreadFlow holds the socket state, contactsFlow whether a turn runs.
 * Pages (setSelectedId/deleteConversation) count the screens attached; close() releases it.
 *
 * Each relay class only forwards its three arguments to one Logger method. The body decides which
 * one, not the class name's suffix, so read the body before swapping one relay for another.
 */
class SessionController(
    private val sessionId: String,
    private val gatewayUrl: String,
    private val businessParams: ChatV2BusinessParams,
    private val tokenProvider: TokenRefresher,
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
    private val reportApi: ChatReportApi,
    private val commonHeadersBuilder: CommonParams,
    private val mySkillsProvider: SkillListCache,
    private val scope: CoroutineScope,
    private val cacheDao: RecordRepository,
    private val cacheScopeKey: ChatV2CacheScope,
    private val cacheSnapshotBuilder: ChatV2CacheSnapshotBuilder,
    private val isOffline: () -> Boolean,
    private val offlineChanges: Flow<Boolean>,
    private val cacheNodeParser: CacheTurnMapper,
    private val isNewProject: Boolean,
    startupParams: ChatV2SessionStartupParams,
    private val networkMonitor: NetworkStatus,
    private val markSessionRead: suspend (String) -> Result<ChatV2SessionReadResponse>,
    private val onRelease: (String) -> Unit,
) {
    /**
     * Guards channel, released, historyRequested, initialQuerySent and pages; the blocks under it
     * only read or swap references and never suspend.
     */
    private val lock = Any()
    /**
     * The current channel; a frame or state from any other channel instance is ignored, and
     * close() sets it to null.
     */
    private var channel: SocketChannel? = null
    /**
     * Parent of the two collectors launched in connect(); cancelling it in close() stops both,
     * because the frame collector is its child.
     */
    private var channelJob: Job? = null
    /**
     * Once true it is never reset, so connect() and setSelectedId do nothing afterwards and
     * close() runs its body only once.
     */
    private var released = false
    /**
     * Set by the first onOpen under the lock, so cache restore and history load run on one open
     * only, even when two opens race.
     */
    private var historyRequested = false
    /**
     * Set after the first history load; updateStartupParams uses it to tell whether the socket has
     * already opened once.
     */
    private var historyLoaded = false
    /**
     * Makes the startup's initial query a one-time send; it is set before the send, so a failed
     * send is not retried.
     */
    private var initialQuerySent = false
    /**
     * Last history cursor from a loaded page; saveCache writes it into the snapshot.
     */
    private var historyCursor = ChatV2HistoryCursor(null, null)

    /**
     * Read from coroutines launched on scope, so a replacement made by updateStartupParams is seen
     * by the next read.
     */
    @Volatile
    private var startup: ChatV2SessionStartupParams = startupParams
    private val pages = mutableSetOf<String>()
    private val listeners = mutableSetOf<AccountManager.AccountListener>()

    // The request of each local turn, kept from createEntry until saveEntry sends it.
    private val pendingRequests = ConcurrentHashMap<String, ChatV2SendRequest>()

    // Highest watermark marked per card, keyed by "questionId:cardId".
    private val readWatermarks = ConcurrentHashMap<String, Int>()

    /**
     * Every change goes through upsertTurn, loadHistory, reset or sendMessage; upsertTurn and
     * loadHistory also recompute running.
     */
    private val turns = MutableStateFlow<List<ChatTurn>>(emptyList())
    val conversationsFlow: StateFlow<List<ChatTurn>> = turns.asStateFlow()

    /**
     * Without replay, a subscriber only gets the card events emitted after it subscribes.
     */
    private val cardEvents = MutableSharedFlow<ChatV2RealtimeCardEvent>(extraBufferCapacity = 64)
    val stateFlow: SharedFlow<ChatV2RealtimeCardEvent> = cardEvents.asSharedFlow()

    /**
     * Holds the last state of the current channel, or WaitingNetwork(0) when connect() finds no
     * network.
     */
    private val connection = MutableStateFlow<ConnectionState>(ConnectionState.Idle)
    val unreadFlow: StateFlow<ConnectionState> = connection.asStateFlow()

    /**
     * True while any turn is loading; saveEntry also sets it right after a successful send, before
     * the answer arrives.
     */
    private val running = MutableStateFlow(false)
    val contactsFlow: StateFlow<Boolean> = running.asStateFlow()

    /**
     * Every parsed event that is neither a card delta nor a terminal goes here.
     */
    private val otherEvents = MutableSharedFlow<WsEvent>(extraBufferCapacity = 64)
    val profileFlow: SharedFlow<WsEvent> = otherEvents.asSharedFlow()

    fun getSessionId(): String = sessionId

    /** Replaces the startup params; an initial query not yet sent goes out if the socket is open. */
    fun updateStartupParams(params: ChatV2SessionStartupParams) {
        // Before the first open, the new params are simply read by onOpen; after it, the query has
        // to be sent here, since no later open may come.
        startup = params
        if (historyLoaded) scope.launch { sendInitialQueryOnce() }
    }

    /**
     * Opens the socket if none is open, and opens a failed one again (the channel itself ignores
     * this while it connects or is open); a released session stays closed.
     */
    fun connect() {
        // The lambda's non-local returns leave connect() itself: nothing happens after release,
        // and an existing channel is only asked to connect again, without starting new collectors.
        val created = synchronized(lock) {
            if (released) return
            channel?.let { return it.connect() }
            socketFactory.createChannel(
                SocketChannelConfig(
                    urlBuilder = { gatewayUrl },
                    handshakeHeaders = { handshakeHeaders() },
                    heartbeat = Heartbeat.TextString(PING, 30.seconds, 10.seconds) { it.contains("pong") },
                    reconnect = ReconnectPolicy.Limited(5, 3.seconds),
                    closeReasonMapper = object : CloseReasonMapper() {
                        // Adapts the injected mapper to the channel's mapper type; only the first
                        // part of the pair it returns is used.
                        override fun mapCloseReason(code: Int, reason: String) =
                            closeReasonMapper.mapCloseReason(code, reason).first
                    },
                )
            ).also { channel = it }
        }
        // Shows WaitingNetwork(0) right away; the state collector started below replaces it with
        // the channel's own states.
        if (!networkMonitor.isAvailable) {
            connection.value = ConnectionState.RetryState.WaitingNetwork(0)
        }
        // Both collectors subscribe before connect, so no frame of the first answer is missed.
        channelJob = scope.launch(start = CoroutineStart.UNDISPATCHED) {
            launch(start = CoroutineStart.UNDISPATCHED) { collectEmissions(created) }
            created.state.collect { onChannelState(created, it) }
        }
        // Logged on every call that creates a channel, not on reconnects of an existing one.
        log("event=session_connect sessionId=$sessionId isNewProject=$isNewProject")
        // Called outside the lock, after both collectors have subscribed.
        created.connect()
    }

    /** Closes the socket for good and hands the session back to the repository. */
    fun close(reason: String) {
        // Clears the channel reference inside the lock, so handlePong and onChannelState drop
        // anything the old channel still delivers.
        val closing = synchronized(lock) {
            if (released) return
            released = true
            pages.clear()
            channel.also { channel = null }
        }
        // Cancels the collectors before the channel is closed, so its closing states never reach
        // connection.
        channelJob?.cancel()
        // 1000 is the WebSocket normal-closure code; the caller's reason string goes along with
        // it.
        closing?.close(CloseReason(1000, reason))
        log("event=session_close sessionId=$sessionId reason=$reason")
        // Runs last, after the socket is closed and the close is logged.
        onRelease(sessionId)
    }

    /** Attaches a page under its token. */
    fun setSelectedId(pageToken: String) {
        // A token added twice counts once, since pages is a set.
        synchronized(lock) { if (!released) pages.add(pageToken) }
    }

    /** Detaches a page; true when it was the last one and the session was closed. */
    fun deleteConversation(pageToken: String): Boolean {
        // True only when this call removed the final token; removing an unknown token gives false.
        val last = synchronized(lock) { pages.remove(pageToken) && pages.isEmpty() }
        // While a turn is loading the session stays open, even with no page left; it then returns
        // false and waits for a later close.
        if (!last || turns.value.any { it.isLoading }) return false
        close("last_page_released")
        return true
    }

    fun addListener(trigger: AccountManager.AccountListener) {
        // listeners is guarded by the same lock as pages.
        synchronized(lock) { listeners.add(trigger) }
    }

    /** Builds the local user turn of a send; saveEntry sends it. */
    fun createEntry(request: ChatV2SendRequest): ChatV2PendingSend {
        // The question id keys both pendingRequests and the turn, so saveEntry later finds the
        // request by the same id.
        val pending = ChatV2PendingSend(idGenerator.nextQuestionId(), idGenerator.nextId())
        pendingRequests[pending.questionId] = request
        // Creates the turn, or changes it if one with these ids exists, and adds a completed user
        // node keyed "<questionId>-user" that holds the query text.
        upsertTurn(pending.questionId, pending.requestId) {
            it.withTextNode("${pending.questionId}-user", CardType.User, CardLifecycle.Completed) { request.query }
        }
        return pending
    }

    /** Sends the chat frame of a turn made by createEntry; the socket is opened when needed. */
    suspend fun saveEntry(dto: ChatV2PendingSend): Result<Unit> {
        // Without a request left by createEntry, it fails without touching the socket; a request
        // already sent is gone too, so a second call with the same dto fails here.
        val request = pendingRequests[dto.questionId]
            ?: return Result.failure(IllegalStateException("no pending send for ${dto.questionId}"))
        // Only starts opening a missing channel; it does not wait for the open, so the send below
        // can still fail.
        if (synchronized(lock) { channel == null }) connect()
        // A request without its own skill list uses the provider's; when the provider throws, an
        // empty list is sent.
        val skills = request.mySkills ?: runCatching { mySkillsProvider.getSkills() }.getOrDefault(emptyList())
        // Example for injectIfRunning: with injection allowed and turn q1 still loading, sending
        // q2 sets it true; resending q1 while only q1 loads sets it false.
        val action = ChatRequest.SendMessage(
            questionId = dto.questionId,
            requestId = dto.requestId,
            query = request.query,
            mode = request.mode,
            subOfficeId = request.subOfficeId,
            objects = request.objects,
            businessType = request.businessType,
            mcpTools = request.mcpTools,
            prodataFields = request.prodataFields,
            deepSearch = request.deepSearch,
            llmName = request.llmName,
            llmNameForSkill = request.llmNameForSkill,
            mySkills = skills,
            extra = request.extra?.let { HashMap<Any?, Any?>(it) },
            cardId = request.cardId,
            injectIfRunning = !startup.injectDisabled && turns.value.any { it.isLoading && it.questionId != dto.questionId },
        )
        // The request stays pending on failure, so the same dto can be passed to saveEntry again.
        return if (send(action)) {
            pendingRequests.remove(dto.questionId)
            running.value = true
            Result.success(Unit)
        } else {
            // Failure whenever send() returns false, which includes the case where the channel
            // exists but does not report Sent.
            Result.failure(IllegalStateException("socket is not open"))
        }
    }

    /** Marks a local turn as failed to send. */
    fun applyChange(pending: ChatV2PendingSend, reason: LocalSendFailReason, message: String?) {
        // Ends the turn as Failed with status Error and attaches the local failure reason;
        // applying it to ids not yet in the list creates the turn.
        upsertTurn(pending.questionId, pending.requestId) {
            it.ended(TaskState.Failed, ChatTurn.ResultStatus.Error, message)
                .copy(failure = ChatV2LocalSendFailure(reason, message))
        }
    }

    /** Cancels the turn of the given question while it runs. */
    fun setStatus(questionId: String) {
        // Does nothing when the question has no turn or its turn is no longer loading.
        val turn = turns.value.firstOrNull { it.questionId == questionId && it.isLoading } ?: return
        // The result of send() is ignored; the turn only ends when the server's terminal event
        // arrives.
        scope.launch { send(ChatRequest.CancelTurn(turn.questionId, turn.requestId)) }
    }

    /**
     * True only when one turn has both ids; a matching question id with another request id gives
     * false.
     */
    fun isSameAccount(questionId: String, requestId: String): Boolean =
        turns.value.any { it.questionId == questionId && it.requestId == requestId }

    /** Records how far a card was read; true when the watermark moved forward. */
    fun markAsRead(questionId: String, cardId: String, watermark: Int): Boolean {
        // Ids are trimmed first, so " q1" and "q1" share a watermark.
        val key = "${questionId.trim()}:${cardId.trim()}"
        var moved = false
        // compute runs atomically per key on the ConcurrentHashMap; example: with 5 held, 7 stores
        // 7 and gives true, then 7 again gives false and 3 keeps 7.
        readWatermarks.compute(key) { _, old ->
            if (old == null || watermark > old) { moved = true; watermark } else old
        }
        return moved
    }

    fun clearCache() {
        // Runs in the background; a failure of the clear is swallowed.
        scope.launch { runCatching { cacheDao.clear(cacheScopeKey) } }
    }

    /** Drops the turns held here and loads the history page again. */
    fun reset() {
        // Until the history reload below finishes, observers see an empty list.
        turns.value = emptyList()
        running.value = false
        scope.launch { loadHistory() }
    }

    /** Votes on the answer of one turn. */
    suspend fun sendMessage(questionId: String, like: FeedbackLike): Result<FeedbackLike> {
        // The server's operation codes: 1 for a like, 2 for a dislike, 0 to clear the vote.
        val opType = when (like) {
            FeedbackLike.Liked -> 1
            FeedbackLike.Disliked -> 2
            FeedbackLike.None -> 0
        }
        return when (val result = chatV2Api.likeSession(sessionId, buildLikeRequest(questionId, opType))) {
            is ApiResult.Success -> {
                val response = result.data
                val data = response.data
                // The HTTP call succeeded but the service refused it; the turns stay unchanged.
                if (!response.isSuccess) {
                    Result.failure(IllegalStateException(response.errorMessage ?: "like failed"))
                } else {
                    // Uses the state returned by the service; when the response carries no data,
                    // the requested vote is taken as the result.
                    val state = data?.toLikeState() ?: like
                    // Every turn with this question id gets the state and is marked as holding the
                    // server's value.
                    turns.update { list ->
                        list.map { if (it.questionId == questionId) it.copy(likeStatus = state, hasAuthoritativeLikeStatus = true) else it }
                    }
                    Result.success(state)
                }
            }
            else -> Result.failure(result.throwable ?: IllegalStateException("like request failed"))
        }
    }

    /** Renames the session. */
    suspend fun submitText(text: String): Result<Unit> {
        // Trimmed before the check, so a title of only spaces fails without a network call.
        val title = text.trim()
        if (title.isEmpty()) return Result.failure(IllegalArgumentException("title is blank"))
        return when (val result = chatV2Api.updateSessionTitle(sessionId, ChatV2PatchSessionTitleRequestDto(title))) {
            is ApiResult.Success ->
                if (result.data.isSuccess) Result.success(Unit)
                else Result.failure(IllegalStateException(result.data.errorMessage ?: "rename failed"))
            else -> Result.failure(result.throwable ?: IllegalStateException("rename request failed"))
        }
    }

    /** Reports one answer of this session. */
    suspend fun submitReport(report: ChatV2ReportRequest): Result<Unit> {
        // A blank project id is replaced by the session id; the session id is always this
        // session's.
        val body = ChatV2ReportRequestDto(
            projectId = report.projectId.ifBlank { sessionId },
            sessionId = sessionId,
            taskId = report.taskId,
            content = report.content,
        )
        // An exception thrown by the API call becomes UnexpectedError, so every failure comes back
        // as a Result.
        return when (val result = runCatching { reportApi.reportChat(body) }.getOrElse { ApiResult.UnexpectedError(it) }) {
            is ApiResult.Success ->
                if (result.data.isSuccess) Result.success(Unit)
                else Result.failure(IllegalStateException(result.data.errorMessage ?: "report failed"))
            else -> Result.failure(result.throwable ?: IllegalStateException("report request failed"))
        }
    }

    /**
     * Runs from the channel config's header lambda on each handshake, so every connect or
     * reconnect asks for the token again.
     */
    private suspend fun handshakeHeaders(): Map<String, String> {
        // A token that is not a String, or is blank, leaves only the common headers; otherwise
        // both auth headers carry "Bearer <token>".
        val token = (tokenProvider.refreshToken() as? String).orEmpty().trim()
        val common = commonHeadersBuilder.buildParams()
        return if (token.isEmpty()) common else common + mapOf("Authorization" to "Bearer $token", "k_sso_token" to "Bearer $token")
    }

    private fun onChannelState(source: SocketChannel, state: ConnectionState) {
        // A state from a channel already replaced or closed is dropped.
        if (synchronized(lock) { channel !== source }) return
        connection.value = state
        // WsStateDefault and Connected both start onOpen, and so does every reconnect that reaches
        // one of them again.
        if (stateIdleCheck(state) || state == ConnectionState.Connected) {
            scope.launch { onOpen() }
        } else if (stateLiveCheck(state)) {
            log("event=session_socket_failed sessionId=$sessionId state=$state")
        }
    }

    // Runs on every open: the first one restores cache and history; later ones resume a
    // streaming turn from its checkpoint.
    private suspend fun onOpen() {
        // Takes and sets the flag in one locked step, so exactly one caller sees true.
        val first = synchronized(lock) { (!historyRequested).also { historyRequested = true } }
        if (first) {
            restoreCache()
            loadHistory()
            // Set even when the history request failed, since loadHistory only logs failures.
            historyLoaded = true
        }
        // The checkpoint is used only when it is valid and belongs to the last loading turn; a
        // checkpoint for another question is left in place.
        val active = turns.value.lastOrNull { it.isLoading }
        val checkpoint = checkpointStore.loadCheckpoint(sessionId)
        if (active != null && checkpoint != null && checkpoint.isValid() && checkpoint.questionId == active.questionId) {
            send(ChatRequest.ReconnectTurn(checkpoint.questionId, checkpoint.requestId, checkpoint.routerOffset))
        }
        // Runs on every open; the flag inside makes it send once.
        sendInitialQueryOnce()
    }

    private suspend fun sendInitialQueryOnce() {
        // Reads startup once, so every field below comes from the same params even if they are
        // replaced meanwhile.
        val params = startup
        val query = params.initialQuery.trim()
        // Checks and sets the flag in one locked step, so an open and updateStartupParams cannot
        // both send the query.
        val go = synchronized(lock) {
            (params.autoSendInitialQuery && query.isNotEmpty() && !initialQuerySent).also { if (it) initialQuerySent = true }
        }
        if (!go) return
        // Goes through the same createEntry/saveEntry path as a user send, so the query also shows
        // up as a local user turn.
        val pending = createEntry(
            ChatV2SendRequest(
                query = query,
                subOfficeId = params.subOfficeId,
                objects = params.initialObjects,
                businessType = params.businessType,
                deepSearch = params.deepResearch,
                extra = params.initialExtra.entries.associate { it.key.toString() to it.value },
            )
        )
        // A failed send marks the turn as a Network failure; the flag stays set, so no second try
        // happens.
        saveEntry(pending).onFailure { applyChange(pending, LocalSendFailReason.Network, it.message) }
    }

    private suspend fun restoreCache() {
        runCatching {
            // The return leaves restoreCache, so nothing changes when the cache has no session for
            // this scope.
            val session = cacheDao.find(cacheScopeKey) ?: return
            val restored = cacheNodeParser.buildSession(sessionId, cacheDao.findLocal(cacheScopeKey), cacheDao.findCached(cacheScopeKey))
            // Fills the list only when the cached session is this one and no turns are held yet,
            // so cache never overwrites history or live turns.
            if (session.sessionId == sessionId && turns.value.isEmpty()) turns.value = restored.turns
        }.onFailure { log("event=cache_restore_failed sessionId=$sessionId error=$it") }
    }

    private suspend fun loadHistory() {
        // An exception from the call is turned into UnexpectedError and only logged, so the turns
        // stay as they were.
        when (val result = runCatching { chatV2Api.getMessages(sessionId) }.getOrElse { ApiResult.UnexpectedError(it) }) {
            is ApiResult.Success -> {
                // A response without a page leaves turns, cursor and checkpoint unchanged.
                val page = result.data.data ?: return
                val batch = historyMessageParser.parsePage(sessionId, page, MergeMode.Replace)
                // The cursor changes only when the batch carries a session state.
                batch.sessionState?.let { historyCursor = it }
                // A local turn still streaming keeps what it holds over the history's copy; those
                // not yet in the history stay after it.
                val known = batch.messages.map { it.questionId }.toSet()
                turns.update { held ->
                    val loading = held.filter { it.isLoading }.associateBy { it.questionId }
                    // Example: held [A loading, C loading, D done], history [A, B] gives [held A,
                    // B, C]; D is dropped because it is neither loading nor in the history.
                    batch.messages.map { loading[it.questionId] ?: it } + loading.values.filter { it.questionId !in known }
                }
                running.value = turns.value.any { it.isLoading }
                // A valid checkpoint from the history is stored, so the checkpoint step in onOpen
                // can resume from it.
                batch.checkpoint?.takeIf { it.isValid() }?.let { checkpointStore.saveCheckpoint(sessionId, it) }
            }
            else -> log("event=history_failed sessionId=$sessionId result=$result")
        }
    }

    private fun send(action: ChatRequest): Boolean {
        // Reads the channel under the lock but sends outside it; with no channel the action is
        // dropped and false is returned.
        val current = synchronized(lock) { channel } ?: return false
        // The frame carries the session id and business params along with the action.
        val text = frameSerializer.toJsonString(frameFactory.buildFrame(sessionId, businessParams, action))
        return current.send(PongFrame.Text(text)) == ConnectResult.Sent
    }

    private fun onEvent(event: WsEvent) {
        when (event) {
            is WsCardDelta -> {
                // The delta's node is put into its turn by nodeKey: a new key is appended, a known
                // key is merged through appendedTo.
                val node = event.node
                upsertTurn(node.questionId, node.requestId) { turn ->
                    val index = turn.nodes.indexOfFirst { it.nodeKey == node.nodeKey }
                    turn.copy(nodes = if (index < 0) turn.nodes + node else turn.nodes.toMutableList().also { it[index] = node.appendedTo(it[index]) })
                }
                // The event's own offset is preferred over the node's latest one; with neither, no
                // checkpoint is written.
                val offset = event.offset ?: node.latestOffset
                if (offset != null) {
                    checkpointStore.saveCheckpoint(sessionId, ChatV2ReconnectCheckpoint(offset, node.questionId, node.requestId))
                }
                // The turn is read back after the update, so the event carries the merged state.
                val turn = turns.value.firstOrNull { it.questionId == node.questionId } ?: return
                // The event carries the node as the turn now holds it (chunks joined).
                val held = turn.nodes.firstOrNull { it.nodeKey == node.nodeKey } ?: node
                // tryEmit does not suspend; when a slow subscriber has the 64 extra slots full, it
                // returns false and this card event is not delivered.
                cardEvents.tryEmit(
                    ChatV2RealtimeCardEvent(
                        sessionId, node.questionId, node.requestId, offset, node.nodeKey, held, null, turn, node.realtimeCard,
                    )
                )
            }
            is WsTerminal -> {
                // The terminal is applied to the last loading turn, whatever ids the event
                // carries; with no loading turn it is ignored and the checkpoint stays.
                val active = turns.value.lastOrNull { it.isLoading } ?: return
                // Maps the result status to the task state: Done to Success, Aborted to Canceled,
                // Error to Failed.
                val state = when (event.terminalState) {
                    ChatTurn.ResultStatus.Done -> TaskState.Success
                    ChatTurn.ResultStatus.Aborted -> TaskState.Canceled
                    ChatTurn.ResultStatus.Error -> TaskState.Failed
                }
                upsertTurn(active.questionId, active.requestId) { it.ended(state, event.terminalState, event.errorMessage) }
                // Without a checkpoint, a later open has nothing to resume for the finished turn.
                checkpointStore.removeCheckpoint(sessionId)
                // The cache is written before the session is marked read; the read call's result
                // is ignored.
                scope.launch {
                    saveCache()
                    markSessionRead(sessionId)
                }
            }
            else -> otherEvents.tryEmit(event)
        }
    }

    private suspend fun saveCache() {
        runCatching {
            // The question id of a loading turn, or null when none is loading, goes into the
            // snapshot with the turns, cursor and current checkpoint.
            val snapshot = cacheSnapshotBuilder.buildSnapshot(
                cacheScopeKey, turns.value.lastOrNull { it.isLoading }?.questionId, turns.value, historyCursor,
                true, checkpointStore.loadCheckpoint(sessionId), null,
            ) ?: return
            cacheDao.save(snapshot)
        }.onFailure { log("event=cache_save_failed sessionId=$sessionId error=$it") }
    }

    private fun upsertTurn(questionId: String, requestId: String, change: (ChatTurn) -> ChatTurn) {
        // Calls the list extension upsertTurn from app.chat3 on the current list.
        turns.update { it.upsertTurn(questionId, requestId, change) }
        // Every turn change recomputes running, so contactsFlow follows the loading turns.
        running.value = turns.value.any { it.isLoading }
    }

    // Realtime text arrives in chunks (TextMode.Append): each chunk adds to the text already held.
    private fun ChatV2Node.appendedTo(old: ChatV2Node): ChatV2Node {
        // Any node that is not assistant text, or any old node that is not, is replaced by the new
        // one.
        val chunk = payload as? CardPayload.AssistantTextPayload ?: return this
        val held = old.payload as? CardPayload.AssistantTextPayload ?: return this
        // A text chunk not in Append mode replaces the held text.
        if (chunk.mode != CardPayload.TextMode.Append) return this
        // A chunk replayed after a reconnect that the node already holds is not added again.
        if (latestOffset != null && old.latestOffset != null && latestOffset!! <= old.latestOffset!!) return old
        // Example: held "Hel" and chunk "lo" give "Hello"; firstOffset keeps the old node's value
        // when it has one.
        return copy(payload = chunk.copy(text = held.text + chunk.text), firstOffset = old.firstOffset ?: firstOffset)
    }

    private fun log(message: String) {
        // Logs only when logging is enabled or forced and at least one logger is registered.
        if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers.isNotEmpty()) {
            // Every registered logger gets the message at level i under LOG_TAG, with no
            // throwable.
            for (logger in LogRegistry.loggers) logger.i(LOG_TAG, message, null)
        }
    }

    private companion object {
        /**
         * Heartbeat text sent by the channel; a reply containing "pong" counts as an answer.
         */
        const val PING = """{"type":"ping"}"""
        const val LOG_TAG = "chat.shared.chatv2.runtime"
    }

    // Bound references to the logger's d, i and w methods
    class LogRelayI5(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        /**
         * The relays calling d are I5, N, M0, L, M1, L1, O2, M2, J1, N2, L0, L2 and O.
         */
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayK1(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        /**
         * The relays calling w are K1, O0, K2, O1, J3 and N4.
         */
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.w(tag, message, throwable)
        }
    }

    class LogRelayN(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayM0(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayK4(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        /**
         * The relays calling i are K4, N3, N1, M4, M, I3, L4, P, J2 and O3.
         */
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.i(tag, message, throwable)
        }
    }

    class LogRelayL(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayN3(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.i(tag, message, throwable)
        }
    }

    class LogRelayN1(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.i(tag, message, throwable)
        }
    }

    class LogRelayM1(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayM4(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.i(tag, message, throwable)
        }
    }

    class LogRelayO0(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.w(tag, message, throwable)
        }
    }

    class LogRelayM(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.i(tag, message, throwable)
        }
    }

    class LogRelayK2(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.w(tag, message, throwable)
        }
    }

    class LogRelayL1(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayI3(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.i(tag, message, throwable)
        }
    }

    class LogRelayO2(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayL4(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.i(tag, message, throwable)
        }
    }

    class LogRelayM2(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayP(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.i(tag, message, throwable)
        }
    }

    class LogRelayO1(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.w(tag, message, throwable)
        }
    }

    class LogRelayJ1(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayJ3(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.w(tag, message, throwable)
        }
    }

    class LogRelayN2(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayL0(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayJ2(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.i(tag, message, throwable)
        }
    }

    class LogRelayL2(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayN4(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.w(tag, message, throwable)
        }
    }

    class LogRelayO(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.d(tag, message, throwable)
        }
    }

    class LogRelayO3(private val receiver: Logger) : kotlin.jvm.functions.Function3<String, String, Throwable?, Unit> {
        override fun invoke(tag: String, message: String, throwable: Throwable?) {
            receiver.i(tag, message, throwable)
        }
    }

    /**
     * Suspends the caller until the channel's frames flow completes. Frames are handled one at a time in
     * emission order. An exception from the flow or from handlePong ends collection and propagates
     * to the caller, and cancelling the calling coroutine stops collection.
     */
    suspend fun collectEmissions(source: SocketChannel) {
        // The collector carries source, so each frame can be checked against the current channel.
        source.frames.collect(EmissionCollector(this, source))
    }

    private class EmissionCollector(
        private val controller: SessionController,
        private val source: SocketChannel
    ) : FlowCollector<PongFrame> {
        /**
         * Suspends nothing itself; each frame is fully handled before the flow hands over the next
         * one.
         */
        override suspend fun emit(value: PongFrame) {
            controller.handlePong(source, value)
        }
    }

    private fun handlePong(source: SocketChannel, frame: PongFrame) {
        // handles each value emitted by source.frames
        if (frame !is PongFrame.Text || synchronized(lock) { channel !== source }) return
        // A frame that fails to parse, or parses to null, is dropped without a log.
        val envelope = runCatching { envelopeParser.parseEvent(frame.text) }.getOrNull() ?: return
        // Passes the ids of the last loading turn to the mapper, or null when no turn is loading.
        val active = turns.value.lastOrNull { it.isLoading }?.let { ChatActiveTurnContext(it.questionId, it.requestId) }
        onEvent(realtimeEventMapper.mapEnvelope(sessionId, envelope, active))
    }

    /**
     * True only for WsStateDefault.
     */
    private fun stateIdleCheck(state: ConnectionState): Boolean {
        return when (state) {
            ConnectionState.WsStateDefault -> true
            else -> false
        }
    }

    /**
     * True for WsStateDefault, AuthFailedEvent and WsStateError.
     */
    private fun stateLiveCheck(state: ConnectionState): Boolean {
        return when (state) {
            ConnectionState.WsStateDefault -> true
            is ConnectionState.AuthFailedEvent -> true
            is ConnectionState.WsStateError -> true
            else -> false
        }
    }
}
