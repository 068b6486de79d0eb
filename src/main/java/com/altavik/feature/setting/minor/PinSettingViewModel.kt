/*
 * Runs a multi-step PIN and guardian-binding flow against RemoteApi. Everything the screen needs
 * is kept in one MinorModeUiState, exposed through uiState, and one-off notices go out through
 * events. Public actions first check the current step and flags. They then either update state
 * right away, validating input and moving forward, or set submitting and launch a coroutine that
 * calls the service. Remote outcomes are routed through handleOutcome, handlePasswordResult,
 * handleInvalidCode or handleResult, which clear submitting and choose the next step. A single
 * countdown job, started after each successful code request, blocks further requests through
 * canRequestCode until it reaches zero.
 */
package com.altavik.feature.setting.minor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.remote.ApiResult
import app.remote.MinorModeStatus
import app.remote.RemoteApi
import minormode.MinorModeKind
import io.InputValidator
import io.MinorModeReducer
import io.MinorModeStep
import io.MinorModeUiState
import io.MinorModeError
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives the minor-mode PIN flow as a single MinorModeUiState. Forward moves push the previous
 * step onto backStack, and goBack pops it. While submitting is true, most actions do nothing.
 */
class PinSettingViewModel(private val service: RemoteApi) : ViewModel() {
    // ── UI State ─────────────────────────────────────────────────────────────

    private val state = MutableStateFlow(MinorModeUiState())
    /**
     * Read-only view of state; all writes go through state.value or state.update inside this
     * class.
     */
    val uiState: StateFlow<MinorModeUiState> = state.asStateFlow()

    /**
     * With no replay, events emitted while nobody collects are dropped. The extra buffer of 8 lets
     * emit return without suspending while collectors lag by up to 8 events.
     */
    private val eventChannel = MutableSharedFlow<UiEvent>(extraBufferCapacity = 8)
    val events: SharedFlow<UiEvent> = eventChannel.asSharedFlow()

    // Countdown job for the verification code resend timer
    private var job: Job? = null

    // ── Lifecycle ────────────────────────────────────────────────────────────

    override fun onCleared() {
        // Cancels the resend timer before clearing the entered phone, code and PIN fields.
        job?.cancel()
        resetInputs()
        super.onCleared()
    }

    // ── Navigation ───────────────────────────────────────────────────────────

    fun goBack(): Boolean {
        val current = state.value
        // Returns false so the caller can handle the back press itself, either because a request
        // is in flight or because there is nowhere to go back to.
        if (current.submitting || current.backStack.isEmpty()) return false
        val previous = current.backStack.last()
        // Returning to any of these steps ends the resend timer and zeroes countdownSeconds. For
        // example, going from UnbindCode back to EnabledOverview stops it, while going from
        // ResetPin back to GuardianVerify keeps it running so resending stays locked.
        val stopsCountdown = previous in setOf(
            MinorModeStep.BindPhone,
            MinorModeStep.EnabledOverview,
            MinorModeStep.DisabledOverview,
            MinorModeStep.DisablePin,
        )
        if (stopsCountdown) {
            job?.cancel()
            job = null
        }
        state.value = current.copy(
            step = previous,
            pin = if (previous != MinorModeStep.CreatePin && previous != MinorModeStep.ResetPin) {
                ""
            } else {
                // Only CreatePin and ResetPin keep the first PIN. Backing out of ConfirmPin to
                // CreatePin therefore shows the PIN entered earlier, while confirmPin is emptied.
                current.pin
            },
            confirmPin = "",
            countdownSeconds = if (stopsCountdown) 0 else current.countdownSeconds,
            uiError = null,
            errorMessage = null,
            backStack = current.backStack.dropLast(1),
        )
        return true
    }

    fun startUnbind() {
        if (!state.value.isBound) return
        // The step must be UnbindCode before unbindDevice runs, since unbindDevice returns null on
        // any other step; the code request starts right away.
        setStep(MinorModeStep.UnbindCode)
        unbindDevice()
    }

