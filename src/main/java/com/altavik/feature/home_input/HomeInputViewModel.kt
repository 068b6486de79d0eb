package com.altavik.feature.home_input

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.input.ChatInputState
import app.home.input2.HomeInputOpenRequest
import app.home.input.HomeInputUiState
import app.setup.SetupSession
import com.cybetor.core.models.model_selector.AgentModeSwitchResult
import domain.AgentContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * Holds the home input's state: the input bar, the saved draft, the chosen agent mode and model,
 * and the template previews shown per scene. The app component builds it with the application
 * context and the setup session.
 */
class HomeInputViewModel(
    private val context: Context,
    private val setupSession: SetupSession,
) : ViewModel() {

    private val _uiState = MutableStateFlow(HomeInputUiState())
    val uiState: StateFlow<HomeInputUiState> = _uiState.asStateFlow()

    /** The agent the input talks to, derived from the state's ids and placeholder. */
    val agentContext: StateFlow<AgentContext> = _uiState
        .map { state -> agentContextOf(state) }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.Eagerly, agentContextOf(_uiState.value))

    /** Template previews by scene wire value, as the fragment last showed them. */
    private val _templatePreviews = MutableStateFlow<Map<String, List<Any>>>(emptyMap())
    val templatePreviews: StateFlow<Map<String, List<Any>>> = _templatePreviews.asStateFlow()

    private val _expandVisible = MutableStateFlow(false)
    val expandVisible: StateFlow<Boolean> = _expandVisible.asStateFlow()

    private val _voicePartialText = MutableStateFlow("")
    val voicePartialText: StateFlow<String> = _voicePartialText.asStateFlow()

    private fun agentContextOf(state: HomeInputUiState) = AgentContext(
        agentId = state.agentId,
        skillId = state.skillId,
        inputHint = state.customPlaceholder,
    )

    fun onExpandVisibilityChanged(visible: Boolean) {
        _expandVisible.value = visible
    }

    /** Sending needs an enabled input with text, an attachment or a template. */
    fun canSendInputState(state: ChatInputState): Boolean =
        state.isEnabled &&
            (state.text.isNotBlank() || state.attachments.isNotEmpty() || state.templateAttachment != null)

    fun showTemplatePreviews(scene: String, previews: List<Any>) {
        _templatePreviews.update { it + (scene to previews) }
        _uiState.update { it.copy(templateLoading = false, templateLoadFailed = false) }
    }

    fun clearTemplatePreviews(scene: String) {
        _templatePreviews.update { it - scene }
    }

    /**
     * The input state after a voice transcript: the text typed before the hold, followed by the
     * transcript. The partial text is done with.
     */
    fun transcribedInputState(text: String): ChatInputState {
        _voicePartialText.value = ""
        val state = _uiState.value
        val base = state.voiceInputBaseText
        val merged = when {
            base.isEmpty() -> text
            text.isEmpty() -> base
            else -> base + text
        }
        val inputState = state.inputState.copy(text = merged)
        _uiState.update {
            it.copy(
                inputState = inputState,
                voiceAwaitingFinal = false,
                inputContentVersion = it.inputContentVersion + 1,
            )
        }
        return inputState
    }

    fun updateVoicePartialText(text: String) {
        _voicePartialText.value = text
        _uiState.update { it.copy(voiceAwaitingFinal = true) }
    }

    fun onPrimarySkillModelSelected(result: AgentModeSwitchResult) {
        _uiState.update {
            it.copy(
                agentMode = result.mode,
                isDeepResearch = result.isDeepResearch ?: it.isDeepResearch,
                selectedModelKey = result.selectedLlmModel?.modelKey ?: it.selectedModelKey,
                selectedModelName = result.selectedLlmModel?.modelName ?: it.selectedModelName,
            )
        }
    }

    /**
     * Copies the input of the given state into its draft snapshot, makes that the current state
     * and returns it.
     */
    fun updateSavedDraft(state: HomeInputUiState): HomeInputUiState {
        val updated = state.copy(
            draftSnapshot = state.draftSnapshot.copy(
                text = state.inputState.text,
                agentMode = state.agentMode,
                isDeepResearch = state.isDeepResearch,
                selectedModelKey = state.selectedModelKey,
                selectedModelName = state.selectedModelName,
                networkingEnabled = state.networkingEnabled,
                from = state.from,
                agentId = state.agentId,
                skillId = state.skillId,
                caseName = state.caseName,
                customPlaceholder = state.customPlaceholder,
            ),
        )
        _uiState.value = updated
        return updated
    }

    /** Takes a new open request: its agent, skill, source, placeholder and query. */
    fun openRequest(request: HomeInputOpenRequest) {
        _uiState.update {
            it.copy(
                agentId = request.agentId,
                skillId = request.skillId,
                from = request.from,
                autoSend = request.autoSend,
                isShowUpload = request.isShowUpload,
                popAndPush = request.popAndPush,
                action = request.action,
                pptTemplateId = request.pptTemplateId,
                caseName = request.caseName,
                customPlaceholder = request.customPlaceholder.orEmpty(),
                homeSkillTagClickFrom = request.homeSkillTagClickFrom,
                inputState = if (request.query != null) it.inputState.copy(text = request.query) else it.inputState,
                inputContentVersion = it.inputContentVersion + 1,
            )
        }
    }

    /** Makes the given input bar state the current one. */
    fun updateInputState(state: ChatInputState) {
        _uiState.update { it.copy(inputState = state) }
    }

    /** Replaces the state with what the given change makes of it. */
    fun updateUiState(change: (HomeInputUiState) -> HomeInputUiState) {
        _uiState.update(change)
    }
}
