/*
 * Runs one voice-input session: start checks microphone permission, takes a new recorder and ASR
 * socket from the providers, streams recorded PCM into the socket, and republishes recognized
 * transcripts and phase changes through a state flow and a shared flow. start, stop, updateActive,
 * the failure handlers, the delayed socket cleanup and release each do their field changes while
 * holding the mutex. The volatile flags busy, stopping and closing tell collectors and failure
 * handlers to ignore events that arrive during or after a teardown. release is one-way: after it,
 * start throws and the other entry points return early.
 */
package app.service

import app.chat.ws.ConnectionState
import app.landemex.LogRegistry
import app.session.PermissionState
import app.session.Session
import app.session.VoiceInputConfig
import app.session.VoiceInputPhase
import app.session.VoiceInputRuntimeState
import app.session.VoiceInputTranscript
import javax.inject.Provider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Implements Session; one instance can be started and stopped repeatedly until release is called.
 */
class VoiceInputSessionImpl(
    private val permissionChecker: MicrophonePermissionChecker,
    private val recorderProvider: Provider<VoiceInputRecorder>,
    private val socketClientProvider: Provider<VoiceInputAsrSocket>
) : Session {

    /**
     * SupervisorJob keeps one failing child coroutine, such as a collector, from cancelling its
     * siblings or the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Guards recorder, socketClient and the job fields below, which the entry points and handlers
     * change only while holding it.
     */
    private val mutex = Mutex()

    private val stateFlow = MutableStateFlow(VoiceInputRuntimeState())
    /**
     * With no replay, a subscriber only sees transcripts emitted after it subscribes. If 32
     * transcripts are already buffered for a slow subscriber, tryEmit returns false and the
     * transcript is dropped.
     */
    private val transcripts = MutableSharedFlow<VoiceInputTranscript>(extraBufferCapacity = 32)

    /**
     * Set once by release and never reset.
     */
    @Volatile
    private var released = false

    /**
     * True while a teardown is in progress, so failure handlers that arrive in the meantime return
     * without acting.
     */
    @Volatile
    private var busy = false

    /**
     * While true, the recognition collector discards incoming messages.
     */
    @Volatile
    private var stopping = false

    /**
     * While true, the error collector ignores socket states.
     */
    @Volatile
    private var closing = false

    /**
     * Read only by start, and only to require that it is set.
     */
    private var config: VoiceInputConfig? = null
    private var recorder: VoiceInputRecorder? = null
    private var socketClient: VoiceInputAsrSocket? = null
    private var recordingJob: Job? = null
    private var recognitionJob: Job? = null
    private var errorJob: Job? = null
    private var socketJob: Job? = null
    private var releaseJob: Job? = null

    override val state: StateFlow<VoiceInputRuntimeState> get() = stateFlow.asStateFlow()

    override val settings: Flow<VoiceInputTranscript> get() = transcripts.asSharedFlow()

    fun setConfig(config: VoiceInputConfig) {
        this.config = config
    }

    /**
     * Returns the cached permission unless it is UNKNOWN. Only in that case does it ask the
     * checker, and it does not store that result.
     */
    fun getPermissionStatus(): PermissionState =
        stateFlow.value.permissionState.takeIf { it != PermissionState.UNKNOWN }
            ?: permissionChecker.checkMicrophonePermission()

    private fun checkNotReleased() {
        check(!released) { "VoiceInputSessionImpl has been released." }
    }

    /**
     * Reached from the recording job in a separate coroutine. It returns early if the session is
     * released or another teardown holds busy. Otherwise it moves to a recoverable ERROR with code
     * recorder_init_failed and clears the session.
     */
    private suspend fun onRecorderInitFailure(cause: Throwable) {
        mutex.withLock {
            if (released || busy) return
            busy = true
            stopping = true
            closing = true
            recorder?.stopRecording()
            recordingJob?.cancel()
            val permissionState = getPermissionStatus()
            stateFlow.value = VoiceInputRuntimeState(
                phase = VoiceInputPhase.ERROR,
                permissionState = permissionState,
                error = ErrorFactory.createError(
                    code = "recorder_init_failed",
                    message = cause.message ?: "Recorder initialization failed.",
                    recoverable = true
                )
            )
            // Unlike start and stop, this closes the channel while still holding the lock.
            socketClient?.closeCurrentChannel()
            clearSession(clearSocket = true)
            busy = false
        }
    }

    /**
     * Reached when the socket reports WsStateError. If a delayed-close job was pending,
     * detachSocketClient has already set socketClient to null, so the closeCurrentChannel call
     * below then does nothing.
     */
    private suspend fun onSocketRetryExhausted(cause: Throwable?, reason: String) {
        mutex.withLock {
            if (released || busy) return
            detachSocketClient(clear = true)
            busy = true
            stopping = true
            closing = true
            recorder?.stopRecording()
            recordingJob?.cancel()
            val permissionState = getPermissionStatus()
            stateFlow.value = VoiceInputRuntimeState(
                phase = VoiceInputPhase.ERROR,
                permissionState = permissionState,
                error = ErrorFactory.createError(
                    code = reason,
                    message = cause?.message ?: "Socket retry exhausted.",
                    recoverable = true
                )
            )
            socketClient?.closeCurrentChannel()
            clearSession(clearSocket = true)
            busy = false
        }
    }

    /**
     * Used by updateActive(false). The job waits 3 s and closes the socket gracefully outside the
     * lock. It then resets to IDLE only if it is still the current socketJob.
     */
    private fun launchSocketConnection(
        socket: VoiceInputAsrSocket?,
        permissionState: PermissionState
    ): Job {
        val newSocketJob = scope.launch {
            delay(3000)
            socket?.closeGracefully()
            mutex.withLock {
                // start, stop, updateActive and the retry handler replace or null socketJob
                // through detachSocketClient. This identity check leaves the state alone when this
                // job was detached after its delay had finished.
                if (socketJob === coroutineContext[Job]) {
                    clearSession(clearSocket = true)
                    stateFlow.value = VoiceInputRuntimeState(
                        phase = VoiceInputPhase.IDLE,
                        permissionState = permissionState,
                        error = null
                    )
                    busy = false
                    // stopping and closing stay true after this reset until the next start clears
                    // them.
                    stopping = true
                    closing = true
                    socketJob = null
                }
            }
        }
        return newSocketJob
    }

    /**
     * Replaces any previous collector. Each error is handled in its own coroutine, so waiting for
     * the mutex does not block collection. The handler's busy check ignores repeated errors that
     * arrive during a teardown.
     */
    private fun launchErrorCollector(newSocket: VoiceInputAsrSocket) {
        errorJob?.cancel()
        errorJob = scope.launch {
            newSocket.state.collect { socketState ->
                if (released || closing) return@collect
                when (socketState) {
                    is ConnectionState.WsStateError -> {
                        scope.launch {
                            // Falls back to socket_retry_exhausted when the socket's errors value
                            // is null.
                            val reason = newSocket.errors.value ?: "socket_retry_exhausted"
                            onSocketRetryExhausted(socketState.cause, reason)
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * Each incoming message sets RECOGNIZING, forces permission to GRANTED and clears the error
     * before emitting the transcript.
     */
    private fun launchRecognitionCollector(newSocket: VoiceInputAsrSocket) {
        recognitionJob?.cancel()
        recognitionJob = scope.launch {
            newSocket.incomingFlow.collect {
                if (released || stopping) return@collect
                stateFlow.update { current ->
                    current.copy(
                        phase = VoiceInputPhase.RECOGNIZING,
                        permissionState = PermissionState.GRANTED,
                        error = null
                    )
                }
                transcripts.tryEmit(it)
            }
        }
    }

    /**
     * If a recording is already active, start returns without doing anything. A return inside
     * withLock leaves start entirely, so the close call at the end is skipped on those paths.
     */
    override suspend fun start() {
        var socketToClose: VoiceInputAsrSocket?
        mutex.withLock {
            checkNotReleased()
            requireNotNull(config) { "VoiceInputSessionImpl.configure must be called before start()." }
            if (recordingJob?.isActive == true) return
            // Returns a socket only when a delayed-close job from updateActive(false) was pending.
            // That job is cancelled here.
            socketToClose = detachSocketClient(clear = true)

            val permissionState = permissionChecker.checkMicrophonePermission()
            stateFlow.value = stateFlow.value.copy(
                phase = VoiceInputPhase.REQUESTING_PERMISSION,
                permissionState = permissionState,
                error = null
            )

            if (permissionState != PermissionState.GRANTED) {
                stateFlow.value = stateFlow.value.copy(
                    phase = VoiceInputPhase.ERROR,
                    permissionState = permissionState,
                    error = ErrorFactory.createError(
                        code = "permission_denied",
                        message = "Microphone permission is not granted.",
                        recoverable = true
                    )
                )
                return
            }

            // When nothing was detached, the socket from the previous session, if any, is the one
            // closed after the lock.
            socketToClose = socketToClose ?: socketClient
            val newSocket = socketClientProvider.get()
            val newRecorder = recorderProvider.get()
            socketClient = newSocket
            recorder = newRecorder
            // Clearing the flags lets the new collectors deliver errors and transcripts again.
            busy = false
            stopping = false
            closing = false

            launchErrorCollector(newSocket)
            launchRecognitionCollector(newSocket)

            newSocket.ensureConnected()
            // Pipes each recorded chunk into sendPcm. The failure handler runs in its own
            // coroutine, so its recordingJob?.cancel() does not cancel the coroutine that performs
            // the teardown.
            recordingJob = scope.launch {
                try {
                    newRecorder.recordAudio().collect { bytes ->
                        newSocket.sendPcm(bytes)
                    }
                }
                catch (throwable: Throwable) {
                    // Rethrowing cancellation keeps stop and release from being reported as
                    // recorder failures.
                    if (throwable is CancellationException) throw throwable
                    // Logs only when logging is enabled or forced and at least one logger is
                    // registered.
                    if ((LogRegistry.isEnabled || LogRegistry.forceLogging) && LogRegistry.loggers.isNotEmpty()) {
                        for (logger in LogRegistry.loggers) {
                            logger.d("VoiceInputSession", "Recorder pipeline failed.", throwable)
                        }
                    }
                    scope.launch {
                        onRecorderInitFailure(throwable)
                    }
                }
            }
            // LISTENING is set as soon as the recording job is launched, before any audio has been
            // sent.
            stateFlow.value = VoiceInputRuntimeState(
                phase = VoiceInputPhase.LISTENING,
                permissionState = PermissionState.GRANTED,
                error = null
            )
        }
        // Closed after the mutex is released.
        socketToClose?.closeCurrentChannel()
    }

    /**
     * Full teardown: the state passes through STOPPING to IDLE, and the socket channel is closed
     * after the lock.
     */
    override suspend fun stop() {
        var socketToClose: VoiceInputAsrSocket?
        mutex.withLock {
            if (released) return
            socketToClose = detachSocketClient(clear = true)
            busy = true
            stopping = true
            closing = true
            val permissionState = getPermissionStatus()
            stateFlow.value = VoiceInputRuntimeState(
                phase = VoiceInputPhase.STOPPING,
                permissionState = permissionState,
                error = null
            )
            recorder?.stopRecording()
            recordingJob?.cancel()
            recordingJob = null
            // If detachSocketClient returned a socket, socketClient is already null, so the
            // detached socket is chosen here.
            socketToClose = socketClient ?: socketToClose
            clearSession(clearSocket = true)

            stateFlow.value = VoiceInputRuntimeState(
                phase = VoiceInputPhase.IDLE,
                permissionState = permissionState,
                error = null
            )
            busy = false
        }
        socketToClose?.closeCurrentChannel()
    }

    /**
     * deactivate = true behaves like stop. deactivate = false stops only the recorder and keeps
     * the socket open for 3 s, so late recognition results still arrive as transcripts.
     */
    override suspend fun updateActive(deactivate: Boolean) {
        var socketToClose: VoiceInputAsrSocket?
        mutex.withLock {
            if (released) return
            socketToClose = detachSocketClient(clear = true)
            busy = true
            stopping = deactivate
            closing = true

            val permissionState = getPermissionStatus()
            // If nothing is running, the state goes straight to IDLE.
            if (recorder == null && socketClient == null) {
                stateFlow.value = VoiceInputRuntimeState(
                    phase = VoiceInputPhase.IDLE,
                    permissionState = permissionState,
                    error = null
                )
                busy = false
            }
            else {
                stateFlow.value = VoiceInputRuntimeState(
                    phase = VoiceInputPhase.STOPPING,
                    permissionState = permissionState,
                    error = null
                )
                recorder?.stopRecording()

                recordingJob?.cancel()
                recordingJob = null

                if (deactivate) {
                    socketToClose = socketClient ?: socketToClose
                    clearSession(clearSocket = true)
                    stateFlow.value = VoiceInputRuntimeState(
                        phase = VoiceInputPhase.IDLE,
                        permissionState = permissionState,
                        error = null
                    )
                    busy = false
                }
                else {
                    // Resetting stopping lets late transcripts through, while closing stays true
                    // so socket errors are ignored during the grace period.
                    stopping = false
                    closing = true
                    // If an earlier delayed job was detached above, socketClient is already null.
                    // That socket is then closed right after the lock, and the new job only resets
                    // the state.
                    socketJob = launchSocketConnection(socketClient, permissionState)
                }
            }
        }
        socketToClose?.closeCurrentChannel()
    }

    /**
     * Sets released outside the lock, so later calls return or throw at once. The teardown
     * coroutine collects the references under the mutex and stops them outside it.
     */
    override fun release() {
        if (released) return
        released = true
        releaseJob?.cancel()
        releaseJob = scope.launch {
            val currentSocketJob: Job?
            val recorderToStop: VoiceInputRecorder?
            val recordingJobToCancel: Job?
            val recognitionJobToCancel: Job?
            val errorJobToCancel: Job?
            val socketToClose: VoiceInputAsrSocket?
            mutex.withLock {
                busy = true
                stopping = true
                closing = true
                currentSocketJob = socketJob
                socketJob = null
                recorderToStop = recorder
                recordingJobToCancel = recordingJob
                recognitionJobToCancel = recognitionJob
                errorJobToCancel = errorJob
                socketToClose = socketClient
                clearSession(clearSocket = true)
            }
            currentSocketJob?.cancel()
            recorderToStop?.stopRecording()
            recordingJobToCancel?.cancel()
            recognitionJobToCancel?.cancel()
            errorJobToCancel?.cancel()
            socketToClose?.close()
            // Cancelled last, which also ends this coroutine and any other children still running
            // on the scope.
            scope.cancel()
        }
    }

    /**
     * Returns null and leaves socketClient untouched when no delayed-close job is pending. With
     * clear = false it only cancels that job.
     */
    private fun detachSocketClient(clear: Boolean): VoiceInputAsrSocket? {
        val currentJob = socketJob ?: return null
        socketJob = null
        currentJob.cancel()
        if (clear) {
            val client = socketClient
            socketClient = null
            return client
        }
        return null
    }

    /**
     * Cancels the collectors, but only forgets the recorder and recordingJob. Callers stop and
     * cancel those themselves, before or after calling this.
     */
    private fun clearSession(clearSocket: Boolean) {
        recognitionJob?.cancel()
        errorJob?.cancel()
        recognitionJob = null
        errorJob = null
        recorder = null
        recordingJob = null
        if (clearSocket) {
            socketClient = null
        }
    }
}