    fun goToBindPhone() {
        // Only allowed while isServerUnavailable is true; otherwise the call is ignored.
        if (!state.value.isServerUnavailable) return
        setStep(MinorModeStep.BindPhone)
    }

    fun goToDisablePin() {
        // Does nothing when no server status has been loaded or when it is not enabled.
        val currentStatus = state.value.serverStatus ?: return
        if (!currentStatus.isEnabled) return
        setStep(MinorModeStep.DisablePin)
    }

    // ── Input ────────────────────────────────────────────────────────────────

    fun updateInput(text: String) {
        // The text goes to pin on the entry steps and to confirmPin on the confirmation steps,
        // clearing any shown error. On every other step the state is left unchanged.
        state.update { current ->
            when (current.step) {
                MinorModeStep.CreatePin, MinorModeStep.ResetPin, MinorModeStep.DisablePin -> {
                    current.copy(pin = text, uiError = null, errorMessage = null)
                }
                MinorModeStep.ConfirmPin, MinorModeStep.ResetPinConfirm -> {
                    current.copy(confirmPin = text, uiError = null, errorMessage = null)
                }
                else -> current
            }
        }
    }

    // ── Phone binding ─────────────────────────────────────────────────────────

    fun submitPhone(phone: String): Job? {
        val current = state.value
        val isPhoneReqStep = current.step == MinorModeStep.BindPhone ||
            current.step == MinorModeStep.BindCode
        // Requests are accepted only on BindPhone, or on BindCode for a resend, and only while
        // isServerUnavailable holds.
        if (!isPhoneReqStep || !current.isServerUnavailable) return null
        // Blocks a second request while one is in flight or while the 60-second resend timer is
        // still above zero.
        if (!canRequestCode()) return null
        // Strips spaces before validation, so "12 34" is checked and stored as "1234".
        val normalized = phone.replace(" ", "")
        if (!InputValidator.isValidPhone(normalized)) {
            state.update { it.copy(uiError = MinorModeError.InvalidPhone) }
            return null
        }
        // A resend from BindCode keeps the typed code until the request succeeds; a first request
        // from BindPhone clears it.
        state.update {
            it.copy(
                phone = normalized,
                code = if (it.step == MinorModeStep.BindCode) it.code else "",
                submitting = true,
                uiError = null,
                errorMessage = null,
            )
        }
        return viewModelScope.launch {
            val result = service.deleteItem(normalized) as ApiResult
            // On success the timer starts before the step moves to BindCode, and the code field is
            // emptied for the newly sent code.
            if (result is ApiResult.Success<*>) {
                startCountdown()
                state.update {
                    MinorModeReducer.moveToBindCode(it).copy(code = "", submitting = false)
                }
            } else {
                // Failures stay on the current step, with submitting cleared and an error shown.
                handleResult(result)
            }
        }
    }

    // ── Code step: bind create-PIN flow ──────────────────────────────────────

    fun submitBindCode(code: String): Job? {
        if (state.value.step != MinorModeStep.BindCode) return null
        // The bind code is only checked locally for six digits here. It is sent to the server
        // later, together with the PIN, by confirmNewPin.
        if (code.isValidCode()) {
            state.update {
                it.copy(
                    step = MinorModeStep.CreatePin,
                    code = code,
                    uiError = null,
                    errorMessage = null,
                    backStack = it.backStack + it.step,
                )
            }
        } else {
            state.update { it.copy(uiError = MinorModeError.InvalidCode) }
        }
        return null
    }

    // ── Create / reset PIN ───────────────────────────────────────────────────

    fun createPin(pin: String): Job? {
        if (state.value.step != MinorModeStep.CreatePin) return null
        // PINs are checked with InputValidator.isValidCode, not with the six-digit String
        // extension used for verification codes.
        if (InputValidator.isValidCode(pin)) {
            // MinorModeReducer.confirmPin builds the next state from the current one and the
            // accepted PIN.
            state.value = MinorModeReducer.confirmPin(state.value, pin)
        } else {
            state.update { it.copy(uiError = MinorModeError.InvalidPin) }
        }
        return null
    }

