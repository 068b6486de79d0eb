/*
 * Drives the change-password screen: the screen pushes each field edit in, and the view model
 * keeps one `UiState` and emits one-off toasts and a success event. `sendCode` validates the
 * phone, requests an SMS code and, on success, starts a one-minute countdown that blocks
 * resending. `submitPasswordChange` validates phone, code and password locally, then calls the
 * repository and, on success, stores the phone on the account. Both requests read a snapshot of
 * the state taken when called, so edits made while a request runs do not change it.
 */
package com.altavik.feature.login.cn.changepassword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.login2.AccountRepository
import com.altavik.feature.login.repository.ApiResult
import com.altavik.feature.login.repository.AuthRepository
import com.altavik.feature.login.repository.toErrorKey
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * View model of ChangePasswordActivity: sets a new password for a phone number with an SMS code.
 * The phone is prefilled from the stored profile.
 */
class ChangePasswordViewModel(
    private val repository: AuthRepository,
    private val accountStore: AccountRepository,
) : ViewModel() {

    /**
     * `sendCodeRemainingSeconds` above zero means the countdown is running. `hasSentCodeOnce`
     * stays true after the first successful send, even after the countdown ends.
     */
    data class UiState(
        val phone: String = "",
        val code: String = "",
        val password: String = "",
        val confirmPassword: String = "",
        val sendCodeRemainingSeconds: Int = 0,
        val hasSentCodeOnce: Boolean = false,
        val isSendingCode: Boolean = false,
        val showPassword: Boolean = false,
        val isSubmitting: Boolean = false,
    ) {
        /**
         * Only checks that the four fields are non-empty; their formats are checked by
         * `submitPasswordChange`.
         */
        val submitEnabled: Boolean
            get() = phone.isNotEmpty() && code.isNotEmpty() && password.isNotEmpty() && confirmPassword.isNotEmpty()
    }

    /** Toast carries an error key ("invalid_phone", "network_offline"...) or a server message. */
    sealed class UiEvent {
        data class Toast(val message: String) : UiEvent()
        data object Success : UiEvent()
    }

    /**
     * The phone starts from the stored profile, or empty when there is no profile or phone.
     */
    private val mutableState = MutableStateFlow(UiState(phone = accountStore.getUserInfo()?.phone.orEmpty()))
    val state: StateFlow<UiState> = mutableState.asStateFlow()

    /**
     * With no replay, events emitted while nothing collects are dropped, not kept for a later
     * collector. The buffer of 4 lets `tryEmit` succeed without suspending while collectors keep
     * up.
     */
    private val eventFlow = MutableSharedFlow<UiEvent>(extraBufferCapacity = 4)
    val events: SharedFlow<UiEvent> = eventFlow

    private var countdownJob: Job? = null

    /**
     * Spaces are stripped, so an entry such as `138 0000 0000` becomes `13800000000` and matches
     * the 11-digit pattern.
     */
    fun onPhoneChanged(value: String) = mutableState.update { it.copy(phone = value.replace(" ", "")) }

    fun onCodeChanged(value: String) = mutableState.update { it.copy(code = value.trim()) }

    fun onPasswordChanged(value: String) = mutableState.update { it.copy(password = value) }

    fun onConfirmPasswordChanged(value: String) = mutableState.update { it.copy(confirmPassword = value) }

    fun togglePasswordVisibility() = mutableState.update { it.copy(showPassword = !it.showPassword) }

    fun sendCode() {
        val snapshot = mutableState.value
        // Ignored while a send is in flight or the countdown is above zero.
        if (snapshot.isSendingCode || snapshot.sendCodeRemainingSeconds != 0) return
        if (!PHONE_PATTERN.matches(snapshot.phone)) {
            eventFlow.tryEmit(UiEvent.Toast("invalid_phone"))
            return
        }
        // Cleared by `startCountdown` on success, or by the failure branch below.
        mutableState.update { it.copy(isSendingCode = true) }
        viewModelScope.launch {
            val result = repository.sendCnSmsCode(snapshot.phone)
            if (result is ApiResult.Success) {
                startCountdown()
            } else {
                mutableState.update { it.copy(isSendingCode = false) }
                eventFlow.emit(UiEvent.Toast(result.toErrorKey(TAG, "sendCode")))
            }
        }
    }

    /**
     * Cancels any earlier countdown first, so two loops never decrement together. Starting from
     * 60, the loop waits a second per step and reaches 0 after about 60 s, after which `sendCode`
     * works again.
     */
    private fun startCountdown() {
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            mutableState.update { it.copy(sendCodeRemainingSeconds = COUNTDOWN_SECONDS, hasSentCodeOnce = true, isSendingCode = false) }
            while (mutableState.value.sendCodeRemainingSeconds > 0) {
                delay(1000)
                mutableState.update { it.copy(sendCodeRemainingSeconds = it.sendCodeRemainingSeconds - 1) }
            }
        }
    }

    fun submitPasswordChange() {
        val snapshot = mutableState.value
        if (snapshot.isSubmitting) return
        // Checks run in this order and the first failure wins. For a valid phone with code
        // `12345`, the toast is `invalid_code`. With code `123456` and password `abcdefgh`, it is
        // `password_format`, since the pattern needs 8 to 20 characters with at least one letter
        // and one digit.
        val error = when {
            !PHONE_PATTERN.matches(snapshot.phone) -> "invalid_phone"
            snapshot.code.length != CODE_LENGTH -> "invalid_code"
            !PASSWORD_PATTERN.matches(snapshot.password) -> "password_format"
            snapshot.password != snapshot.confirmPassword -> "password_mismatch"
            else -> null
        }
        if (error != null) {
            eventFlow.tryEmit(UiEvent.Toast(error))
            return
        }
        mutableState.update { it.copy(isSubmitting = true) }
        viewModelScope.launch {
            val result = repository.changeCnPassword(snapshot.phone, snapshot.code, snapshot.password)
            // Cleared before either event is emitted, so the screen can submit again after a
            // failure.
            mutableState.update { it.copy(isSubmitting = false) }
            if (result is ApiResult.Success) {
                // Only on success is the stored profile's phone replaced with the one just used.
                accountStore.updatePhone(snapshot.phone)
                eventFlow.emit(UiEvent.Success)
            } else {
                eventFlow.emit(UiEvent.Toast(result.toErrorKey(TAG, "changePassword")))
            }
        }
    }


    /**
     * Stops the countdown when the view model goes away.
     */
    override fun onCleared() {
        countdownJob?.cancel()
        super.onCleared()
    }

    companion object {
        private const val TAG = "ChangePassword"
        private const val CODE_LENGTH = 6
        private const val COUNTDOWN_SECONDS = 60
        /**
         * `matches` needs the whole string to fit: 11 digits starting with 1.
         */
        private val PHONE_PATTERN = Regex("1\\d{10}")
        private val PASSWORD_PATTERN = Regex("(?=.*[A-Za-z])(?=.*\\d).{8,20}")
    }
}
