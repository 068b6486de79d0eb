/*
 * Keeps the list of third-party account bind rows as a StateFlow, and sends one-shot toasts and
 * the bind-success prompt on a SharedFlow. The rows come from a PermissionRequester. Bind and
 * unbind set the operating flag, call the service, reload the rows through loadRows on success,
 * clear the flag and then emit an effect. unbindProfile looks up the matching row's thirdAuthId,
 * checks loadResult for it, then sends the profile's nickname and avatar to the SdkApi. When a
 * service cannot be found, loading ends with no rows and the actions return early.
 */
package com.altavik.feature.setting.accountbind

import app.account.AuthResult
import app.account.PermissionRequester
import app.account.ThirdAccountBindItem
import app.account.ThirdAccountBindProfile
import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.therouter.TheRouter
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.result.Result
import app.result.SdkApi

/**
 * Loads the account bind rows and runs bind / unbind actions for them.
 */
class AccountBindViewModel @Inject constructor() : ViewModel() {

    /**
     * Both getters look the service up again on every access, and runCatching turns a failed
     * lookup into null.
     */
    private val accountService: SdkApi? get() = runCatching { TheRouter.get(SdkApi::class.java) }.getOrNull()
    private val bindService: PermissionRequester? get() = runCatching { TheRouter.get(PermissionRequester::class.java) }.getOrNull()

    private val _uiState = MutableStateFlow(UiState())
    val uiStateFlow: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * There is no replay, so an effect emitted while nothing collects is lost; while a collector
     * exists, up to 8 effects can wait without the emitter suspending.
     */
    private val _effects = MutableSharedFlow<UiEffect>(extraBufferCapacity = 8)
    val effectFlow: SharedFlow<UiEffect> = _effects.asSharedFlow()

    fun loadProfiles(showLoading: Boolean = true) {
        // The service is read once before launching, so the whole load uses one instance.
        val service = bindService
        viewModelScope.launch {
            if (showLoading) {
                // This replaces the whole state, so old rows, the error flag and the operating
                // flag are all reset.
                _uiState.value = UiState(loading = true)
            }
            if (service == null) {
                _uiState.value = UiState(loading = false, rows = emptyList())
                return@launch
            }
            // Unsupported counts as "no rows", not as an error; any other non-success result sets
            // error and shows a toast.
            when (val outcome = service.checkStatus()) {
                is AuthResult.Success -> {
                    _uiState.value = UiState(loading = false, rows = outcome.data as List<ThirdAccountBindItem>)
                }
                is AuthResult.Unsupported -> {
                    _uiState.value = UiState(loading = false, rows = emptyList())
                }
                else -> {
                    _uiState.value = UiState(loading = false, error = true)
                    _effects.emit(UiEffect.LoadFailureToast)
                }
            }
        }
    }

    fun bindRow(activity: Activity, row: ThirdAccountBindItem) {
        val service = bindService ?: return
        // While a bind or unbind is in progress, new requests are ignored; the flag is set inside
        // the coroutine that follows.
        if (_uiState.value.operating) return
        viewModelScope.launch {
            _uiState.update { it.copy(operating = true) }
            when (val result = service.requestPermission(activity, row.type)) {
                is AuthResult.Success -> {
                    // The rows are reloaded before operating is cleared, so the list is already
                    // current when actions are allowed again; loadRows may emit LoadFailureToast
                    // before the success effect.
                    loadRows(service)
                    _uiState.update { it.copy(operating = false) }
                    _effects.emit(UiEffect.ShowBindSuccess(result.data as ThirdAccountBindProfile))
                }
                is AuthResult.NotInstalled -> {
                    _uiState.update { it.copy(operating = false) }
                    _effects.emit(UiEffect.Toast(BindOutcome.NotInstalled(result.type)))
                }
                is AuthResult.Unsupported -> {
                    _uiState.update { it.copy(operating = false) }
                    _effects.emit(UiEffect.Toast(BindOutcome.Unsupported))
                }
                is AuthResult.AuthFailure -> {
                    _uiState.update { it.copy(operating = false) }
                    _effects.emit(UiEffect.Toast(BindOutcome.BindAuthFailure(result.appName, result.message)))
                }
                is AuthResult.Failure -> {
                    _uiState.update { it.copy(operating = false) }
                    _effects.emit(UiEffect.Toast(BindOutcome.BindFailure))
                }
                // requestPermission can return null, which is handled the same way as a plain
                // Failure.
                null -> {
                    _uiState.update { it.copy(operating = false) }
                    _effects.emit(UiEffect.Toast(BindOutcome.BindFailure))
                }
            }
        }
    }