    fun confirmNewPin(confirmPin: String): Job? {
        val current = state.value
        if (current.submitting) return null
        // Only the ConfirmPin step submits, and only while isServerUnavailable holds.
        if (current.step != MinorModeStep.ConfirmPin || !current.isServerUnavailable) {
            return null
        }
        if (!InputValidator.isValidCode(confirmPin)) {
            state.update { it.copy(confirmPin = confirmPin, uiError = MinorModeError.InvalidPin) }
            return null
        }
        // A well-formed but different confirmation is handed to MinorModeReducer.pinMismatch, and
        // nothing is sent.
        if (current.pin != confirmPin) {
            state.value = MinorModeReducer.pinMismatch(current, confirmPin)
            return null
        }
        state.update { it.copy(confirmPin = confirmPin, submitting = true, uiError = null, errorMessage = null) }
        // The request uses the snapshot taken on entry, so phone, code and pin are the values
        // present when the user confirmed.
        return viewModelScope.launch {
            val result = service.sendFeedback(current.phone, current.code, current.pin) as ApiResult
            // Because invalidCodeStep is set, a failure recognised by handleInvalidCode sends the
            // user back to BindCode instead of only showing an error.
            handleOutcome(
                result,
                MinorModeKind.Enabled,
                invalidCodeStep = MinorModeStep.BindCode,
            )
        }
    }

    /**
     * First half of the reset: a valid PIN is stored and the flow moves to ResetPinConfirm.
     * ResetPin is pushed so that goBack can return to it with the PIN kept.
     */
    fun resetPin(pin: String): Job? {
        if (state.value.step != MinorModeStep.ResetPin) return null
        if (InputValidator.isValidCode(pin)) {
            state.update {
                it.copy(
                    step = MinorModeStep.ResetPinConfirm,
                    pin = pin,
                    uiError = null,
                    errorMessage = null,
                    backStack = it.backStack + it.step,
                )
            }
        } else {
            state.update { it.copy(uiError = MinorModeError.InvalidPin) }
        }
        return null
    }

    fun confirmResetPin(confirmPin: String): Job? {
        val current = state.value
        val currentStatus = current.serverStatus
        if (current.submitting) return null
        // Resetting needs a loaded status that is both enabled and guardian-bound; otherwise the
        // call is ignored.
        if (current.step != MinorModeStep.ResetPinConfirm ||
            currentStatus == null ||
            !currentStatus.isEnabled ||
            !currentStatus.isGuardianBound
        ) {
            return null
        }
        if (!InputValidator.isValidCode(confirmPin)) {
            state.update { it.copy(confirmPin = confirmPin, uiError = MinorModeError.InvalidPin) }
            return null
        }
        if (current.pin != confirmPin) {
            state.value = MinorModeReducer.pinMismatch(current, confirmPin)
            return null
        }
        state.update { it.copy(confirmPin = confirmPin, submitting = true, uiError = null, errorMessage = null) }
        return viewModelScope.launch {
            // Sends the code accepted in GuardianVerify together with the new PIN from the
            // snapshot.
            val result = service.updateItem(current.code, current.pin) as ApiResult
            handlePasswordResult(result)
        }
    }

    // ── Verify guardian ──────────────────────────────────────────────────────

