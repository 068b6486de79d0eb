/*
 * Drives the phone-login start screen: it runs one-key and social logins through AuthRepository
 * and turns each outcome into one-shot Effect values that the screen collects from effects. A
 * separate StateFlow holds whether the protocol is agreed; onSocialLoginClicked reads it, but
 * neither login method checks it. A successful login is reported through LoginReporter before the
 * success toast and NavigateToMain are emitted. Failures are tracked via LoginPageTracker and
 * logged to every LogRegistry sink while logging is on. navigated is a one-way flag that the
 * screen sets through markNavigated.
 */
package com.altavik.feature.login.cn.phonelogin

import app.login2.CnAccountInfoMapper
import com.altavik.feature.login.data.CnAccountInfo
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.altavik.feature.login.repository.ApiResult
import com.altavik.feature.login.repository.AuthRepository
import analytics.LoginReporter
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.landemex.LogRegistry
import app.factory.CnSocialAuthResult
import social.SocialPlatform
import login.tracking.LoginPageTracker

/**
 * repository performs the login calls; coordinator receives the mapped login payload with a source
 * key, either "quick_login" or the platform's trackingKey.
 */
class PhoneLoginStartViewModel(
    private val repository: AuthRepository,
    private val coordinator: LoginReporter
) : ViewModel() {

    /**
     * One-shot commands for the screen; objects carry no data, and the data classes carry what the
     * screen needs to render the toast or the route.
     */
    sealed class Effect {
        data object ShowLoginSuccessToast : Effect()
        /**
         * Only loginByOneKey emits this; social failures use ShowToast instead.
         */
        data object SytaRexFailed : Effect()

        // loginBySocial 路径（结果明确）
        data class ShowToast(val messageKey: String, val platform: SocialPlatform?) : Effect()
        /**
         * userId is an empty string when the server returned no userInfo at all.
         */
        data class NavigateToBindPhone(val userId: String, val platform: SocialPlatform) : Effect()

        // 点击路径（用户意图）：需要同意协议
        data class NeedAgreeProtocolForSocial(val platform: SocialPlatform) : Effect()

        data object NavigateToMain : Effect()
    }

    /**
     * Replay is 0, so effects emitted while nothing collects are lost. The 4 extra slots let emit
     * return without waiting for a slow collector; once they are full, emit suspends and tryEmit
     * returns false, dropping the effect.
     */
    private val _effects = MutableSharedFlow<Effect>(extraBufferCapacity = 4)
    val effects: SharedFlow<Effect> = _effects

    /**
     * Only markNavigated can change this, and it only ever sets it to true, so once set it stays
     * set for the life of the ViewModel.
     */
    var navigated = false
        private set

    fun markNavigated() { navigated = true }

    /**
     * Starts false. agreeProtocol sets it to true and repeated calls change nothing, while
     * toggleProtocolAgreed flips it.
     */
    private val _protocolAgreed = MutableStateFlow(false)
    val protocolAgreed: StateFlow<Boolean> = _protocolAgreed.asStateFlow()

    fun agreeProtocol() {
        _protocolAgreed.value = true
    }

    fun toggleProtocolAgreed() {
        _protocolAgreed.value = !_protocolAgreed.value
    }

    /**
     * Uses tryEmit because this is not a coroutine. When the protocol is already agreed, nothing
     * is emitted here.
     */
    fun onSocialLoginClicked(platform: SocialPlatform) {
        if (!_protocolAgreed.value) {
            _effects.tryEmit(Effect.NeedAgreeProtocolForSocial(platform))
        }
    }

    /**
     * Runs in viewModelScope, so the request is cancelled if the ViewModel is cleared before it
     * completes.
     */
    fun loginByOneKey(token: String) {
        viewModelScope.launch {
            when (val result = repository.loginByOneKey(token)) {
                is ApiResult.Success -> {
                    // The login is reported before any effect is emitted. Because
                    // ShowLoginSuccessToast is emitted before NavigateToMain, a collector sees the
                    // toast first.
                    coordinator.reportLogin(CnAccountInfoMapper.toLoginPayload(result.data), "quick_login")
                    _effects.emit(Effect.ShowLoginSuccessToast)
                    _effects.emit(Effect.NavigateToMain)
                }
                is ApiResult.ApiFailure -> {
                    // Sinks are written to only when there is at least one and logging is enabled
                    // or forced, so forceLogging overrides isEnabled. The message string is built
                    // only inside this guard.
                    if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                        val message = "loginByOneKey api failure: code=${result.code} msg=${result.message}"
                        for (sink in LogRegistry.sinks) {
                            sink.w(TAG, message, null)
                        }
                    }
                    LoginPageTracker.trackStateFailed("quick_login")
                    _effects.emit(Effect.SytaRexFailed)
                }
                is ApiResult.HttpFailure -> {
                    if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                        val message = "loginByOneKey http failure: http=${result.httpCode} code=${result.code} msg=${result.message}"
                        for (sink in LogRegistry.sinks) {
                            sink.w(TAG, message, null)
                        }
                    }
                    LoginPageTracker.trackStateFailed("quick_login")
                    _effects.emit(Effect.SytaRexFailed)
                }
                is ApiResult.NetworkOffline -> {
                    if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                        for (sink in LogRegistry.sinks) {
                            sink.w(TAG, "loginByOneKey network offline", null)
                        }
                    }
                    LoginPageTracker.trackStateFailed("quick_login")
                    _effects.emit(Effect.SytaRexFailed)
                }
                is ApiResult.UnexpectedError -> {
                    // Every non-success branch tracks "quick_login" as failed and emits
                    // SytaRexFailed. Only here the throwable is passed on to the sinks.
                    LoginPageTracker.trackStateFailed("quick_login")
                    val throwable = result.throwable
                    if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                        for (sink in LogRegistry.sinks) {
                            sink.w(TAG, "loginByOneKey unexpected error", throwable)
                        }
                    }
                    _effects.emit(Effect.SytaRexFailed)
                }
            }
        }
    }

    /**
     * Unlike loginByOneKey, every failure here ends in a ShowToast with key "social_login_failed"
     * and the platform, and is tracked under platform.trackingKey.
     */
    fun loginBySocial(platform: SocialPlatform, auth: CnSocialAuthResult) {
        viewModelScope.launch {
            // type and appId come from the platform; the uid, unionId, nickname and avatar come
            // from the third-party auth result.
            when (val result = repository.loginByCnSocial(
                thirdUid = auth.uid,
                type = platform.typeId,
                appId = platform.serverName,
                unionId = auth.unionId,
                nickname = auth.nickname,
                avatar = auth.avatar
            )) {
                is ApiResult.Success -> {
                    // result.data must be a CnAccountInfo here; any other type makes the cast
                    // throw inside the coroutine.
                    val userInfo = (result.data as CnAccountInfo).userInfo
                    // bindPhone counts only when it is exactly true. For example, bindPhone = null
                    // or false, or a missing userInfo, all route to NavigateToBindPhone, with no
                    // tracking, logging or login report.
                    if (userInfo == null || userInfo.bindPhone != true) {
                        _effects.emit(Effect.NavigateToBindPhone(userId = userInfo?.userId.orEmpty(), platform = platform))
                        return@launch
                    }
                    val payload = CnAccountInfoMapper.toLoginPayload(result.data)
                    // isBlank also catches whitespace-only tokens such as "  ". Such a token is
                    // treated as a failed social login, so no report is sent and no navigation
                    // happens.
                    if (payload.accessToken.isBlank()) {
                        LoginPageTracker.trackStateFailed(platform.trackingKey)
                        if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                            val message = "loginByCnSocial blank token platform=${platform.name}"
                            for (sink in LogRegistry.sinks) {
                                sink.w(TAG, message, null)
                            }
                        }
                        _effects.emit(Effect.ShowToast("social_login_failed", platform))
                        return@launch
                    }
                    // Reaching this point needs a bound phone and a non-blank access token.
                    coordinator.reportLogin(payload, platform.trackingKey)
                    _effects.emit(Effect.ShowLoginSuccessToast)
                    _effects.emit(Effect.NavigateToMain)
                }
                is ApiResult.ApiFailure -> {
                    // The network failure branches differ only in the message written to the
                    // sinks; each records the failure before logging.
                    LoginPageTracker.trackStateFailed(platform.trackingKey)
                    if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                        val message = "loginByCnSocial api failure platform=${platform.name} code=${result.code} msg=${result.message}"
                        for (sink in LogRegistry.sinks) {
                            sink.w(TAG, message, null)
                        }
                    }
                    _effects.emit(Effect.ShowToast("social_login_failed", platform))
                }
                is ApiResult.HttpFailure -> {
                    LoginPageTracker.trackStateFailed(platform.trackingKey)
                    if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                        val message = "loginByCnSocial http failure platform=${platform.name} http=${result.httpCode} code=${result.code} msg=${result.message}"
                        for (sink in LogRegistry.sinks) {
                            sink.w(TAG, message, null)
                        }
                    }
                    _effects.emit(Effect.ShowToast("social_login_failed", platform))
                }
                is ApiResult.NetworkOffline -> {
                    LoginPageTracker.trackStateFailed(platform.trackingKey)
                    if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                        val message = "loginByCnSocial network offline platform=${platform.name}"
                        for (sink in LogRegistry.sinks) {
                            sink.w(TAG, message, null)
                        }
                    }
                    _effects.emit(Effect.ShowToast("social_login_failed", platform))
                }
                is ApiResult.UnexpectedError -> {
                    LoginPageTracker.trackStateFailed(platform.trackingKey)
                    val throwable = result.throwable
                    if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                        val message = "loginByCnSocial unexpected error platform=${platform.name}"
                        for (sink in LogRegistry.sinks) {
                            sink.w(TAG, message, throwable)
                        }
                    }
                    _effects.emit(Effect.ShowToast("social_login_failed", platform))
                }
            }
        }
    }

    companion object {
        /**
         * Tag passed to every sink.w call in this class.
         */
        private const val TAG = "PhoneLoginStartVM"
    }
}
