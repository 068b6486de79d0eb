package com.altavik.feature.login.cn.phonelogin

import analytics.LoginReporter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.login2.AccountRepository
import app.login2.CnAccountInfoMapper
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
import login.tracking.LoginPageTracker

/**
 * View model of PhoneLoginFragment: sign in with phone and SMS code (VERIFY_CODE), with phone and
 * password (PASSWORD), or set a new password with an SMS code and sign in (REGISTER, reached
 * from "set password" and "forgot password").
 */
class FolderActions(
    private val repository: AuthRepository,
    private val coordinator: LoginReporter,
    private val accountStore: AccountRepository,
) : ViewModel() {

    /** Stage of the page; decides which rows are shown and what submit does. */
    enum class OutlineUiStateError {
        VERIFY_CODE,
        PASSWORD,
        REGISTER,
    }

    /**
     * Error fields hold a key ("invalid_phone", "network_offline"...) that the fragment localizes,
     * or a server message shown as it is.
     */
    data class OutlineUiState(
        val stage: OutlineUiStateError = OutlineUiStateError.VERIFY_CODE,
        val phone: String = "",
        val code: String = "",
        val password: String = "",
        val passwordConfirm: String = "",
        val topMessage: String? = null,
        val bottomMessage: String? = null,
        val countdown: Int = 0,
        val canResend: Boolean = false,
        val isPasswordVisible: Boolean = false,
        val loading: Boolean = false,
        val agreed: Boolean = false,
    ) {
        val showBack: Boolean get() = stage != OutlineUiStateError.VERIFY_CODE
        val showEyeOpen: Boolean get() = isPasswordVisible
        val valid: Boolean
            get() = isValidPhone(phone) && when (stage) {
                OutlineUiStateError.VERIFY_CODE -> code.length == CODE_LENGTH
                OutlineUiStateError.PASSWORD -> password.isNotEmpty()
                OutlineUiStateError.REGISTER -> code.length == CODE_LENGTH && password.isNotEmpty() && passwordConfirm.isNotEmpty()
            }
    }

    /** One-shot events for the fragment. */
    sealed class OutlineUiStateLoading {
        data object NavigateToMain : OutlineUiStateLoading()
        data object ShowToast : OutlineUiStateLoading()
        data object ShowAgreementDialog : OutlineUiStateLoading()
        data class ShowError(val key: String) : OutlineUiStateLoading()
    }

    private val mutableState = MutableStateFlow(OutlineUiState())
    val uiState: StateFlow<OutlineUiState> = mutableState.asStateFlow()

    private val eventFlow = MutableSharedFlow<OutlineUiStateLoading>(extraBufferCapacity = 4)
    val events: SharedFlow<OutlineUiStateLoading> = eventFlow

    private var countdownJob: Job? = null

    fun setAgreed(agreed: Boolean) = mutableState.update { it.copy(agreed = agreed) }

    fun onAgreementAccepted() = setAgreed(true)

    fun onPhoneChanged(value: String) {
        val phone = value.replace(" ", "")
        mutableState.update { it.copy(phone = phone, topMessage = if (isValidPhone(phone)) null else it.topMessage) }
    }

    fun onPhoneFocusLost() {
        val phone = mutableState.value.phone
        if (phone.isNotEmpty() && !isValidPhone(phone)) {
            mutableState.update { it.copy(topMessage = "invalid_phone") }
        }
    }

    fun onCodeChanged(value: String) {
        val code = value.trim()
        mutableState.update { it.copy(code = code, bottomMessage = if (code.length == CODE_LENGTH) null else it.bottomMessage) }
    }

    fun onCodeFocusLost() {
        val code = mutableState.value.code
        if (code.isNotEmpty() && code.length != CODE_LENGTH) {
            mutableState.update { it.copy(bottomMessage = "invalid_code") }
        }
    }

    fun onPasswordChanged(value: String) = mutableState.update { it.copy(password = value) }

    fun onPasswordConfirmChanged(value: String) = mutableState.update { it.copy(passwordConfirm = value) }

    fun onTogglePasswordVisibility() = mutableState.update { it.copy(isPasswordVisible = !it.isPasswordVisible) }

    fun onPasswordEyeClick() = onTogglePasswordVisibility()

    fun onSwitchToPassword() = toStage(OutlineUiStateError.PASSWORD)

    /** "Set password" and "forgot password" both lead to REGISTER. */
    fun onOpenAlternate() = toStage(OutlineUiStateError.REGISTER)

    /** Back from PASSWORD or REGISTER returns to the code stage. */
    fun onBack() = toStage(OutlineUiStateError.VERIFY_CODE)

    private fun toStage(stage: OutlineUiStateError) {
        mutableState.update { it.copy(stage = stage, topMessage = null, bottomMessage = null, password = "", passwordConfirm = "") }
    }

    /** Sends (or sends again) the SMS code; ignored while the countdown runs. */
    fun onResend() {
        val state = mutableState.value
        if (state.countdown > 0 || state.loading) return
        if (!isValidPhone(state.phone)) {
            mutableState.update { it.copy(topMessage = "invalid_phone") }
            return
        }
        LoginPageTracker.trackGetCodeClick()
        mutableState.update { it.copy(loading = true, topMessage = null) }
        viewModelScope.launch {
            val result = repository.sendCnSmsCode(state.phone)
            mutableState.update { it.copy(loading = false) }
            when (result) {
                is ApiResult.Success -> startCountdown()
                else -> eventFlow.emit(OutlineUiStateLoading.ShowError(result.toErrorKey(TAG, "sendCnSmsCode")))
            }
        }
    }

    private fun startCountdown() {
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            mutableState.update { it.copy(countdown = COUNTDOWN_SECONDS, canResend = true, bottomMessage = null) }
            while (mutableState.value.countdown > 0) {
                delay(1000)
                mutableState.update { it.copy(countdown = it.countdown - 1) }
            }
        }
    }

    /**
     * Without the agreement the fragment is asked to show the agreement dialog; accepting it
     * calls onAgreementAccepted and onSubmit again.
     */
    fun onSubmit() {
        val state = mutableState.value
        if (state.loading) return
        if (!state.agreed) {
            eventFlow.tryEmit(OutlineUiStateLoading.ShowAgreementDialog)
            return
        }
        val phoneError = if (isValidPhone(state.phone)) null else "invalid_phone"
        val codeNeeded = state.stage != OutlineUiStateError.PASSWORD
        val codeError = if (codeNeeded && state.code.length != CODE_LENGTH) "invalid_code" else null
        val passwordError = when {
            state.stage == OutlineUiStateError.VERIFY_CODE -> null
            state.stage == OutlineUiStateError.PASSWORD -> if (state.password.isEmpty()) "invalid_password" else null
            !isValidPassword(state.password) -> "invalid_password"
            state.password != state.passwordConfirm -> "password_mismatch"
            else -> null
        }
        if (phoneError != null || codeError != null || passwordError != null) {
            mutableState.update { it.copy(topMessage = phoneError ?: passwordError, bottomMessage = codeError) }
            return
        }
        val method = when (state.stage) {
            OutlineUiStateError.VERIFY_CODE -> "sms"
            OutlineUiStateError.PASSWORD -> "password"
            OutlineUiStateError.REGISTER -> "set_password"
        }
        mutableState.update { it.copy(loading = true, topMessage = null, bottomMessage = null) }
        viewModelScope.launch {
            val result = when (state.stage) {
                OutlineUiStateError.VERIFY_CODE -> repository.loginByCnSms(state.phone, state.code)
                OutlineUiStateError.PASSWORD -> repository.loginByCnAccount(state.phone, state.password)
                OutlineUiStateError.REGISTER -> repository.changeCnPasswordVerified(state.phone, state.code, state.password)
            }
            when (result) {
                is ApiResult.Success -> {
                    LoginPageTracker.trackContinueClick()
                    coordinator.reportLogin(CnAccountInfoMapper.toLoginPayload(result.data), method)
                    accountStore.updatePhone(state.phone)
                    mutableState.update { it.copy(loading = false) }
                    eventFlow.emit(OutlineUiStateLoading.ShowToast)
                    eventFlow.emit(OutlineUiStateLoading.NavigateToMain)
                }
                else -> {
                    LoginPageTracker.trackStateFailed(method)
                    mutableState.update { it.copy(loading = false, topMessage = result.toErrorKey(TAG, method)) }
                }
            }
        }
    }


    override fun onCleared() {
        countdownJob?.cancel()
        super.onCleared()
    }

    companion object {
        private const val TAG = "PhoneLogin"
        private const val CODE_LENGTH = 6
        private const val COUNTDOWN_SECONDS = 60
        private val PHONE_PATTERN = Regex("1\\d{10}")
        private val PASSWORD_PATTERN = Regex("(?=.*[A-Za-z])(?=.*\\d).{8,20}")

        fun isValidPhone(phone: String): Boolean = PHONE_PATTERN.matches(phone)

        fun isValidPassword(password: String): Boolean = PASSWORD_PATTERN.matches(password)
    }
}
