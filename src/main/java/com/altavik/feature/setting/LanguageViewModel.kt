/*
 * Holds the language screen state and sends a chosen language to the server. setSelectedTag seeds
 * the current tag. changeLanguage marks the tag as loading and calls LanguageRepository. On
 * success it commits the tag, saves it through AppLocaleManager and posts LocaleChanged on the
 * EventBus. On failure it clears loading and emits Failed on eventFlow.
 */
package com.altavik.feature.setting

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import eventbus.EventBus
import app.common.ids.AppLocaleManager
import events.LocaleChanged
import java.util.Locale
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LanguageViewModel(
    private val repository: LanguageRepository,
) : ViewModel() {

    data class UiState(
        val selectedTag: String = "en",
        val loadingTag: String? = null,
    )

    sealed class LanguageResult {
        data class Failed(val message: String?) : LanguageResult()
    }

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * There is no replay, so a failure emitted while nothing collects is lost; the extra capacity
     * lets emit return at once for up to four undelivered events.
     */
    private val _eventFlow = MutableSharedFlow<LanguageResult>(extraBufferCapacity = 4)
    val eventFlow: SharedFlow<LanguageResult> = _eventFlow.asSharedFlow()

    /**
     * Makes setSelectedTag take effect only on its first call, so later calls cannot overwrite a
     * tag committed by changeLanguage.
     */
    private var initialized = false

    fun setSelectedTag(tag: String) {
        if (!initialized) {
            initialized = true
            _uiState.update { it.copy(selectedTag = tag) }
        }
    }

    fun changeLanguage(tag: String, serverCode: String) {
        val current = _uiState.value
        // A non-null loadingTag means a request is in flight, so only one runs at a time; picking
        // the already selected tag does nothing.
        if (current.loadingTag != null) return
        if (tag == current.selectedTag) return

        _uiState.update { it.copy(loadingTag = tag) }

        viewModelScope.launch {
            when (val result = repository.updateLanguage(serverCode)) {
                is UpdateResult.Success -> {
                    // selectedTag changes only after the server accepts serverCode, so a failure
                    // leaves the previous selection in place.
                    _uiState.update { it.copy(selectedTag = tag, loadingTag = null) }
                    AppLocaleManager.saveLocaleTag(tag)
                    val locale = Locale.forLanguageTag(tag)
                    EventBus.post(LocaleChanged(locale))
                }
                is UpdateResult.Failure -> {
                    _uiState.update { it.copy(loadingTag = null) }
                    _eventFlow.emit(LanguageResult.Failed(result.message))
                }
            }
        }
    }
}
