/*
 * Runs the phone-binding form that follows a social login. One StateFlow holds the phone, the
 * code, their error keys, the resend countdown and the submitting flag, and a SharedFlow carries
 * one-off toasts and navigation. init stores the account identifiers that submit later sends.
 * sendCode requests an SMS code and starts a 60-second countdown only when the request succeeds.
 * submit validates the fields and calls bindPhoneForSocialLogin; on success it reports the login,
 * then emits a success toast and navigation. Every failure in either path becomes a toast, and
 * submit failures are also tracked.
 */
package com.altavik.feature.login.cn.bindphone

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.LoginReporter
import com.altavik.feature.login.repository.ApiResult
import com.altavik.feature.login.repository.AuthRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.landemex.LogRegistry
import app.login2.CnAccountInfoMapper
import login.tracking.LoginPageTracker

/**
 * ViewModel for the CN bind phone screen.
 *
 * After a social login that needs a phone number, this ViewModel handles the second step:
 *   1. User enters an 11-digit phone number and a 6-digit SMS code.
 *   2. submit() calls bindPhone and, on success, reports the login and navigates to main.
 */
class BindPhoneViewModel(
    private val repo: AuthRepository,
    private val coordinator: LoginReporter,
) : ViewModel() {

    /**
     * Every change goes through state.update with copy, and submitEnabled is recomputed whenever
     * phone or code changes. The error fields hold message keys such as "invalid_phone", not
     * display text.
     */
    data class UiState(
        val phone: String = "",
        val code: String = "",
        val phoneError: String? = null,
        val codeError: String? = null,
        val submitEnabled: Boolean = false,
        val sendCodeRemainingSeconds: Int = 0,
        val hasSentCodeOnce: Boolean = false,
        val isSubmitting: Boolean = false,
    )

    /**
     * One-shot events for the screen, kept out of UiState so they are not replayed as state.
     */
    sealed class BindPhoneEvent {
        data object NavigateToMain : BindPhoneEvent()
        data object ShowLoginSuccessToast : BindPhoneEvent()
        data class Toast(val msg: String) : BindPhoneEvent()
    }

    private val state = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = state.asStateFlow()

    /**
     * With extraBufferCapacity = 4, emit returns at once while up to four events wait for slow
     * collectors. With no collector and no replay, emitted events are dropped.
     */
    private val eventChannel = MutableSharedFlow<BindPhoneEvent>(extraBufferCapacity = 4)
    val eventFlow: SharedFlow<BindPhoneEvent> = eventChannel

    private var userId: String = ""
    private var appId: String = ""
    // loginType is sent with the bind request.
    private var loginType: Int = 0
    // loginMethod labels the login source for the coordinator and failure tracking.
    private var loginMethod: String = ""

    /**
     * autoSendJob is the countdown coroutine, which startCountdown replaces and onCleared cancels.
     */
    private var autoSendJob: Job? = null

    /**
     * sendCodeJob is the SMS request in flight; sendCode checks it to refuse a second request
     * while one is running.
     */
    private var sendCodeJob: Job? = null

    fun init(userId: String, appId: String, loginType: Int, loginMethod: String) {
        // Only the first init with a non-empty userId takes effect, so repeated calls keep the
        // stored identifiers; a call with an empty userId can still be overwritten later.
        if (this.userId.isNotEmpty()) return
        this.userId = userId
        this.appId = appId
        this.loginType = loginType
        this.loginMethod = loginMethod
    }

    fun onPhoneChanged(text: String) {
        // Spaces are stripped so "138 0013 8000" becomes "13800138000" and can match PHONE_REGEX.
        // An existing error is cleared once the number is valid, but typing never adds a new one.
        val normalized = text.replace(" ", "")
        state.update {
            it.copy(
                phone = normalized,
                phoneError = if (isPhoneValid(normalized)) null else it.phoneError,
                submitEnabled = isValidInput(normalized, it.code),
            )
        }
    }

    fun onCodeChanged(text: String) {
        // Only outer whitespace is trimmed, and only length is checked, so any 6 characters clear
        // codeError.
        val normalized = text.trim()
        state.update {
            it.copy(
                code = normalized,
                codeError = if (normalized.length == 6) null else it.codeError,
                submitEnabled = isValidInput(it.phone, normalized),
            )
        }
    }

    fun validatePhone() {
        val snapshot = state.value
        // An empty field is skipped, so a blank phone never shows an error here; submit and
        // sendCode still flag it.
        if (snapshot.phone.isEmpty()) return
        state.update {
            it.copy(
                phoneError = if (isPhoneValid(snapshot.phone)) null else "invalid_phone",
            )
        }
    }

    fun validateCode() {
        val snapshot = state.value
        // Like validatePhone, an empty code is left without an error.
        if (snapshot.code.isEmpty()) return
        state.update {
            it.copy(
                codeError = if (
                    snapshot.code.length != 6
                ) {
                    "invalid_code"
                } else {
                    null
                },
            )
        }
    }

    fun sendCode() {
        val snapshot = state.value
        // A running countdown or a request already in flight blocks the send, so at most one code
        // request exists at a time.
        if (snapshot.sendCodeRemainingSeconds != 0) return
        if (sendCodeJob?.isActive == true) return
        if (!isPhoneValid(snapshot.phone)) {
            state.update { it.copy(phoneError = "invalid_phone") }
            return
        }
        sendCodeJob = viewModelScope.launch {
            // The phone sent is the snapshot taken when sendCode was called, not any later edit.
            val result = repo.sendCnSmsCode(snapshot.phone)
            when (result) {
                is ApiResult.Success -> {
                    state.update { it.copy(codeError = null) }
                    // The countdown starts only on success, so after any failure the user can
                    // retry at once.
                    startCountdown()
                }
                is ApiResult.ApiFailure -> eventChannel.emit(
                    BindPhoneEvent.Toast(result.message ?: "network_offline"),
                )
                is ApiResult.HttpFailure -> eventChannel.emit(BindPhoneEvent.Toast("http_error"))
                is ApiResult.NetworkOffline -> eventChannel.emit(BindPhoneEvent.Toast("network_offline"))
                is ApiResult.UnexpectedError -> {
                    // The warning reaches registered loggers only when logging is enabled or the
                    // debug flag is set.
                    if ((LogRegistry.isEnabled() || LogRegistry.debugFlag) && LogRegistry.loggers().isNotEmpty()) {
                        for (l in LogRegistry.loggers()) {
                            l.w(TAG, "bind phone send code unexpected error", result.throwable)
                        }
                    }
                    eventChannel.emit(BindPhoneEvent.Toast("unexpected_error"))
                }
            }
        }
    }

    private fun startCountdown() {
        // Cancelling the previous loop keeps a single coroutine decrementing the counter.
        autoSendJob?.cancel()
        autoSendJob = viewModelScope.launch {
            state.update {
                it.copy(
                    sendCodeRemainingSeconds = 60,
                    hasSentCodeOnce = true,
                )
            }
            // Starting at 60, each one-second tick subtracts 1; after 60 ticks the value is 0, the
            // loop exits and sendCode is allowed again, while hasSentCodeOnce stays true.
            while (state.value.sendCodeRemainingSeconds > 0) {
                delay(1_000L)
                state.update { it.copy(sendCodeRemainingSeconds = it.sendCodeRemainingSeconds - 1) }
            }
        }
    }

    fun submit() {
        val snapshot = state.value
        // An ongoing submission ignores further taps.
        if (snapshot.isSubmitting) return
        if (!validateInputs(snapshot)) return
        viewModelScope.launch {
            state.update { it.copy(isSubmitting = true) }
            when (
                val result = repo.bindPhoneForSocialLogin(
                    userId = userId,
                    appId = appId,
                    type = loginType,
                    phone = snapshot.phone,
                    code = snapshot.code,
                )
            ) {
                is ApiResult.Success -> {
                    // The login is reported before the events are emitted, so navigation happens
                    // after reporting.
                    coordinator.reportLogin(CnAccountInfoMapper.toLoginPayload(result.data), loginMethod)
                    state.update { it.copy(isSubmitting = false) }
                    eventChannel.emit(BindPhoneEvent.ShowLoginSuccessToast)
                    eventChannel.emit(BindPhoneEvent.NavigateToMain)
                }
                is ApiResult.ApiFailure -> {
                    // Each failure branch tracks the failure with loginMethod, then emitToast
                    // clears isSubmitting so the user can resubmit.
                    LoginPageTracker.trackStateFailed(loginMethod)
                    emitToast(result.message ?: "network_offline")
                }
                is ApiResult.HttpFailure -> {
                    LoginPageTracker.trackStateFailed(loginMethod)
                    emitToast("http_error")
                }
                is ApiResult.NetworkOffline -> {
                    LoginPageTracker.trackStateFailed(loginMethod)
                    emitToast("network_offline")
                }
                is ApiResult.UnexpectedError -> {
                    LoginPageTracker.trackStateFailed(loginMethod)
                    if ((LogRegistry.isEnabled() || LogRegistry.debugFlag) && LogRegistry.loggers().isNotEmpty()) {
                        for (l in LogRegistry.loggers()) {
                            l.w(TAG, "bind phone unexpected error", result.throwable)
                        }
                    }
                    emitToast("unexpected_error")
                }
            }
        }
    }

    /**
     * isSubmitting is cleared before the toast is emitted, so the form is usable again when the
     * message appears.
     */
    private suspend fun emitToast(message: String) {
        state.update { it.copy(isSubmitting = false) }
        eventChannel.emit(BindPhoneEvent.Toast(message))
    }

    /**
     * Checks stop at the first failing field; if both fields are invalid, only phoneError is set
     * this time.
     */
    private fun validateInputs(snapshot: UiState): Boolean {
        if (!isPhoneValid(snapshot.phone)) {
            state.update { it.copy(phoneError = "invalid_phone") }
            return false
        }
        if (snapshot.code.length != 6) {
            state.update { it.copy(codeError = "invalid_code") }
            return false
        }
        return true
    }

    /**
     * Uses the same rules as validateInputs but writes no errors, so it only drives submitEnabled.
     */
    private fun isValidInput(phone: String, code: String): Boolean =
        isPhoneValid(phone) && code.length == 6

    private fun isPhoneValid(phone: String): Boolean =
        phone.isNotEmpty() && PHONE_REGEX.matches(phone)

    /**
     * viewModelScope is also cancelled when the ViewModel is cleared, which stops the send and
     * submit coroutines.
     */
    override fun onCleared() {
        autoSendJob?.cancel()
        super.onCleared()
    }

    companion object {
        // Log tag.
        private const val TAG = "BindPhoneViewModel"

        /**
         * Requires 11 digits, a leading 1 and a second digit from 2 to 9. "13800138000" matches,
         * while "11800138000" and the 10-digit "1380013800" do not.
         */
        private val PHONE_REGEX = Regex("^1[2-9]\\d{9}$")
    }
}