    fun verifyGuardian(): Job? {
        val current = state.value
        // Allowed from the overview, from the disable step, or from GuardianVerify itself for a
        // resend.
        if (current.step != MinorModeStep.EnabledOverview &&
            current.step != MinorModeStep.DisablePin &&
            current.step != MinorModeStep.GuardianVerify
        ) {
            return null
        }
        val currentStatus = current.serverStatus ?: return null
        if (!currentStatus.isEnabled || !currentStatus.isGuardianBound) return null
        if (!canRequestCode()) return null
        // Entering GuardianVerify clears the code and pushes the previous step. A resend from
        // GuardianVerify keeps both the code and the stack. The PIN fields are cleared either way.
        state.update {
            val enteringGuardianVerify = it.step != MinorModeStep.GuardianVerify
            it.copy(
                step = MinorModeStep.GuardianVerify,
                code = if (enteringGuardianVerify) "" else it.code,
                pin = "",
                confirmPin = "",
                submitting = true,
                uiError = null,
                errorMessage = null,
                backStack = if (enteringGuardianVerify) it.backStack + it.step else it.backStack,
            )
        }
        return viewModelScope.launch {
            val result = service.fetchSummary() as ApiResult
            if (result is ApiResult.Success<*>) {
                // On success the timer starts and the code field is emptied, while the step stays
                // GuardianVerify.
                startCountdown()
                state.update { it.copy(code = "", submitting = false) }
            } else {
                handleResult(result)
            }
        }
    }

    fun verifyGuardianCode(code: String): Job? {
        if (state.value.step != MinorModeStep.GuardianVerify) return null
        // A valid code is only stored, and the flow moves to ResetPin; the server sees it later in
        // confirmResetPin.
        if (code.isValidCode()) {
            state.update {
                it.copy(
                    step = MinorModeStep.ResetPin,
                    code = code,
                    uiError = null,
                    errorMessage = null,
                    backStack = it.backStack + it.step,
                )
            }
        } else {
            state.update { it.copy(uiError = MinorModeError.InvalidCode) }
        }
        return null
    }

    // ── Disable PIN ──────────────────────────────────────────────────────────

    fun disablePinWithPassword(password: String): Job? {
        val current = state.value
        if (current.submitting) return null
        if (current.step != MinorModeStep.DisablePin) return null
        val currentStatus = current.serverStatus ?: return null
        if (!currentStatus.isEnabled) return null
        if (!InputValidator.isValidCode(password)) {
            state.update { it.copy(uiError = MinorModeError.InvalidPin) }
            return null
        }
        // The password is kept in pin during the request. A failure then clears it through
        // clearMessage in handleOutcome.
        state.update { it.copy(pin = password, submitting = true, uiError = null, errorMessage = null) }
        return viewModelScope.launch {
            val result = service.fetchDetail(password) as ApiResult
            // No invalidCodeStep is passed, so every failure here goes to handleResult and the
            // step stays DisablePin.
            handleOutcome(result, MinorModeKind.Disabled)
        }
    }

    // ── Unbind guardian ──────────────────────────────────────────────────────

    fun unbindDevice(): Job? {
        val current = state.value
        // Only valid on UnbindCode while a guardian is bound; startUnbind sets that step first.
        if (current.step != MinorModeStep.UnbindCode || !current.isBound) return null
        if (!canRequestCode()) return null
        state.update { it.copy(submitting = true, uiError = null, errorMessage = null) }
        return viewModelScope.launch {
            val result = service.fetchList() as ApiResult
            if (result is ApiResult.Success<*>) {
                startCountdown()
                // Success starts a fresh timer and empties the code field for the new code.
                state.update { it.copy(code = "", submitting = false, uiError = null, errorMessage = null) }
            } else {
                handleResult(result)
            }
        }
    }

    fun unbindWithCode(code: String): Job? {
        val current = state.value
        if (current.submitting) return null
        if (current.step != MinorModeStep.UnbindCode || !current.isBound) return null
        if (!code.isValidCode()) {
            state.update { it.copy(uiError = MinorModeError.InvalidCode) }
            return null
        }
        // Stores the code before sending it, so it is present in state while the request runs.
        state.update { it.copy(code = code, submitting = true, uiError = null, errorMessage = null) }
        return viewModelScope.launch {
            val result = service.searchItems(code) as ApiResult
            // A rejected code is reported like any other failure, through handleResult, and the
            // step stays UnbindCode.
            handleOutcome(
                result,
                MinorModeKind.GuardianUnbound,
            )
        }
    }

