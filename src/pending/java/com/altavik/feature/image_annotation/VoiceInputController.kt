/*
 * Runs voice dictation for an image annotation text field. start checks the service, requests
 * microphone permission and, on grant, creates a Session whose state and transcript flows are
 * collected. Runtime phases move the UI mode from IDLE to RECORDING, which has a per-second timer
 * capped at VOICE_INPUT_MAX_SECONDS, and after stop to TRANSCRIBING. When the session goes back to
 * IDLE, the latest transcript is appended to committedText and handed back through callbacks.
 * Coroutines in scope share the flags listening, stopping, transcribing and hasSpeech, which reset
 * clears together with the session and jobs.
 */
package com.altavik.feature.image_annotation

import app.landemex.LogRegistry
import app.session.Session
import app.session.SessionProvider
import app.session.VoiceInputConfig
import app.session.VoiceInputError
import app.session.VoiceInputPhase
import app.session.VoiceInputRuntimeState
import com.therouter.TheRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import model.VoiceInputFailure
import imageannotation.model.VoiceInputMode
import imageannotation.model.ImageAnnotationVoiceInputUiState
import app.permission.Permission
import app.permission.PermissionRequester
import app.permission.PermissionResult
import app.permission.PermissionStatus

/**
 * With the default requestMicrophonePermission, a null permissionRequester makes start throw at
 * the permission step.
 */
