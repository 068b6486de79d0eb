package app.network

import app.chat.api.ChatV2Api
import app.chat.ws.ChannelFactory
import app.chat.ws.CloseReason
import app.chat.ws.ConnectResult
import app.chat.ws.ConnectionState
import app.chat.ws.PongFrame
import app.chat.ws.SocketChannel
import app.chat.session2.NetworkStatus
import app.chat3.CardLifecycle
import app.chat3.CardPayload
import app.chat3.CardType
import app.chat3.ChatTurn
import app.chat3.FeedbackLike
import app.chat3.TaskState
import app.chat3.ended
import app.chat3.upsertTurn
import app.chat3.withTextNode
import app.chatv2.landemex.CloseReasonMapper
import app.chatv2.landemex.IdGenerator
import app.chatv2.landemex.LandeMexFrame
import app.chatv2.landemex.LandeMexFrameParser
import app.chatv2.landemex.LandeMexMessageBuilder
import app.chatv2.params.buildLikeRequest
import app.chatv2.params.toLikeState
import app.net.interceptor.CommonParams
import app.ralvedor.InterruptTurn
import app.ralvedor.ItemRef
import app.ralvedor.LandeMexProjectHeaderSeed
import app.ralvedor.LandeMexRuntimeError
import app.ralvedor.LandeMexSessionStartup
import app.ralvedor.LandeMexThreadMode
import app.ralvedor.RestoreToken
import app.ralvedor.RuntimeState
import app.ralvedor.StartTurn
import app.ralvedor.SteerTurn
import com.altavik.shared.chatv2.landemex.domain.LandeMexCommandInput
import com.altavik.shared.chatv2.landemex.domain.LandeMexOutboundJsonRpcMessage
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitInput
import com.cybetor.core.network.retrofit.ApiResult
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import socket.config.Heartbeat
import socket.config.ReconnectPolicy
import socket.config.SocketChannelConfig

/**
 * Runs one code-native session over the chat websocket. connect() opens a socket channel from the
 * factory; each time the socket opens, initialize, initialized and thread/start (a new project in
 * Start mode with defaults) or thread/resume go out, and once the thread answers, the startup's
 * initial query is sent as the first turn. Submits go out as turn/start, or turn/steer while a
 * turn runs; cancelTask sends turn/interrupt. The streamed notifications (turn/started,
 * item/started, item/agentMessage/delta, item/completed, turn/completed) are folded into the
 * session's turns, which observeStatus() gives. Pages (hasPage/releaseCursor) count the screens
 * attached to this runtime.
 */
