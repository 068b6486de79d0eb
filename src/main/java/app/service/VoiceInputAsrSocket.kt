package app.service

import app.chat.ws.CloseReason
import app.chat.ws.ConnectResult
import app.chat.ws.ConnectionState
import app.chat.ws.PongFrame
import app.chat.ws.AuthStatus
import app.chatv2.landemex.CloseReasonMapper
import app.chat.ws.SocketChannel
import app.chat.ws.ChannelFactory
import app.landemex.LogRegistry
import app.session.VoiceInputTranscript
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.cancel
import kotlin.time.Duration.Companion.seconds
import socket.config.Heartbeat
import socket.config.ReconnectPolicy
import socket.config.SocketChannelConfig
import socket.config.ClientKey
import okio.ByteString.Companion.toByteString

/**
 * Streams PCM audio over a socket channel made by socketFactory and publishes parsed transcripts
 * on incomingFlow. Audio that arrives while there is no open channel is queued in buffer and
 * flushed once the channel reports an open state. Sends, flushes and teardown all serialize on
 * sendMutex.
 */
class VoiceInputAsrSocket(
    private val socketFactory: ChannelFactory,
    private val headerProvider: AsrUrlBuilder,
) {
    /**
     * This is the channel in use now. The collectors compare each event's channel with it by
     * identity, so events from a replaced channel are dropped.
     */
    @Volatile
    private var channel: SocketChannel? = null
    /**
     * SupervisorJob keeps a failing collector from cancelling the other one. The scope is
     * cancelled only in close(), and after that it cannot launch collectors again.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val sendMutex = Mutex()

    /**
     * Set once, by close(). connect() checks it again after its suspending ch.connect() call, so a
     * channel created during shutdown gets cancelled.
     */
    @Volatile
    private var closed = false

    /**
     * endpoint and headers are filled on first use by getEndpoint and getHeaders and are never
     * reset, so every reconnect reuses them.
     */
    private var endpoint: String? = null
    private var headers: Map<String, String>? = null
    private var stateJob: Job? = null
    private var frameJob: Job? = null
    /**
     * resetState replaces it with a fresh parser so no parse state carries over to the next
     * connection.
     */
    private var assembler = TranscriptParser()
    /**
     * Audio waiting for an open channel. sendAll appends every chunk it could not send back here.
     */
    private var buffer = ByteChunkBuffer(1_048_576)
    /**
     * extraBufferCapacity 32 lets tryEmit succeed without suspending while up to 32 transcripts
     * wait for slow collectors. Once that is full, tryEmit returns false and the transcript is
     * lost.
     */
    private val incoming = MutableSharedFlow<VoiceInputTranscript>(extraBufferCapacity = 32)
    val incomingFlow: SharedFlow<VoiceInputTranscript> =
        incoming.asSharedFlow()

    private val stateHolder =
        MutableStateFlow<ConnectionState>(ConnectionState.Idle)

    private val errorHolder =
        MutableStateFlow<String?>(null)

    val state: StateFlow<ConnectionState> =
        stateHolder.asStateFlow()
    val errors: StateFlow<String?> =
        errorHolder.asStateFlow()

    /**
     * Called on each heartbeat tick through payloadBuilder, so every ping carries the current
     * epoch milliseconds.
     */
    private fun buildPingMessage(): String {
        return "{\"type\":\"ping\",\"ts\":${System.currentTimeMillis()}}"
    }

    private fun getEndpoint(): String {
        // The first call builds and stores the URL, and later calls return the stored value.
        return endpoint ?: headerProvider.buildUrl().also { endpoint = it }
    }

    private fun getHeaders(): Map<String, String> {
        return headers ?: headerProvider.buildHeaders().also { headers = it }
    }

    /**
     * Builds log text for a ConnectResult. Skipped prints as "QueueOverflow" and NotSent as
     * "NotConnected". A Failed result with a null message falls back to the exception's class
     * name, for example "IOException".
     */
    private fun sendResultMessage(result: ConnectResult): String {
        return when (result) {
            ConnectResult.Sent -> "Sent"
            ConnectResult.NotSent -> "NotConnected"
            ConnectResult.Skipped -> "QueueOverflow"
            is ConnectResult.Failed -> result.cause.message ?: result.cause.javaClass.simpleName
            else -> result.toString()
        }
    }

    private fun logDebug(message: String, error: Throwable? = null) {
        // Logging happens only when the registry is active or in debug mode, and then every
        // registered logger gets the message.
        if (!LogRegistry.isActive() && !LogRegistry.isDebugMode()) {
            return
        }
        LogRegistry.loggers().forEach { logger ->
            logger.d("VoiceInputAsrSocket", message, error)
        }
    }

    private suspend fun flushBufferedAudio() {
        // Holding sendMutex keeps a sendPcm from running between the drain and the send, so chunk
        // order is kept.
        sendMutex.withLock {
            val ch = channel ?: return
            if (!isOpen(ch.state.value)) {
                return
            }
            val queued = buffer.drain()
            if (queued.isEmpty()) {
                return
            }
            val allSent = sendAll(ch, queued, null)
            if (allSent != ConnectResult.Sent) {
                // Only these three results set the error and reconnect. Any other non-Sent result
                // leaves the re-buffered chunks for the next flush.
                if (allSent == ConnectResult.NotSent || allSent == ConnectResult.Skipped || allSent is ConnectResult.Failed) {
                    errorHolder.value = "socket_send_failed"
                    logDebug(
                        "flushBufferedAudio failed with ${sendResultMessage(allSent)}, " +
                            "recreate channel."
                    )
                    // This runs with sendMutex held. The new channel's open state triggers another
                    // flush of the re-buffered audio.
                    reconnectIfOpen()
                }
            }
        }
    }

    private fun handleIncomingFrame(frame: PongFrame) {
        // Binary frames are decoded as UTF-8 first. A parse exception is logged and the frame
        // dropped, and a null parse result is dropped too.
        val text = when (frame) {
            is PongFrame.Text -> frame.text
            is PongFrame.Binary -> frame.bytes.utf8()
        }
        val transcript = runCatching {
            assembler.parseTranscript(text)
        }.getOrElse { throwable ->
            logDebug("Ignore malformed ASR frame.", throwable)
            null
        } ?: return
        incoming.tryEmit(transcript)
    }

    private fun mapCloseReason(
        code: Int,
        reason: String,
    ): AuthStatus = when {
        // Order matters: 4001 lies in 4000..4999 but is checked first. So 4001 gives
        // HEARTBEAT_TIMEOUT, 4002 gives SERVER_CLOSED and 3000 gives UNKNOWN. A reason of
        // "Heartbeat" with code 1006 also gives HEARTBEAT_TIMEOUT.
        code == 1000 ->
            AuthStatus.MANUAL

        code == 4001 || reason.equals("heartbeat", ignoreCase = true) ->
            AuthStatus.HEARTBEAT_TIMEOUT

        code in 1001..1015 || code in 4000..4999 ->
            AuthStatus.SERVER_CLOSED

        else -> AuthStatus.UNKNOWN
    }

    private fun launchCollectors(ch: SocketChannel) {
        stateJob = scope.launch {
            ch.state.collect { nextState ->
                if (ch !== channel) {
                    return@collect
                }
                // The state is published before the open check, so subscribers see every state of
                // the current channel.
                stateHolder.value = nextState
                if (isOpen(nextState)) {
                    errorHolder.value = null
                    // Each open state clears the error and drains queued audio.
                    flushBufferedAudio()
                    return@collect
                }
                if (nextState !is ConnectionState.AuthFailedEvent) {
                    return@collect
                }
                // On AuthFailedEvent the channel is detached under the lock. The identity check
                // avoids clearing a channel that replaced it in the meantime, and the next sendPcm
                // then finds null and connects anew.
                sendMutex.withLock {
                    if (ch === channel) {
                        channel = null
                    }
                }
            }
        }

        frameJob = scope.launch {
            ch.frames.collect { frame ->
                if (ch !== channel) {
                    return@collect
                }
                handleIncomingFrame(frame)
            }
        }
    }

    /**
     * Cancels the current channel and builds a new one unless close() has already run.
     */
    private suspend fun reconnectIfOpen() {
        closeCurrentChannel()
        if (closed) {
            return
        }
        connect()
    }

    /**
     * Runs only once. Collectors are stopped before channel is cleared and the flows are reset, so
     * a late state event cannot overwrite Idle. The scope is cancelled last.
     */
    fun close() {
        if (closed) {
            return
        }
        closed = true
        val ch = channel
        cancelCollectors()
        channel = null
        resetState()
        ch?.cancel()
        scope.cancel()
    }

    private fun resetState() {
        stateHolder.value = ConnectionState.Idle
        errorHolder.value = null
        assembler = TranscriptParser()
        // Queued audio is discarded: the old buffer is cleared, then replaced.
        buffer.clear()
        buffer = ByteChunkBuffer(1_048_576)
    }

    private fun sendFrame(ch: SocketChannel, bytes: ByteArray): ConnectResult {
        return try {
            ch.send(PongFrame.Binary(bytes.toByteString()))
        } catch (throwable: CancellationException) {
            throw throwable
        } catch (throwable: Throwable) {
            ConnectResult.Failed(throwable)
        }
    }

    // Sends queued chunks then the current one; on the first failure, everything unsent goes back to the buffer.
    private fun sendAll(
        ch: SocketChannel,
        queued: List<ByteArray>,
        current: ByteArray?,
    ): ConnectResult {
        val pending = ArrayDeque<ByteArray>(queued.size + if (current != null) 1 else 0)
        queued.forEach {
            pending.addLast(it)
        }
        current?.let { pending.addLast(it) }
        while (!pending.isEmpty()) {
            val bytes = pending.removeFirst()
            val result = sendFrame(ch, bytes)
            // Example: queued [A, B] and current C. A is sent and B fails, so B and then C are
            // appended to buffer in that order, and B's result is returned.
            if (result != ConnectResult.Sent) {
                buffer.append(bytes)
                while (!pending.isEmpty()) {
                    buffer.append(pending.removeFirst())
                }
                return result
            }
        }
        return ConnectResult.Sent
    }

    suspend fun sendPcm(pcm: ByteArray) {
        // Empty chunks and calls made after close() are ignored. closed is checked again under the
        // lock because close() may run while this call waits for it.
        if (pcm.isEmpty() || closed) {
            return
        }
        sendMutex.withLock {
            if (closed) {
                return
            }
            val ch = channel
            if (ch == null) {
                buffer.append(pcm)
                // With no channel, the audio is queued and a connection is started. The flush
                // happens when that channel reports open.
                connect()
                return
            }
            // If the channel exists but is not open yet, the chunk is only queued.
            if (!isOpen(ch.state.value)) {
                buffer.append(pcm)
                return
            }

            val queued = buffer.drain()
            // The copy means the caller may reuse its array after this returns, even if the bytes
            // end up back in buffer.
            val current = pcm.copyOf()
            val allSent = sendAll(ch, queued, current)

            // Unlike in flushBufferedAudio, any non-Sent result here triggers a reconnect.
            if (allSent != ConnectResult.Sent) {
                errorHolder.value = "socket_send_failed"
                logDebug(
                    "sendPcm failed with ${sendResultMessage(allSent)}, recreate channel."
                )
                reconnectIfOpen()
            }
        }
    }

    /**
     * Cancels the channel abruptly and resets state. closed stays false, so a later sendPcm or
     * ensureConnected connects again.
     */
    suspend fun disconnect() {
        sendMutex.withLock {
            withChannel { it.cancel() }
        }
    }

    private fun cancelCollectors() {
        stateJob?.cancel()
        frameJob?.cancel()
        stateJob = null
        frameJob = null
    }

    /**
     * The reset happens whether or not there is a channel. block runs only when there was one.
     */
    private fun withChannel(
        block: (SocketChannel) -> Unit,
    ) {
        val ch = channel
        cancelCollectors()
        channel = null
        resetState()
        if (ch != null) {
            block(ch)
        }
    }

    /**
     * Like disconnect, but sends close code 1000 "manual", which mapCloseReason turns into MANUAL.
     */
    suspend fun closeGracefully() {
        sendMutex.withLock {
            withChannel { closeChannelNormally(it) }
        }
    }

    private fun closeChannelNormally(ch: SocketChannel) {
        ch.close(CloseReason(1000, "manual"))
    }

    /**
     * sendMutex stops two concurrent callers from each creating a channel.
     */
    suspend fun ensureConnected() {
        sendMutex.withLock {
            if (!closed && channel == null) {
                connect()
            }
        }
    }

    /**
     * Heartbeat every 15 seconds with no pong timeout. The reconnect policy allows 3 attempts, 3
     * seconds apart.
     */
    private suspend fun connect() {
        val config = SocketChannelConfig(
            urlBuilder = { getEndpoint() },
            handshakeHeaders = { getHeaders() },
            heartbeat = Heartbeat.JsonObject(
                interval = 15.seconds,
                pongTimeout = null,
                payloadBuilder = { buildPingMessage() },
            ),
            reconnect = ReconnectPolicy.Limited(
                maxAttempts = 3,
                interval = 3.seconds,
            ),
            closeReasonMapper = object : CloseReasonMapper() {
                override fun mapCloseReason(code: Int, reason: String) = this@VoiceInputAsrSocket.mapCloseReason(code, reason)
            },
            httpClientKey = ClientKey.NoCompression,
        )

        val ch = socketFactory.createChannel(config)
        // The channel is stored and its collectors started before ch.connect(), so state changes
        // made while connecting are observed.
        channel = ch
        launchCollectors(ch)
        stateHolder.value = ch.state.value
        ch.connect()
        // close() may have run during the suspending connect(). In that case the new channel is
        // detached and cancelled.
        if (closed) {
            channel = null
            ch.cancel()
        }
    }

    /**
     * Unlike withChannel, this leaves buffer, parser and error untouched. Queued audio survives
     * the reconnect, and "socket_send_failed" stays until the next open state.
     */
    suspend fun closeCurrentChannel() {
        val ch = channel ?: return
        cancelCollectors()
        channel = null
        stateHolder.value = ConnectionState.Idle
        ch.cancel()
    }

    /** The channel is open once it reports Connected or, for the OkHttp channel, WsStateDefault. */
    private fun isOpen(state: ConnectionState): Boolean =
        state.isConnected() || state == ConnectionState.WsStateDefault

    companion object
}