    // ── Enable ───────────────────────────────────────────────────────────────

    fun enableSetting() {
        val current = state.value
        if (current.submitting) return
        // Proceeds only while isServerUnavailable holds.
        if (!current.isServerUnavailable) return
        // Throws IllegalStateException if the status was never loaded, so a loaded status is
        // required at this point.
        val currentStatus = checkNotNull(current.serverStatus)
        // Without a bound guardian, the flow is routed to phone binding instead of sending a
        // request.
        if (!currentStatus.isGuardianBound) {
            goToBindPhone()
            return
        }
        state.update { it.copy(submitting = true, uiError = null, errorMessage = null) }
        viewModelScope.launch {
            // Same service call as in confirmNewPin, here with an empty phone, code and PIN.
            val result = service.sendFeedback("", "", "") as ApiResult
            handleOutcome(result, MinorModeKind.Enabled)
        }
    }

    // ── Refresh ──────────────────────────────────────────────────────────────

    fun refresh(): Job = viewModelScope.launch {
        // Shows Loading and drops the old status, so status-dependent actions return early until
        // the load finishes.
        state.value = state.value.copy(
            step = MinorModeStep.Loading,
            serverStatus = null,
            submitting = true,
            uiError = null,
            errorMessage = null,
        )
        val result = service.fetchCount() as ApiResult
        if (result is ApiResult.Success<*>) {
            // The countdown survives the refresh: a pending resend wait of 42 seconds is still
            // enforced afterwards, and the timer job is not touched.
            val retainedCountdown = state.value.countdownSeconds
            state.value = MinorModeReducer.initialStateFor(result.data as MinorModeStatus)
                .copy(countdownSeconds = retainedCountdown)
        } else {
            // A failed load moves to Error and leaves serverStatus null.
            handleResult(result, true)
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private suspend fun handleOutcome(
        result: ApiResult,
        successKind: MinorModeKind,
        invalidCodeStep: MinorModeStep? = null,
    ) {
        // Success stops the timer, rebuilds state from the returned status through overviewFor,
        // wipes all inputs, and only then emits Success with the kind passed in.
        if (result is ApiResult.Success<*>) {
            job?.cancel()
            job = null
            state.value = MinorModeReducer.overviewFor(result.data as MinorModeStatus).copy(countdownSeconds = 0)
            resetInputs()
            eventChannel.emit(UiEvent.Success(successKind))
        } else if (invalidCodeStep != null) {
            handleInvalidCode(result, invalidCodeStep)
        } else {
            // Other failures first clear pin and confirmPin, then record the error.
            clearMessage()
            handleResult(result)
        }
    }

    private suspend fun handlePasswordResult(result: ApiResult) {
        if (result is ApiResult.Success<*>) {
            // The success result's data is not read here; the overview is rebuilt from the status
            // already held.
            val currentStatus = state.value.serverStatus
            if (currentStatus == null) {
                // If the status was cleared in the meantime, for example by refresh, a
                // ProtocolFailure with no message is reported and the flow moves to Error.
                handleResult(ApiResult.ProtocolFailure(null, null), moveToError = true)
                return
            }
            job?.cancel()
            job = null
            state.value = MinorModeReducer.overviewFor(currentStatus).copy(countdownSeconds = 0)
            resetInputs()
            eventChannel.emit(UiEvent.Success(MinorModeKind.PasswordReset))
        } else {
            clearMessage()
            // A rejected code returns the user to GuardianVerify; other failures are only
            // reported.
            handleInvalidCode(result, MinorModeStep.GuardianVerify)
        }
    }

    /**
     * Pushes the current step onto backStack unless it equals the target, so repeated calls for
     * the same step don't stack duplicates.
     */
    fun setStep(step: MinorModeStep) {
        state.update {
            it.copy(
                step = step,
                uiError = null,
                errorMessage = null,
                backStack = if (it.step == step) it.backStack else it.backStack + it.step,
            )
        }
    }

    /**
     * True only when no request is in flight and the timer has reached zero.
     */
    fun canRequestCode(): Boolean = !state.value.submitting && state.value.countdownSeconds == 0

    private fun startCountdown() {
        // Restarting cancels any running timer, so only one job decrements countdownSeconds.
        job?.cancel()
        state.update { it.copy(countdownSeconds = 60) }
        job = viewModelScope.launch {
            // Sixty ticks of one second take the value from 60 to 0; coerceAtLeast keeps it from
            // going below zero if it was lowered elsewhere.
            repeat(60) {
                delay(1_000)
                state.update { current ->
                    current.copy(countdownSeconds = (current.countdownSeconds - 1).coerceAtLeast(0))
                }
            }
        }
    }

    // A verification code is exactly six ASCII digits
    fun String.isValidCode(): Boolean = length == 6 && all { it in '0'..'9' }

    fun clearMessage() {
        // Clears only the two PIN fields; phone and code are kept.
        state.update { it.copy(pin = "", confirmPin = "") }
    }

    /**
     * Empties phone, code and both PIN fields; step, status and backStack stay as they are.
     */
    fun resetInputs() {
        state.update {
            it.copy(
                phone = "",
                code = "",
                pin = "",
                confirmPin = "",
            )
        }
    }

    private suspend fun handleResult(result: ApiResult, moveToError: Boolean = false) {
        // Only the failure types carry a message; NetworkFailure and Success map to null.
        val message = when (result) {
            is ApiResult.ApiFailure -> result.message
            is ApiResult.ProtocolFailure -> result.message
            is ApiResult.TransportFailure -> result.message
            ApiResult.NetworkFailure -> null
            is ApiResult.Success<*> -> null
        }
        // A blank message counts as none. For example, an ApiFailure with message " " sets uiError
        // to ServiceUnavailable and emits GenericError.
        val hasMessage = !message.isNullOrBlank()
        // With moveToError the step becomes Error and serverStatus is dropped; otherwise the step
        // is kept. submitting is cleared in every case.
        state.update {
            it.copy(
                step = if (moveToError) MinorModeStep.Error else it.step,
                serverStatus = if (moveToError) null else it.serverStatus,
                submitting = false,
                uiError = if (hasMessage) null else MinorModeError.ServiceUnavailable,
                errorMessage = message,
            )
        }
        if (hasMessage) {
            eventChannel.emit(UiEvent.Message(message))
        } else {
            eventChannel.emit(UiEvent.GenericError)
        }
    }

    suspend fun handleInvalidCode(result: ApiResult, returnStep: MinorModeStep) {
        // Only an ApiFailure with code 40001 takes this path; anything else is reported through
        // handleResult without changing the step.
        if (result is ApiResult.ApiFailure && result.code == 40001) {
            state.update {
                it.copy(
                    step = returnStep,
                    pin = "",
                    confirmPin = "",
                    submitting = false,
                    uiError = MinorModeError.InvalidCode,
                    errorMessage = null,
                    backStack = run {
                        // The stack is cut back to the entries below the last copy of returnStep,
                        // matching a fresh arrival there. With [DisabledOverview, BindPhone,
                        // BindCode, CreatePin] and returnStep BindCode, index 2 leaves
                        // [DisabledOverview, BindPhone]. If returnStep is absent, the stack is
                        // kept.
                        val stackIndex = it.backStack.indexOfLast { step -> step == returnStep }
                        if (stackIndex >= 0) it.backStack.take(stackIndex) else it.backStack
                    },
                )
            }
        } else {
            handleResult(result)
        }
    }

    // ── Inner types ──────────────────────────────────────────────────────────

    sealed interface UiEvent {
        /**
         * The type allows a null message, though handleResult only builds it with a non-blank one.
         */
        data class Message(val message: String?) : UiEvent
        data class Success(val kind: MinorModeKind) : UiEvent
        data object NavigateToSetting : UiEvent
        data object GenericError : UiEvent
    }
}