    fun unbindRow(activity: Activity, row: ThirdAccountBindItem) {
        val service = bindService ?: return
        if (_uiState.value.operating) return
        viewModelScope.launch {
            _uiState.update { it.copy(operating = true) }
            when (val result = service.showRationale(activity, row.type)) {
                is AuthResult.Success -> {
                    loadRows(service)
                    _uiState.update { it.copy(operating = false) }
                    // The settings screen opens after the rows are reloaded and the flag is
                    // cleared, and before the success toast.
                    service.openSettings(activity, row.type)
                    _effects.emit(UiEffect.Toast(BindOutcome.UnbindSuccess(row.name)))
                }
                is AuthResult.Unsupported -> {
                    _uiState.update { it.copy(operating = false) }
                    _effects.emit(UiEffect.Toast(BindOutcome.Unsupported))
                }
                is AuthResult.Failure,
                is AuthResult.AuthFailure,
                is AuthResult.NotInstalled,
                null,
                -> {
                    _uiState.update { it.copy(operating = false) }
                    _effects.emit(UiEffect.Toast(BindOutcome.UnbindFailure))
                }
            }
        }
    }

    fun unbindProfile(profile: ThirdAccountBindProfile) {
        val service = bindService ?: return
        // The row is matched by type; if no row matches, -1 is passed to loadResult as the id.
        val row = _uiState.value.rows.firstOrNull { it.type == profile.type }
        val sourceId = row?.thirdAuthId ?: -1
        viewModelScope.launch {
            // A non-success result from loadResult stops here; null nickname or avatar become
            // empty strings. Neither branch changes the state or emits an effect.
            if (service.loadResult(sourceId) !is AuthResult.Success) return@launch
            accountService
                ?.submitQuery(profile.nickName ?: "", profile.avatar ?: "")
                ?.takeIf { it == Result.Success }
                ?: return@launch
        }
    }

    /**
     * This uses copy, so it keeps the operating flag and leaves the existing rows in place on
     * failure. Unlike loadProfiles, it treats Unsupported as an error.
     */
    private suspend fun loadRows(service: PermissionRequester) {
        when (val outcome = service.checkStatus()) {
            is AuthResult.Success -> _uiState.update {
                it.copy(loading = false, error = false, rows = outcome.data as List<ThirdAccountBindItem>)
            }
            else -> {
                _uiState.update { it.copy(loading = false, error = true) }
                _effects.emit(UiEffect.LoadFailureToast)
            }
        }
    }

    /**
     * Outcome of a bind or unbind action, shown to the user as a toast.
     */
    sealed class BindOutcome {
        data class NotInstalled(val type: Int) : BindOutcome()
        data class BindAuthFailure(val appName: String, val message: String?) : BindOutcome()
        data object Unsupported : BindOutcome()
        data object BindFailure : BindOutcome()
        data class UnbindSuccess(val rowName: String) : BindOutcome()
        data object UnbindFailure : BindOutcome()
    }

    /**
     * loading defaults to true, so the screen shows loading until the first load finishes.
     */
    data class UiState(
        val loading: Boolean = true,
        val operating: Boolean = false,
        val error: Boolean = false,
        val rows: List<ThirdAccountBindItem> = emptyList(),
    ) {
        /**
         * isIdle does not look at operating, so it can be true while a bind or unbind is still
         * running.
         */
        val isIdle get() = !loading && !error
    }

    /**
     * Effects are sent once and never stored in the state, so a configuration change does not show
     * them again.
     */
    sealed class UiEffect {
        data class Toast(val message: BindOutcome) : UiEffect()
        data class ShowBindSuccess(val profile: ThirdAccountBindProfile) : UiEffect()
        data object LoadFailureToast : UiEffect()
    }
}
