/*
 * Wraps an OkHttp WebSocket as a SocketChannel, publishing connection state as a StateFlow and
 * received frames as a SharedFlow. OkHttp listener callbacks run off the channel's scope, so state
 * changes are handed into it with scope.launch. Incoming frames go first to the heartbeat
 * scheduler and then into frameChannel through a non-suspending emit that reports any drop to an
 * observer. A reconnect engine is fed manual, network-regained and foreground triggers, and calls
 * back into connectInternal and the state setters. The released flag is set once by close or
 * cancel; it then blocks connect, drops late frames and cancels the scope.
 */
package app.heartbeat

import android.content.Context
import app.chat.ws.AuthStatus
import app.chat.ws.CloseReason
import app.chat.ws.ConnectResult
import app.chat.ws.ConnectionState
import app.chat.ws.PongFrame
import app.chat.ws.SocketChannel
import app.landemex.LogRegistry
import java.time.Clock
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import socket.config.ClientKey
import socket.config.ConnectionFailure
import socket.config.ConnectionFailure.DropReason
import socket.config.ReconnectTrigger
import socket.config.SocketChannelConfig

/**
 * OkHttp-based [SocketChannel] implementation. Composes the smaller, focused
 * helpers below.
 */
class OkHttpSocketChannel(
    private val appContext: Context,
    private val config: SocketChannelConfig,
    private val defaultClient: OkHttpClient,
    private val noCompressionClient: OkHttpClient,
    coroutineContext: CoroutineContext,
    private val clock: Clock,
    connectivity: Flow<Boolean>? = null,
) : SocketChannel {

    /**
     * The scope gets its own Job, so close and cancel can end it with scope.cancel(). That stops
     * the init collectors and every coroutine launched from connect, connectInternal and the
     * listener.
     */
    private val scope = CoroutineScope(Job() + coroutineContext)

    /**
     * Starts Idle. connectInternal only returns early on Connecting and WsStateDefault, so any
     * other state, including AuthFailedEvent and the retry states, allows a new attempt.
     */
    private val mutableState = MutableStateFlow<ConnectionState>(ConnectionState.Idle)
    override val state: StateFlow<ConnectionState> = mutableState.asStateFlow()

    /**
     * There is no replay, and 64 extra slots let tryEmit succeed without suspending while a
     * collector falls behind. With no subscribers, a SharedFlow like this accepts and discards
     * each value, so tryEmit alone cannot reveal a drop.
     */
    private val frameChannel = MutableSharedFlow<PongFrame>(extraBufferCapacity = 64)
    override val frames: SharedFlow<PongFrame> = frameChannel.asSharedFlow()

    /**
     * Declared as a getter because heartbeat is initialized further down; a plain initializer here
     * would read it before it is assigned during construction.
     */
    override val heartbeatFlow get() = heartbeat.events

    /**
     * Holds the socket from onOpen until handleClose, handleFailure, close or cancel clears it.
     * offerFrame and onHeartbeatTimeout act only while it is non-null.
     */
    private val webSocketRef = AtomicReference<WebSocket?>(null)

    /**
     * Tracks whether close/cancel was called. Once set, the channel is
     * considered "released": terminal state, underlying socket closed,
     * retry disabled. Guards against reuse after close().
     */
    private val released = AtomicBoolean(false)

    /**
     * The scheduler sends through isSent, so heartbeats only go out while the state is
     * WsStateDefault and a socket is held. On a missing pong it runs onHeartbeatTimeout, which
     * closes the socket with code 4001.
     */
    private val heartbeat = HeartbeatScheduler(
        scope = scope,
        policy = config.heartbeat,
        sender = { frame -> isSent(frame) },
        onPongTimeout = { onHeartbeatTimeout() },
        clock = clock,
    )

    /**
     * Set once a collector has been seen on [frames]. Lets drop reports tell
     * a consumer that went away apart from one that never attached.
     */
    private val hasConsumer = AtomicBoolean(false)

    /**
     * Builds the failure record from the frame and the current state. Size is the character count
     * for Text and the byte count for Binary, and the capacity of 64 mirrors frameChannel. The
     * identity hash in hex tells apart reports from different channel instances. Anything the
     * observer throws is swallowed, so the OkHttp callback thread keeps running.
     */
    private fun reportDrop(frame: PongFrame, reason: DropReason) {
        try {
            config.incomingOfferObserver.onFailure(
                ConnectionFailure(
                    reason = reason,
                    kind = when (frame) {
                        is PongFrame.Text -> ConnectionFailure.FrameKind.Text
                        is PongFrame.Binary -> ConnectionFailure.FrameKind.Binary
                    },
                    frameSize = when (frame) {
                        is PongFrame.Text -> frame.text.length
                        is PongFrame.Binary -> frame.bytes.size
                    },
                    state = state.value::class.simpleName ?: "",
                    bufferCapacity = 64, // extraBufferCapacity of frameChannel
                    origin = "suspend_try_emit",
                    channelId = Integer.toHexString(System.identityHashCode(this@OkHttpSocketChannel)),
                ),
            )
        } catch (_: Throwable) {
            // observer must never throw
        }
    }

    /**
     * Non-suspend frame dispatch onto [frameChannel]. Used by WebSocketListener
     * callbacks (which are not coroutine contexts and cannot call suspend fns).
     * On drop, classifies the reason and forwards to [config.incomingOfferObserver].
     *
     * Classification rules:
     *  - tryEmit=false, sub>0                    → BufferOverflow
     *  - tryEmit=false, sub=0, hasConsumer=true  → DeadOrCancelledConsumer
     *  - tryEmit threw                           → DeadOrCancelledConsumer
     *  - sub=0, hasConsumer=false                → NoConsumer
     */
    private fun enqueueFrame(frame: PongFrame) {
        // Drop frames silently once the channel is released.
        if (released.get()) return
        // Read once; this same snapshot decides both the pre-emit report and the later
        // BufferOverflow choice.
        val sub = frameChannel.subscriptionCount.value
        // Only ever moves from false to true. Once a collector has been seen, later
        // zero-subscriber drops are reported as DeadOrCancelledConsumer, not NoConsumer.
        if (sub > 0) hasConsumer.set(true)
        // No collector attached: report before trying to emit.
        if (sub == 0) {
            // Reported here because tryEmit would return true for a subscriber-less flow. Example:
            // a frame arriving before anyone collects frames gives NoConsumer; the same after the
            // only collector was cancelled gives DeadOrCancelledConsumer.
            val reason = if (hasConsumer.get()) DropReason.DeadOrCancelledConsumer else DropReason.NoConsumer
            reportDrop(frame, reason)
        }
        // A throw from tryEmit is reported once and the function returns, so the false-result
        // branch cannot report the same frame again.
        val result = runCatching { frameChannel.tryEmit(frame) }.getOrElse { _ ->
            reportDrop(frame, DropReason.DeadOrCancelledConsumer)
            return
        }
        // False means the 64-slot buffer is full while a subscriber is suspended. For example, a
        // collector still busy with the first frame while 64 more are queued makes the next frame
        // a BufferOverflow. The other two outcomes cover a subscriber count that has changed since
        // the snapshot.
        if (!result) {
            val reason = if (sub > 0) DropReason.BufferOverflow
            else if (hasConsumer.get()) DropReason.DeadOrCancelledConsumer
            else DropReason.NoConsumer
            reportDrop(frame, reason)
        }
    }

    /**
     * The engine's reconnect runs connectInternal, which skips when a connect is already in flight
     * or open. Fatal moves to WsStateError, a scheduled retry publishes Backoff with its attempt
     * and delay, and waiting for network publishes WaitingNetwork.
     */
    private val retry = ReconnectEngine(
        scope = scope,
        policy = config.reconnect,
        onReconnect = { connectInternal() },
        onFatal = { enterWaitingState() },
        onScheduled = { attempt, delay -> setFailureState(attempt, delay) },
        onWaitingForNetwork = { attempt -> setBackoffState(attempt) },
        clock = clock,
    )

    /**
     * Connectivity source: the caller-provided [Flow] when supplied,
     * otherwise the one from [ConnectivityMonitor].
     */
    private val networkMonitor: Flow<Boolean> =
        connectivity ?: ConnectivityMonitor(appContext, scope).observe()

    /**
     * Gets the channel scope; its foregroundState is collected in init below.
     */
    private val lifecycle = LifecycleMonitor(scope)

    /**
     * Both collectors live in the channel scope and stop when close or cancel cancels it. They
     * only pass triggers to the engine, which decides whether to reconnect.
     */
    init {
        scope.launch {
            networkMonitor.collect { isOnline ->
                if (isOnline) {
                    // Only true emissions produce a trigger; losing the network changes no state
                    // here.
                    retry.onTrigger(ReconnectTrigger.NetworkRegained)
                } else {
                    // Network lost: only the reconnect config is read.
                    config.reconnect
                }
            }
        }
        // Only a move to foreground is forwarded, as AppForeground; going to background sends
        // nothing.
        scope.launch {
            lifecycle.foregroundState.collect { isForeground ->
                if (isForeground) retry.onTrigger(ReconnectTrigger.AppForeground)
            }
        }
    }

    /**
     * Logs, then throws IllegalStateException through check once released. Otherwise the work runs
     * in the scope: a Manual trigger to the engine, then a direct connectInternal.
     */
    override fun connect() {
        // If close()/cancel() was already called, the channel is released;
        // a late connect() must not resurrect a zombie instance. Callers
        // need to obtain a new SocketChannel from the factory instead.
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val message = "connect() called from thread=${Thread.currentThread().name} released=${released.get()} currentState=${mutableState.value}"
            for (logger in LogRegistry.loggers) {
                logger.d("OkHttpSocketChannel", message, null)
            }
        }
        check(!released.get()) {
            "SocketChannel has been released by close()/cancel(); " +
                "create a new channel via ISocketChannelFactory.create() instead of reusing this instance."
        }
        // Connect inside the channel scope.
        scope.launch {
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val message = "connect() body running on thread=${Thread.currentThread().name}"
                for (logger in LogRegistry.loggers) {
                    logger.d("OkHttpSocketChannel", message, null)
                }
            }
            retry.onTrigger(ReconnectTrigger.Manual)
            // A second connect while the first attempt is pending finds the state Connecting and
            // returns without opening another socket.
            connectInternal()
        }
    }

    /**
     * Sets Connecting before launching, so a call made after that write returns early. The socket
     * is then opened asynchronously, and its outcome arrives only through the listener.
     */
    private fun connectInternal() {
        val current = mutableState.value
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val message = "connectInternal entry state=$current"
            for (logger in LogRegistry.loggers) {
                logger.d("OkHttpSocketChannel", message, null)
            }
        }
        if (current is ConnectionState.Connecting ||
            current is ConnectionState.WsStateDefault
        ) {
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val message = "connectInternal short-circuit state=$current"
                for (logger in LogRegistry.loggers) {
                    logger.d("OkHttpSocketChannel", message, null)
                }
            }
            return
        }
        mutableState.value = ConnectionState.Connecting

        // Resolve URL and headers (suspending) and open the socket inside the scope.
        scope.launch {
            // Both are evaluated on every attempt, so each reconnect uses fresh URL and header
            // values.
            val url = config.urlBuilder()
            val headers = config.handshakeHeaders()
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                // Only header names are logged, not their values.
                val message = "newWebSocket → $url headers=${headers.keys}"
                for (logger in LogRegistry.loggers) {
                    logger.d("OkHttpSocketChannel", message, null)
                }
            }
            val request = Request.Builder()
                .url(url)
                .apply { headers.forEach { (k, v) -> addHeader(k, v) } }
                .build()

            // The when covers both ClientKey values and picks which of the two injected clients
            // opens the socket.
            val client = when (config.httpClientKey) {
                ClientKey.Default -> defaultClient
                ClientKey.NoCompression -> noCompressionClient
            }
            // These callbacks run on OkHttp threads. Frames are handled inline, while open,
            // closing and failure move their state work into the scope.
            client.newWebSocket(request, object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                        val message = "ws onOpen httpCode=${response.code}"
                        for (logger in LogRegistry.loggers) {
                            logger.d("OkHttpSocketChannel", message, null)
                        }
                    }
                    // Stored before the released check so that, whichever order a racing close
                    // takes, the socket is not left open. Either this check sees released and
                    // cancels the socket, or close runs afterwards and finds the socket in
                    // webSocketRef.
                    webSocketRef.set(webSocket)
                    if (released.get()) {
                        webSocketRef.getAndSet(null)?.cancel()
                        return
                    }
                    // State becomes WsStateDefault before heartbeat.start. Otherwise offerFrame
                    // would return Skipped and the first heartbeat would not be sent.
                    scope.launch {
                        webSocketRef.set(webSocket)
                        mutableState.value = ConnectionState.WsStateDefault
                        retry.onConnected()
                        heartbeat.start()
                    }
                }

                override fun onMessage(webSocket: WebSocket, text: String) {
                    val frame = PongFrame.Text(text)
                    // The heartbeat sees every incoming frame, even after release; enqueueFrame
                    // then handles buffering and drop reports.
                    heartbeat.onFrame(frame)
                    enqueueFrame(frame)
                }

                override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                    val frame = PongFrame.Binary(bytes)
                    heartbeat.onFrame(frame)
                    enqueueFrame(frame)
                }

                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                        val message = "ws onClosing code=$code reason='$reason'"
                        for (logger in LogRegistry.loggers) {
                            logger.d("OkHttpSocketChannel", message, null)
                        }
                    }
                    // If the scope was cancelled by close or cancel, this launch never runs its
                    // body, so a late close frame cannot overwrite the released state or reach the
                    // engine.
                    scope.launch { handleClose(code, reason) }
                }

                // Only logs; state and retry handling for a close happen in onClosing.
                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                        val message = "ws onClosed code=$code reason='$reason'"
                        for (logger in LogRegistry.loggers) {
                            logger.d("OkHttpSocketChannel", message, null)
                        }
                    }
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                        val message = "ws onFailure httpCode=${response?.code ?: "n/a"} err=${t.javaClass.simpleName}: ${t.message}"
                        for (logger in LogRegistry.loggers) {
                            logger.d("OkHttpSocketChannel", message, null)
                        }
                    }
                    // Like onClosing, this does nothing once the scope is cancelled.
                    scope.launch { handleFailure(t, response) }
                }
            })
        }
    }

    /**
     * Stops the heartbeat and maps code and reason through the configured mapper. It publishes
     * AuthFailedEvent with the result even for normal closes, clears the socket, and leaves the
     * reconnect decision to retry.onClose.
     */
    private fun handleClose(code: Int, reason: String) {
        heartbeat.stop()
        val mapped: AuthStatus = config.closeReasonMapper.mapCloseReason(code, reason)
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val message = "handleClose code=$code reason='$reason' → mapped=$mapped expected=${mapped.isExpected()}"
            for (logger in LogRegistry.loggers) {
                logger.d("OkHttpSocketChannel", message, null)
            }
        }
        mutableState.value = ConnectionState.AuthFailedEvent(mapped)
        webSocketRef.set(null)
        retry.onClose(mapped)
    }

    private fun handleFailure(t: Throwable, response: Response?) {
        heartbeat.stop()
        // Examples: a DNS error or timeout with no response gives SOCKET_ERROR, a 401 on the
        // handshake gives AUTH_FAILED, and a 500 gives CONNECT_FAILURE.
        val mapped = when {
            // Local IO-level failure (no HTTP response at all)
            response == null -> AuthStatus.SOCKET_ERROR
            // HTTP-level auth rejection (401/403)
            response.code in authFailureCodes -> AuthStatus.AUTH_FAILED
            // Anything else with an HTTP response is a connect failure.
            else -> AuthStatus.CONNECT_FAILURE
        }
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val message = "ws connect failed: reason=$mapped httpCode=${response?.code ?: "n/a"} httpMsg=${response?.message ?: "n/a"} " +
                "throwable=${t.javaClass.simpleName}: ${t.message}"
            for (logger in LogRegistry.loggers) {
                logger.w("OkHttpSocketChannel", message, t)
            }
        }
        mutableState.value = ConnectionState.AuthFailedEvent(mapped)
        webSocketRef.set(null)
        // Only a failure with an HTTP response whose status isExpected does not accept goes to
        // onConnectFailure; every other failure is handed to onClose.
        when {
            // Expected close reasons go to onClose.
            mapped.isExpected() -> retry.onClose(mapped)
            // No HTTP response: also handled as a close.
            response == null -> retry.onClose(mapped)
            else -> retry.onConnectFailure()
        }
    }

    /**
     * Invoked by the retry engine's onFatal callback; moves the channel to
     * [ConnectionState.WsStateError].
     */
    private fun enterWaitingState() {
        // The attempt number is whatever the engine reports at the moment it gives up.
        mutableState.value = ConnectionState.WsStateError(retry.getAttempt())
    }

    /**
     * Called from the engine's onScheduled with the attempt number and the delay before the next
     * try.
     */
    private fun setFailureState(attempt: Int, nextDelay: Duration) {
        mutableState.value = ConnectionState.RetryState.Backoff(attempt, nextDelay)
    }

    /**
     * Called from the engine's onWaitingForNetwork; it carries only the attempt number, with no
     * delay.
     */
    private fun setBackoffState(attempt: Int) {
        mutableState.value = ConnectionState.RetryState.WaitingNetwork(attempt)
    }

    /**
     * Adapts offerFrame for the heartbeat; Skipped, NotSent and Failed all become false.
     */
    private fun isSent(frame: PongFrame): Boolean {
        return offerFrame(frame) is ConnectResult.Sent
    }

    /**
     * Returns Skipped unless the socket is open and held. It returns NotSent when OkHttp does not
     * accept the message, and Failed instead of throwing.
     */
    private fun offerFrame(frame: PongFrame): ConnectResult {
        if (mutableState.value !is ConnectionState.WsStateDefault) return ConnectResult.Skipped
        val webSocket = webSocketRef.get() ?: return ConnectResult.Skipped
        return try {
            val success = when (frame) {
                is PongFrame.Text -> webSocket.send(frame.text)
                is PongFrame.Binary -> webSocket.send(frame.bytes)
            }
            if (success) ConnectResult.Sent else ConnectResult.NotSent
        } catch (t: Throwable) {
            ConnectResult.Failed(t)
        }
    }

    /**
     * Outgoing frames use the same checks as heartbeats.
     */
    override fun send(frame: PongFrame): ConnectResult = offerFrame(frame)

    private fun onHeartbeatTimeout() {
        // Starts a close with application code 4001; does nothing if no socket is held.
        webSocketRef.get()?.close(4001, "heartbeat_timeout")
    }

    /**
     * The compareAndSet makes only the first close or cancel act. The state is published from the
     * caller's reason before the close starts. Because the scope is then cancelled, a later
     * onClosing cannot replace that state, and retry.onClose is never reached from this path.
     */
    override fun close(reason: CloseReason) {
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val message = "close() called code=${reason.code} reason='${reason.reason}' alreadyReleased=${released.get()}"
            for (logger in LogRegistry.loggers) {
                logger.d("OkHttpSocketChannel", message, null)
            }
        }
        // Already released (close/cancel already ran): no-op, avoid
        // re-emitting terminal AuthFailedEvent or scheduling retries.
        if (!released.compareAndSet(false, true)) return
        heartbeat.stop()
        val mapped = config.closeReasonMapper.mapCloseReason(reason.code, reason.reason)
        mutableState.value = ConnectionState.AuthFailedEvent(mapped)
        // Start a graceful close of the underlying OkHttp WebSocket.
        webSocketRef.get()?.close(reason.code, reason.reason)
        webSocketRef.set(null)
        // Cancel the channel scope so retry coroutines and collectors stop.
        // Subsequent connect() calls are prevented by the [released] guard.
        scope.cancel()
    }

    /**
     * Marks the channel released the same way as close, but publishes MANUAL directly without the
     * mapper and aborts the socket at once.
     */
    override fun cancel() {
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val message = "cancel() called alreadyReleased=${released.get()}"
            for (logger in LogRegistry.loggers) {
                logger.d("OkHttpSocketChannel", message, null)
            }
        }
        if (!released.compareAndSet(false, true)) return
        heartbeat.stop()
        mutableState.value = ConnectionState.AuthFailedEvent(AuthStatus.MANUAL)
        // Forcibly close the socket (both send and receive paths). cancel is
        // the "drop everything" path and does not initiate a close handshake.
        webSocketRef.get()?.cancel()
        webSocketRef.set(null)
        scope.cancel()
    }

    companion object {
        /**
         * Handshake HTTP codes that handleFailure treats as auth rejection; any other response
         * code becomes CONNECT_FAILURE.
         */
        private val authFailureCodes: Set<Int> = setOf(401, 403)
    }
}
