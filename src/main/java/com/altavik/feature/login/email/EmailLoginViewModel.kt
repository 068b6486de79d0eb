/*
 * Drives an email-plus-code login screen. Input handlers trim and store the email and code in one
 * UiState flow and recompute whether submit is allowed, while the validate methods attach error
 * keys. sendEmailCode requests a code and, on success, runs a 60-second countdown that blocks
 * resending. loginByEmail submits the pair and turns each ApiResult case into either success
 * effects or a codeError. Toasts and navigation go out through a separate SharedFlow, and the
 * countdown job is cancelled when the ViewModel is cleared.
 */
package com.altavik.feature.login.email

import analytics.LoginReporter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.landemex.LogRegistry
import app.login2.UserInfoMapper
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
import login.tracking.LoginPageTracker

/**
 * 邮箱登录页面 ViewModel
 */
class EmailLoginViewModel(
    private val repository: AuthRepository,
    private val coordinator: LoginReporter
) : ViewModel() {

    companion object {
        private val EMAIL_PATTERN = Regex("[\\w.+\\-]+@[\\w\\-]+(\\.[A-Za-z]{2,})+")
    }

    /**
     * Every change goes through copy inside update, so updates from different coroutines don't
     * lose each other's fields.
     */
    data class UiState(
        val email: String = "",
        val code: String = "",
        val emailError: String? = null,
        val codeError: String? = null,
        val submitEnabled: Boolean = false,
        val sendCodeRemainingSeconds: Int = 0,
        // 是否已成功发送过验证码（至少触发过一次倒计时）
        val hasSentCodeOnce: Boolean = false,
        // 是否正在发送验证码
        val isSendingCode: Boolean = false,
        // 是否正在提交登录
        val isSubmitting: Boolean = false
    )

    sealed class UiEffect {
        data class Toast(val msg: String) : UiEffect()
        data object ShowLoginSuccessToast : UiEffect()  // 登录成功提示
        data object NavigateToMain : UiEffect()
    }

    private val mutableState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = mutableState.asStateFlow()

    /**
     * There is no replay, and up to four effects are buffered for slow collectors. With no
     * collector, an emission is dropped rather than queued.
     */
    private val eventChannel = MutableSharedFlow<UiEffect>(extraBufferCapacity = 4)
    val events: SharedFlow<UiEffect> = eventChannel

    // 倒计时任务
    private var countdownJob: Job? = null

    /** 验证邮箱格式 */
    private fun isValidEmail(email: String): Boolean = email.isNotEmpty() && EMAIL_PATTERN.matches(email)

    /** 验证邮箱和验证码格式 */
    private fun isValidForm(email: String, code: String): Boolean =
        isValidEmail(email) && code.length == 6

    /** 重置发送验证码状态 */
    fun resetState() {
        // Only clears the sending flag. The countdown and error fields are left as they are.
        mutableState.update {
            it.copy(isSendingCode = false)
        }
    }

    /** 更新邮箱输入 */
    fun onEmailChanged(email: String) {
        // Trimming keeps surrounding spaces out of the stored email, since the regex would reject
        // them.
        val trimmed = email.trim()
        // An existing error clears once the text becomes valid, but typing never raises a new one;
        // that is left to validateEmail.
        mutableState.update {
            it.copy(
                email = trimmed,
                emailError = if (isValidEmail(trimmed)) null else it.emailError,
                submitEnabled = isValidForm(trimmed, it.code)
            )
        }
    }

    /** 验证邮箱 */
    fun validateEmail() {
        val email = mutableState.value.email
        // A blank field gets no error.
        if (email.isEmpty()) return
        
        val emailError = if (isValidEmail(email)) null else "invalid_email"
        mutableState.update {
            it.copy(emailError = emailError)
        }
    }

    /** 更新验证码输入 */
    fun onCodeChanged(code: String) {
        val trimmed = code.trim()
        mutableState.update {
            it.copy(
                code = trimmed,
                codeError = if (trimmed.length == 6) null else it.codeError,
                submitEnabled = isValidForm(it.email, trimmed)
            )
        }
    }

    /** 验证验证码 */
    fun validateCode() {
        val code = mutableState.value.code
        if (code.isEmpty()) return
        
        // Only the length is checked, so "12345" gets invalid_code and any six characters clear
        // it.
        val codeError = if (code.length == 6) null else "invalid_code"
        mutableState.update {
            it.copy(codeError = codeError)
        }
    }

    /** 发送邮箱验证码 */
    fun sendEmailCode() {
        val state = mutableState.value
        // Blocks a second request while one is in flight or while the countdown is above zero.
        if (state.isSendingCode || state.sendCodeRemainingSeconds != 0) return

        if (!isValidEmail(state.email)) {
            mutableState.update {
                it.copy(emailError = "invalid_email")
            }
            return
        }

        // Set before launching, so the guard above rejects repeat taps. startCountdown clears it
        // on success and resetState clears it on failure.
        mutableState.update {
            it.copy(isSendingCode = true)
        }
        
        // 埋点：点击获取验证码
        LoginPageTracker.trackGetCodeClick()

        viewModelScope.launch {
            when (val result = repository.sendEmailCode(state.email)) {
                is ApiResult.Success -> {
                    mutableState.update {
                        it.copy(codeError = null)
                    }
                    startCountdown()
                }
                is ApiResult.ApiFailure -> {
                    resetState()
                    // A null API message falls back to the network_offline key.
                    eventChannel.emit(UiEffect.Toast(result.message ?: "network_offline"))
                }
                is ApiResult.HttpFailure -> {
                    resetState()
                    // A null or blank message becomes text with the status code, e.g. 500 gives
                    // "Server error (500)".
                    eventChannel.emit(
                        UiEffect.Toast(result.message?.takeIf { it.isNotBlank() } ?: "Server error (${result.code})")
                    )
                }
                is ApiResult.NetworkOffline -> {
                    resetState()
                    eventChannel.emit(UiEffect.Toast("network_offline"))
                }
                is ApiResult.UnexpectedError -> {
                    resetState()
                    val throwable = result.throwable
                    // Warnings reach every registered logger only when logging is on or forced.
                    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        for (logger in LogRegistry.loggers()) {
                            logger.w("EmailLoginViewModel", "sendEmailCode unexpected error", throwable)
                        }
                    }
                    eventChannel.emit(UiEffect.Toast("unexpected_error"))
                }
            }
        }
    }

    /** 开始倒计时 */
    private fun startCountdown() {
        // Cancelling any earlier job keeps a single countdown ticking.
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            // Sets 60, records that a code was sent and ends the sending state in one update.
            mutableState.update {
                it.copy(sendCodeRemainingSeconds = 60, hasSentCodeOnce = true, isSendingCode = false)
            }
            // Decrements once per second, so 60 reaches 0 after 60 ticks and sendEmailCode is
            // allowed again.
            while (mutableState.value.sendCodeRemainingSeconds > 0) {
                delay(1000)
                mutableState.update {
                    it.copy(sendCodeRemainingSeconds = it.sendCodeRemainingSeconds - 1)
                }
            }
        }
    }

    /** 邮箱登录 */
    fun loginByEmail() {
        val state = mutableState.value
        if (state.isSubmitting) return
        
        // On an invalid form, only the failing fields get error keys; passing fields keep their
        // current error.
        if (!state.submitEnabled) {
            mutableState.update {
                it.copy(
                    emailError = if (isValidEmail(state.email)) it.emailError else "invalid_email",
                    codeError = if (state.code.length == 6) it.codeError else "invalid_code"
                )
            }
            return
        }

        viewModelScope.launch {
            // Raised inside the coroutine and lowered again in every branch below.
            mutableState.update { it.copy(isSubmitting = true) }

            // Uses the email and code from the snapshot taken at the tap, not anything typed
            // later.
            when (val result = repository.loginByEmail(state.email, state.code)) {
                is ApiResult.Success -> {
                    // The login is tracked and reported with source "email" before the state
                    // resets. The success toast is emitted before navigation, so collectors see
                    // them in that order.
                    LoginPageTracker.trackContinueClick()
                    val payload = UserInfoMapper.toLoginPayload(result.data)
                    coordinator.reportLogin(payload, "email")
                    mutableState.update { it.copy(isSubmitting = false) }
                    eventChannel.emit(UiEffect.ShowLoginSuccessToast)
                    eventChannel.emit(UiEffect.NavigateToMain)
                }
                is ApiResult.ApiFailure -> {
                    LoginPageTracker.trackStateFailed("email")
                    mutableState.update {
                        // Login failures are shown through codeError rather than a toast.
                        it.copy(codeError = result.message ?: "network_offline", isSubmitting = false)
                    }
                }
                is ApiResult.HttpFailure -> {
                    LoginPageTracker.trackStateFailed("email")
                    mutableState.update {
                        // Always uses the http_error key, whatever the server message says.
                        it.copy(codeError = "http_error", isSubmitting = false)
                    }
                }
                is ApiResult.NetworkOffline -> {
                    LoginPageTracker.trackStateFailed("email")
                    mutableState.update {
                        it.copy(codeError = "network_offline", isSubmitting = false)
                    }
                }
                is ApiResult.UnexpectedError -> {
                    LoginPageTracker.trackStateFailed("email")
                    val throwable = result.throwable
                    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        for (logger in LogRegistry.loggers()) {
                            logger.w("EmailLoginViewModel", "loginByEmail unexpected error", throwable)
                        }
                    }
                    mutableState.update {
                        it.copy(codeError = "unexpected_error", isSubmitting = false)
                    }
                }
            }
        }
    }

    override fun onCleared() {
        // Stops the countdown before the scope is torn down.
        countdownJob?.cancel()
        super.onCleared()
    }
}