internal class VoiceInputController(
    private val scope: CoroutineScope,
    private val callbacks: VoiceInputCallbacks,
    private val permissionRequester: PermissionRequester? = null,
    private val voiceServiceProvider: () -> SessionProvider? = { resolveVoiceService() },
    private val requestMicrophonePermission: (((PermissionResult) -> Unit) -> Unit) = { callback ->
        requestMicrophone(permissionRequester, callback)
    },
) {
    // onStateChanged fires only when the UI state actually changes. onError always comes after the
    // state is back to IDLE.
    interface VoiceInputCallbacks {
        fun onCommittedText(text: String)

        fun onStateChanged(state: ImageAnnotationVoiceInputUiState)

        fun onError(error: VoiceInputFailure)

        fun onMicrophoneDenied(permanentlyDenied: Boolean)
    }

    // Owned here. It is released by reset or when startRecognition replaces it.
    private var session: Session? = null
    private var observeJob: Job? = null
    private var timerJob: Job? = null
    // Prefix that recognized text is appended to and that cancel and failWith hand back unchanged.
    private var committedText: String = ""
    // Holds the latest transcript text and is replaced on each emission, not accumulated.
    private var partialText: String = ""
    private var hasSpeech: Boolean = false
    // True from start until startRecognition's coroutine runs or the permission is refused. stop()
    // polls it.
    private var listening: Boolean = false
    private var stopping: Boolean = false
    // Once set, LISTENING and RECOGNIZING phases no longer restart recording, and IDLE delivers
    // the result.
    private var transcribing: Boolean = false
    private var state: ImageAnnotationVoiceInputUiState = ImageAnnotationVoiceInputUiState()

    // Only applied while IDLE, so edits made during a session cannot change the prefix. Null
    // becomes an empty string.
    fun updateCommittedText(text: CharSequence?) {
        if (state.mode == VoiceInputMode.IDLE) {
            committedText = text?.toString() ?: ""
        }
    }

    fun start(currentText: String) {
        if (state.mode != VoiceInputMode.IDLE || listening) return
        // Mode is already IDLE here and elapsedSeconds keeps its value, so these updateState calls
        // emit nothing and start just returns.
        val service = voiceServiceProvider.invoke() ?: run {
            updateState(VoiceInputMode.IDLE)
            return
        }
        if (!service.isReady()) {
            updateState(VoiceInputMode.IDLE)
            return
        }
        committedText = currentText
        transcribing = false
        hasSpeech = false
        partialText = ""
        // Set before requesting permission so a second start is ignored and stop() waits for the
        // request to finish.
        listening = true
        requestMicrophonePermission(::onPermissionResult)
    }

    fun cancel() {
        // Hands back committedText without any partial transcript. A failure from start2 is only
        // logged; reset and IDLE with zero seconds still follow.
        scope.launch {
            val currentSession = session
            runCatching { currentSession?.start2() }
                .onFailure { throwable ->
                    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        for (logger in LogRegistry.loggers()) {
                            logger.d(TAG, "Cancel image annotation voice input failed.", throwable)
                        }
                    }
                }
            callbacks.onCommittedText(committedText)
            reset()
            updateState(VoiceInputMode.IDLE, elapsedSeconds = 0)
        }
    }

    fun stop() {
        // Guards against repeated stops, for example a manual stop racing the timer's own stop.
        // reset clears it.
        if (stopping) return
        stopping = true
        scope.launch {
            // Wait until the pending start request has finished.
            while (listening) {
                delay(50)
            }
            // Set before the mode changes so phases arriving during the wind-down cannot switch
            // back to RECORDING.
            transcribing = true
            stopTimer()
            updateState(VoiceInputMode.TRANSCRIBING)
            val currentSession = session
            // Without a session, hasSpeech is false, so deliverResult ends with a NO_AUDIO error.
            if (currentSession == null) {
                deliverResult()
                return@launch
            }
            // On success, the result arrives later through the IDLE phase in handleRuntimeState.
            runCatching { currentSession.updateActive(false) }
                .onFailure { throwable ->
                    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        for (logger in LogRegistry.loggers()) {
                            logger.d(TAG, "Stop image annotation voice input failed.", throwable)
                        }
                    }
                    failWith(VoiceInputFailure.VOICE_FAIL)
                }
        }
    }

    // Replaces the state without calling onStateChanged.
    fun release() {
        reset()
        state = ImageAnnotationVoiceInputUiState()
    }

    private fun beginRecording() {
        // Elapsed time resets to 0 only on entry to RECORDING. Repeated LISTENING or RECOGNIZING
        // phases keep the running timer.
        if (state.mode != VoiceInputMode.RECORDING) {
            updateState(VoiceInputMode.RECORDING, elapsedSeconds = 0)
        }
        if (timerJob?.isActive == true) return
        startTimer()
    }

    private fun startTimer() {
        timerJob?.cancel()
        // Emits 0, 1, … 60 one second apart and calls stop() at 60, so recording ends after about
        // sixty seconds.
        timerJob = scope.launch {
            var elapsedSeconds = 0
            while (true) {
                updateState(VoiceInputMode.RECORDING, elapsedSeconds = elapsedSeconds)
                if (elapsedSeconds >= VOICE_INPUT_MAX_SECONDS) {
                    stop()
                    break
                }
                delay(1_000)
                elapsedSeconds += 1
            }
        }
    }

    private fun startRecognition() {
        // If a cancel or reset cleared listening while permission was pending, the grant does
        // nothing.
        if (!listening) return
        val service = voiceServiceProvider.invoke()
        if (service == null || !service.isReady()) {
            listening = false
            updateState(VoiceInputMode.IDLE, elapsedSeconds = 0)
            return
        }
        // Previous observers and session are dropped before the replacement so stale flows cannot
        // touch the flags.
        observeJob?.cancel()
        session?.release()
        val newSession = service.createSession(
            VoiceInputConfig(sessionId = IMAGE_ANNOTATION_SESSION_ID),
        )
        session = newSession
        // The two collectors are children of observeJob, so cancelling it stops both.
        observeJob = scope.launch {
            launch {
                newSession.state.collect { runtime ->
                    handleRuntimeState(runtime)
                }
            }
            launch {
                newSession.settings.collect { transcript ->
                    partialText = transcript.text
                    if (transcript.text.isNotBlank()) {
                        // hasSpeech only ever turns true here. A later blank transcript still
                        // leaves partialText blank, which deliverResult treats as no audio.
                        hasSpeech = true
                    }
                }
            }
        }
        scope.launch {
            // Clearing listening releases the wait loop in stop(). Any exception from
            // newSession.stop() is logged and becomes VOICE_FAIL.
            listening = false
            runCatching { newSession.stop() }
                .onFailure { throwable ->
                    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        for (logger in LogRegistry.loggers()) {
                            logger.d(TAG, "Start image annotation voice input failed.", throwable)
                        }
                    }
                    failWith(VoiceInputFailure.VOICE_FAIL)
                }
        }
    }

    private fun stopTimer() {
        timerJob?.cancel()
        timerJob = null
    }

    private fun handleRuntimeState(runtime: VoiceInputRuntimeState) {
        when (runtime.phase) {
            VoiceInputPhase.REQUESTING_PERMISSION -> Unit
            VoiceInputPhase.LISTENING,
            VoiceInputPhase.RECOGNIZING,
            -> if (!transcribing) {
                beginRecording()
            }
            VoiceInputPhase.STOPPING -> Unit
            VoiceInputPhase.IDLE -> if (transcribing) {
                deliverResult()
            }
            // Errors end the session even while transcribing.
            VoiceInputPhase.ERROR -> failWith(mapErrorCode(runtime.error))
        }
    }

    private fun deliverResult() {
        val text = partialText
        // Example: committedText "Cat " and partialText "on mat" give "Cat on mat". With blank
        // text, onCommittedText is skipped and onError(NO_AUDIO) follows the IDLE update.
        val failure = if (!hasSpeech || text.isBlank()) {
            VoiceInputFailure.NO_AUDIO
        } else {
            null
        }
        if (failure == null) {
            callbacks.onCommittedText(committedText + text)
        }
        reset()
        updateState(VoiceInputMode.IDLE, elapsedSeconds = 0)
        failure?.let(callbacks::onError)
    }

    private fun failWith(error: VoiceInputFailure) {
        // Restores the pre-session text before reporting the error.
        callbacks.onCommittedText(committedText)
        reset()
        updateState(VoiceInputMode.IDLE, elapsedSeconds = 0)
        callbacks.onError(error)
    }

    private fun updateState(
        mode: VoiceInputMode,
        elapsedSeconds: Int = state.elapsedSeconds,
    ) {
        val next = ImageAnnotationVoiceInputUiState(
            mode = mode,
            elapsedSeconds = elapsedSeconds,
        )
        // Drops duplicate states, such as a second IDLE with zero seconds, so observers see each
        // state once.
        if (next == state) return
        state = next
        callbacks.onStateChanged(next)
    }

    private fun reset() {
        // Jobs are cancelled before the session is released. committedText survives so it can
        // still be delivered.
        observeJob?.cancel()
        timerJob?.cancel()
        session?.release()
        observeJob = null
        timerJob = null
        session = null
        listening = false
        stopping = false
        transcribing = false
        hasSpeech = false
        partialText = ""
    }

    private fun onPermissionResult(result: PermissionResult) {
        // Granted, Limited and NotRequired proceed. The boolean passed to onMicrophoneDenied
        // separates a plain denial from a permanent or settings-required one.
        when (result.getStatus(Permission.Microphone)) {
            PermissionStatus.Granted,
            PermissionStatus.Limited,
            PermissionStatus.NotRequired,
            -> startRecognition()

            PermissionStatus.Denied -> {
                listening = false
                updateState(VoiceInputMode.IDLE, elapsedSeconds = 0)
                callbacks.onMicrophoneDenied(false)
            }

            PermissionStatus.PermanentlyDenied,
            PermissionStatus.SettingsRequired,
            -> {
                listening = false
                updateState(VoiceInputMode.IDLE, elapsedSeconds = 0)
                callbacks.onMicrophoneDenied(true)
            }
        }
    }

    private companion object {
        private const val TAG = "ImageAnnotationVoiceInput"
        private const val VOICE_INPUT_MAX_SECONDS = 60
        private const val IMAGE_ANNOTATION_SESSION_ID = "image_annotation"

        fun resolveVoiceService(): SessionProvider? {
            // An exception from TheRouter yields null, which start and startRecognition treat as
            // an unavailable service.
            return runCatching { TheRouter.get(SessionProvider::class.java) }.getOrNull()
        }

        fun requestMicrophone(
            permissionRequester: PermissionRequester?,
            callback: (PermissionResult) -> Unit,
        ) {
            // Throws IllegalArgumentException when no requester was supplied.
            requireNotNull(permissionRequester) { "AltavikPermissionRequester is required." }
                .requestPermissionList(listOf(Permission.Microphone), callback)
        }
    }

    private fun mapErrorCode(error: VoiceInputError?): VoiceInputFailure {
        // Only the two socket codes map to NETWORK_FAIL. A null error or any other code gives
        // VOICE_FAIL.
        return when (error?.code) {
            "socket_retry_exhausted",
            "socket_send_failed",
            -> VoiceInputFailure.NETWORK_FAIL

            else -> VoiceInputFailure.VOICE_FAIL
        }
    }
}