class LandeMexRuntime(
    val sessionId: String,
    private val wsUrlOverride: String,
    private val tokenProvider: () -> String,
    private val requestStartup: LandeMexSessionStartup,
    private val socketFactory: ChannelFactory,
    private val commonHeadersBuilder: CommonParams,
    private val serializer: LandeMexMessageBuilder,
    private val parser: LandeMexFrameParser,
    private val idGenerator: IdGenerator,
    private val closeReasonMapper: CloseReasonMapper,
    private val networkMonitor: NetworkStatus,
    private val chatV2Api: ChatV2Api,
    private val scope: CoroutineScope,
    private val runtimeObservability: RuntimeEventListener = RuntimeEventListener.Noop,
    private val onEvent: () -> Unit = {},
) {
    private val builder = serializer
    private val lock = Any()
    private var channel: SocketChannel? = null
    private var channelJob: Job? = null
    private var released = false
    private var initialQuerySent = false
    private var lastSubmit: LandeMexSubmitInput? = null
    private var headerSeed: LandeMexProjectHeaderSeed? = null
    private val pages = mutableSetOf<String>()

    // Request id of each call in flight, mapped to its method, so the answer can be told apart.
    private val pendingCalls = ConcurrentHashMap<String, String>()

    var title: String? = null
        private set

    private val mutableRunningState = MutableStateFlow(RuntimeState.Created)
    val runningState: StateFlow<RuntimeState> = mutableRunningState.asStateFlow()

    private val turns = MutableStateFlow<List<ChatTurn>>(emptyList())

    // True while no turn is loading.
    private val mutableFinishedState = MutableStateFlow(true)
    val finishedState: StateFlow<Boolean> = mutableFinishedState.asStateFlow()

    private val mutableErrorState = MutableStateFlow<LandeMexRuntimeError?>(null)
    val errorState: StateFlow<LandeMexRuntimeError?> = mutableErrorState.asStateFlow()

    // The socket's state as its channel last reported it.
    private val mutableConnectionState = MutableStateFlow<ConnectionState>(ConnectionState.Idle)
    val connectionState: StateFlow<ConnectionState> = mutableConnectionState.asStateFlow()

    private val mutableEvents = MutableSharedFlow<LandeMexRuntimeObservation>(extraBufferCapacity = 64)
    val events: SharedFlow<LandeMexRuntimeObservation> = mutableEvents.asSharedFlow()

    fun observeStatus(): StateFlow<List<ChatTurn>> = turns.asStateFlow()

    /** Opens the socket if none is open; a released runtime stays closed. */
    fun connect() {
        val created = synchronized(lock) {
            if (released || channel != null) return
            socketFactory.createChannel(
                SocketChannelConfig(
                    urlBuilder = { wsUrlOverride },
                    handshakeHeaders = { handshakeHeaders() },
                    heartbeat = Heartbeat.TextString(PING, 30.seconds, 10.seconds) { it.contains("pong") },
                    reconnect = ReconnectPolicy.Limited(5, 3.seconds),
                    closeReasonMapper = closeReasonMapper,
                )
            ).also { channel = it }
        }
        if (!networkMonitor.isAvailable) setState(RuntimeState.WaitingNetwork)
        // Both collectors subscribe before connect, so no frame of the first answer is missed.
        channelJob = scope.launch(start = CoroutineStart.UNDISPATCHED) {
            launch(start = CoroutineStart.UNDISPATCHED) {
                created.frames.collect { if (it is PongFrame.Text) onFrame(it.text) }
            }
            created.state.collect { onChannelState(created, it) }
        }
        record("connect", mapOf("url" to wsUrlOverride))
        created.connect()
    }

    private fun handshakeHeaders(): Map<String, String> {
        val token = tokenProvider().trim()
        return if (token.isEmpty()) {
            commonHeadersBuilder.buildParams()
        } else {
            commonHeadersBuilder.buildParams() + mapOf("Authorization" to "Bearer $token", "k_sso_token" to "Bearer $token")
        }
    }

    private fun onChannelState(source: SocketChannel, state: ConnectionState) {
        if (synchronized(lock) { channel !== source }) return
        mutableConnectionState.value = state
        when (state) {
            ConnectionState.Connecting -> setState(RuntimeState.ConnectingWs)
            ConnectionState.WsStateDefault, ConnectionState.Connected -> handshake()
            is ConnectionState.RetryState.WaitingNetwork -> setState(RuntimeState.WaitingNetwork)
            is ConnectionState.RetryState.Backoff -> setState(RuntimeState.RetryBackoff)
            is ConnectionState.WsStateError -> {
                mutableErrorState.value = LandeMexRuntimeError("ws_error", state.cause?.message ?: "websocket failed")
                setState(RuntimeState.Recovering)
            }
            is ConnectionState.AuthFailedEvent -> if (!released) {
                mutableErrorState.value = LandeMexRuntimeError("ws_closed", state.reason.toString())
                setState(RuntimeState.Fatal)
            }
            else -> Unit
        }
    }

    // Sent on every open, reconnects included, since the server binds the session per socket.
    private fun handshake() {
        setState(RuntimeState.Initializing)
        call("initialize") { builder.buildInitialize(sessionId, idGenerator.newPrefixedId("r"), it, null) }
        send(builder.buildInitialized(sessionId))
        val defaults = requestStartup.threadStartDefaults
        if (requestStartup.threadMode == LandeMexThreadMode.Start && defaults != null) {
            setState(RuntimeState.StartingThread)
            call("thread/start") { builder.buildThreadStart(sessionId, idGenerator.newPrefixedId("r"), it, defaults) }
        } else {
            setState(RuntimeState.ResumingThread)
            call("thread/resume") { builder.buildThreadResume(sessionId, idGenerator.newPrefixedId("r"), it) }
        }
    }

    private fun call(method: String, frame: (com.altavik.shared.chatv2.landemex.domain.JsonRpcId) -> String): Boolean {
        val rpcId = idGenerator.newRpcId(method.substringBefore('/'))
        pendingCalls[rpcId.value] = method
        return send(frame(rpcId))
    }

    private fun send(text: String): Boolean {
        val current = synchronized(lock) { channel } ?: return false
        return current.send(PongFrame.Text(text)) == ConnectResult.Sent
    }

    private fun onFrame(text: String) {
        val envelope = (parser.parseFrame(text) as? LandeMexFrame.NativeEnvelope)?.envelope ?: return
        if (envelope.sessionId != sessionId) return
        val message = envelope.message
        val method = message.method
        if (method == null) {
            onAnswer(message)
            return
        }
        val params = message.params ?: JsonObject(emptyMap())
        val turnId = params.str("turnId") ?: (params["turn"] as? JsonObject)?.str("id") ?: envelope.questionId
        val requestId = envelope.requestId.orEmpty()
        record("notification", mapOf("method" to method, "turnId" to turnId))
        when (method) {
            "turn/started" -> if (turnId != null) upsertTurn(turnId, requestId) { it.copy(lifecycleState = TaskState.Loading) }
            "item/started", "item/completed" -> {
                val item = params["item"] as? JsonObject ?: return
                if (turnId != null) upsertTurn(turnId, requestId) { it.withItem(item, method == "item/completed") }
            }
            "item/agentMessage/delta" -> {
                val itemId = params.str("itemId") ?: return
                val delta = params.str("delta") ?: return
                if (turnId != null) upsertTurn(turnId, requestId) { turn ->
                    turn.withNode(itemId, CardType.Assistant, CardLifecycle.Running) { old -> old + delta }
                }
            }
            "turn/completed" -> if (turnId != null) {
                val status = (params["turn"] as? JsonObject)?.str("status")
                upsertTurn(turnId, requestId) { it.finish(status) }
            }
        }
    }

    private fun onAnswer(message: LandeMexOutboundJsonRpcMessage) {
        val method = message.id?.asString()?.let { pendingCalls.remove(it) } ?: return
        val error = message.error
        if (error != null) {
            record("rpc_error", mapOf("method" to method, "error" to error.toString()))
            mutableErrorState.value = LandeMexRuntimeError(method, error.toString())
            if (method == "thread/start" || method == "thread/resume" || method == "initialize") {
                setState(RuntimeState.Fatal)
            } else if (method == "turn/start") {
                // A refused turn is no longer loading: the local one ends as failed.
                turns.update { list -> list.map { if (it.isLoading && !it.finalized) it.finish("failed") else it } }
                mutableFinishedState.value = turns.value.none { it.isLoading }
            }
            return
        }
        if (method == "thread/start" || method == "thread/resume") {
            mutableErrorState.value = null
            setState(RuntimeState.InteractiveIdle)
            val initial = requestStartup.initialQuery
            val sendInitial = synchronized(lock) {
                (initial != null && requestStartup.hasInitialQueryText && !initialQuerySent).also { if (it) initialQuerySent = true }
            }
            if (sendInitial && initial != null) {
                addLocalTurn(initial.questionId, initial.requestId, initial.input.text)
                call("turn/start") { builder.buildTurnStart(initial, it, requestStartup.turnDefaults) }
            }
        }
    }

    /**
     * Sends the draft as a new turn, or as a steer of the turn that is running. Returns whether the
     * frame went out.
     */
    suspend fun submitCode(draft: LandeMexSubmitInput, context: LandeMexProjectHeaderSeed?): Boolean {
        synchronized(lock) {
            lastSubmit = draft
            if (context != null) headerSeed = context
        }
        if (synchronized(lock) { channel == null }) {
            connect()
            // A new socket takes its handshake first: the turn waits until the thread answers or the socket fails.
            runningState.first { it == RuntimeState.InteractiveIdle || it == RuntimeState.Fatal || it == RuntimeState.Released }
        }
        val running = turns.value.lastOrNull { it.isLoading }
        val ids = idGenerator.newTurnIds()
        if (running != null) {
            val steer = SteerTurn(
                sessionId, sessionId, running.questionId, idGenerator.newSteerId(ids.baseId), ids.requestId,
                draft.input, draft.modelPreference, draft.payload, null,
            )
            upsertTurn(running.questionId, running.requestId) { it.withNode(steer.clientUserMessageId, CardType.User, CardLifecycle.Completed) { draft.input.text } }
            return send(builder.buildTurnSteer(steer, ids.rpcId, requestStartup.turnDefaults))
        }
        val command = StartTurn(sessionId, sessionId, ids.questionId, ids.requestId, draft.input, draft.modelPreference, draft.payload)
        addLocalTurn(ids.questionId, ids.requestId, draft.input.text)
        pendingCalls[ids.rpcId.value] = "turn/start"
        val sent = send(builder.buildTurnStart(command, ids.rpcId, requestStartup.turnDefaults))
        if (!sent) {
            upsertTurn(ids.questionId, ids.requestId) { it.finish("failed") }
            mutableErrorState.value = LandeMexRuntimeError("send_failed", "socket is not open")
        }
        return sent
    }

    suspend fun retrySubmit(draft: LandeMexSubmitInput): Boolean = submitCode(draft, null)

    /** Sends the user text of the given turn again as a new turn. */
    suspend fun rerun(row: ItemRef): Boolean {
        val text = turns.value.firstOrNull { it.questionId == row.value }
            ?.nodes?.firstOrNull { it.cardType == CardType.User }
            ?.let { (it.payload as? CardPayload.AssistantTextPayload)?.text }
            ?: return false
        return submitCode(LandeMexSubmitInput(LandeMexCommandInput(text)), null)
    }

    /**
     * The session has no frame that carries a restore token or forks a thread at an item, so these
     * are recorded and nothing is sent (false).
     */
    suspend fun updateSettings(action: RestoreToken): Boolean {
        record("restore_not_sent", mapOf("token" to action.value))
        return false
    }

    suspend fun respondToPrompt(action: ItemRef, message: String, reason: String): Boolean {
        record("fork_not_sent", mapOf("item" to action.value, "versionId" to message, "projectMode" to reason))
        return false
    }

    /** Interrupts the running turn; false when none runs. */
    suspend fun cancelTask(): Boolean {
        val running = turns.value.lastOrNull { it.isLoading } ?: return false
        return call("turn/interrupt") {
            builder.buildTurnInterrupt(InterruptTurn(sessionId, sessionId, running.questionId, running.requestId), it)
        }
    }

    suspend fun cancelPending(): Boolean = cancelTask()

    /** Reopens a closed or failed socket, or else sends the last draft again. */
    suspend fun retryPending(): Boolean {
        val open = synchronized(lock) {
            channel?.state?.value.let { it == ConnectionState.WsStateDefault || it == ConnectionState.Connected }
        }
        if (!open) {
            detach("retry")
            connect()
            return true
        }
        val draft = synchronized(lock) { lastSubmit } ?: return false
        return submitCode(draft, null)
    }

    /**
     * Votes on the answer of the turn [questionId] through the session's like call; the turn keeps
     * the vote the server gives back. False when the server refused it.
     */
    suspend fun sendMessage(questionId: String, item: FeedbackLike): Boolean {
        val opType = when (item) {
            FeedbackLike.Liked -> 1
            FeedbackLike.Disliked -> 2
            FeedbackLike.None -> 0
        }
        val result = chatV2Api.likeSession(sessionId, buildLikeRequest(questionId, opType))
        val response = (result as? ApiResult.Success)?.data?.takeIf { it.isSuccess } ?: return false
        val state = response.data?.toLikeState() ?: item
        turns.update { list -> list.map { if (it.questionId == questionId) it.copy(likeStatus = state) else it } }
        return true
    }

    /** Attaches a page under its token; false once the runtime is released. */
    fun hasPage(pageToken: String): Boolean = synchronized(lock) {
        if (released) false else {
            pages.add(pageToken)
            true
        }
    }

    /** Detaches a page; the socket closes when the last page has gone and no turn runs. */
    fun releaseCursor(pageToken: String) {
        val idle = synchronized(lock) { pages.remove(pageToken) && pages.isEmpty() }
        if (idle && turns.value.none { it.isLoading }) detach("last_page_released")
    }

    /** Closes the socket but keeps the turns; connect() opens a new one. */
    fun detach(reason: String) {
        val closing = synchronized(lock) {
            val current = channel
            channel = null
            current
        } ?: return
        channelJob?.cancel()
        closing.close(CloseReason(1000, reason))
        record("detach", mapOf("reason" to reason))
        if (!released) setState(RuntimeState.Created)
    }

    /** Closes the socket for good: the runtime accepts no page and opens no socket after this. */
    fun clearSession(reason: String) {
        synchronized(lock) {
            if (released) return
            released = true
            pages.clear()
        }
        setState(RuntimeState.Releasing)
        detach(reason)
        setState(RuntimeState.Released)
    }

    fun release() = clearSession("release")

    fun setTitle(title: String) {
        this.title = title
        record("title", mapOf("title" to title))
    }

    fun updateSessionTitle(displayTitle: String?) {
        displayTitle?.trim()?.takeIf { it.isNotEmpty() }?.let(::setTitle)
    }

    private fun setState(state: RuntimeState) {
        if (mutableRunningState.value == state) return
        mutableRunningState.value = state
        record("state", mapOf("state" to state.name))
    }

    private fun record(name: String, fields: Map<String, Any?>) {
        val observation = LandeMexRuntimeObservation(name, fields + ("sessionId" to sessionId))
        runtimeObservability.onEvent(observation)
        mutableEvents.tryEmit(observation)
        onEvent()
    }

    private fun addLocalTurn(questionId: String, requestId: String, text: String) {
        upsertTurn(questionId, requestId) { it.withNode("$questionId-user", CardType.User, CardLifecycle.Completed) { text } }
    }

    private fun upsertTurn(turnId: String, requestId: String, change: (ChatTurn) -> ChatTurn) {
        turns.update { it.upsertTurn(turnId, requestId, change) }
        mutableFinishedState.value = turns.value.none { it.isLoading }
    }

    private fun ChatTurn.withItem(item: JsonObject, completed: Boolean): ChatTurn {
        val itemId = item.str("id") ?: return this
        val lifecycle = if (completed) CardLifecycle.Completed else CardLifecycle.Running
        return when (item.str("type")) {
            "userMessage" -> {
                val text = (item["content"] as? JsonArray).orEmpty()
                    .mapNotNull { (it as? JsonObject)?.str("text") }.joinToString("\n")
                // The echo of a message sent from here replaces the local node.
                copy(nodes = nodes.filterNot { it.nodeKey == "$questionId-user" && it.cardType == CardType.User })
                    .withNode(itemId, CardType.User, CardLifecycle.Completed) { text }
            }
            "agentMessage" -> {
                val text = item.str("text").orEmpty()
                withNode(itemId, CardType.Assistant, lifecycle) { old -> if (completed || text.isNotEmpty()) text else old }
            }
            else -> this
        }
    }

    private fun ChatTurn.withNode(
        nodeKey: String,
        type: CardType,
        lifecycle: CardLifecycle,
        text: (String) -> String,
    ): ChatTurn = withTextNode(nodeKey, type, lifecycle, text)

    private fun ChatTurn.finish(status: String?): ChatTurn {
        val (state, result) = when (status) {
            "completed" -> TaskState.Success to ChatTurn.ResultStatus.Done
            "interrupted" -> TaskState.Canceled to ChatTurn.ResultStatus.Aborted
            else -> TaskState.Failed to ChatTurn.ResultStatus.Error
        }
        return ended(state, result)
    }

    private fun JsonObject.str(key: String): String? = (get(key) as? JsonPrimitive)?.contentOrNull

    private companion object {
        const val PING = """{"type":"ping"}"""
    }
}
