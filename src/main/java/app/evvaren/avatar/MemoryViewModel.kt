/*
 * Holds the memory screen's UI state in a StateFlow and sends one-off UI events such as toasts,
 * keyboard changes and chat opening through a SharedFlow. reload reads the server switch and then,
 * if it is on, the memory markdown. submitAiInput sends an edit request, then polls its status
 * every five seconds and rereads the markdown once it succeeds. setMemoryEnabled and deleteMemory
 * set a busy flag before launching and clear it whether the call succeeds or fails. The shared
 * saved flag lets a later switch-on reuse the markdown already held instead of reading it again.
 */
package app.evvaren.avatar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.ids.ResourceIds
import app.memory.ApiResult
import app.memory.EvvaRenRepository
import app.evvaren.MemoryAnalytics
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.Locale

class MemoryViewModel(
    private val repository: EvvaRenRepository,
) : ViewModel() {
    /**
     * Immutable snapshot of the screen; the derived properties below are what the view checks
     * before allowing actions.
     */
    data class UiState(
        val loading: Boolean = true,
        val loadError: Boolean = false,
        val loadErrorMessageRes: Int = ResourceIds.memoryLoadFailed,
        val memoryEnabled: Boolean = true,
        val memoryMarkdown: String = "",
        val switchSubmitting: Boolean = false,
        val aiInputVisible: Boolean = false,
        val aiInput: String = "",
        val updating: Boolean = false,
        val deleting: Boolean = false,
    ) {
        /**
         * Whitespace-only markdown counts as no memory, so "  \n" gives false.
         */
        val hasMemory: Boolean
            get() = memoryMarkdown.isNotBlank()

        val canCreateMemory: Boolean
            get() = memoryEnabled && !hasMemory && !updating && !loading && !loadError

        /**
         * Gate for openMemoryEditor: memory must be on and present, and no load, error, toggle,
         * update or delete may be in progress.
         */
        val canSubmitMemory: Boolean
            get() = memoryEnabled && hasMemory && !loading && !loadError &&
                !switchSubmitting && !updating && !deleting

        val canEdit: Boolean
            get() = memoryEnabled && hasMemory && !updating

        /**
         * Checks the untrimmed input, so submitAiInput checks the trimmed text again.
         */
        val canSubmit: Boolean
            get() = aiInput.isNotBlank() && !updating

        val isBusy: Boolean
            get() = updating || canSubmitMemory

        /**
         * Enabling is blocked while loading or after a load error, so a failed read must be
         * followed by reload.
         */
        val canEnable: Boolean
            get() = !memoryEnabled && !loading && !loadError

        val canSave: Boolean
            get() = memoryEnabled && hasMemory && !loading && !loadError &&
                !switchSubmitting && !updating && !deleting
    }

    private val state = MutableStateFlow(UiState())
    val stateFlow = state.asStateFlow()
    /**
     * With zero replay, events emitted while nothing collects are lost. With a collector, up to
     * eight events can queue before tryEmit returns false and drops one.
     */
    private val events = MutableSharedFlow<ChatEvent>(extraBufferCapacity = 8)
    val eventFlow = events.asSharedFlow()
    /**
     * The single status-polling coroutine, kept so a new submit or onCleared can cancel it.
     */
    private var pendingJob: Job? = null
    /**
     * Set after any successful read or delete. Once set, a later switch-on keeps the current
     * markdown rather than calling readMemory.
     */
    private var saved = false

    fun reload() {
        fetchMemory()
    }

    fun openChat() {
        MemoryAnalytics.trackChatOpen()
        events.tryEmit(ChatEvent.OpenChat)
    }

    fun openMemoryEditor() {
        if (!state.value.canSubmitMemory) return
        MemoryAnalytics.trackEditorAction("open_editor")
        state.update { it.copy(aiInputVisible = true) }
        MemoryAnalytics.trackEditor()
        events.tryEmit(ChatEvent.ShowKeyboard)
    }

    fun cancelEditor() {
        // Counts code points rather than chars, so "a😀" reports 2, not 3.
        MemoryAnalytics.trackEditorAction("cancel_editor", state.value.aiInput.codePointCount())
        state.update { it.copy(aiInputVisible = false, aiInput = "") }
        events.tryEmit(ChatEvent.HideKeyboard)
    }

    fun updateAiInput(input: String) {
        state.update { it.copy(aiInput = input) }
    }

    fun submitAiInput() {
        val request = state.value.aiInput.trim()
        if (request.isBlank() || state.value.updating) return
        MemoryAnalytics.trackEditorAction("send", request.codePointCount())
        // The input is cleared before the network call. The failure branch below restores the same
        // trimmed request and reopens the editor.
        state.update {
            it.copy(
                aiInputVisible = false,
                aiInput = "",
                updating = true,
            )
        }
        events.tryEmit(ChatEvent.HideKeyboard)
        viewModelScope.launch {
            // On success the returned data is the conversation id that pollTurnStatus queries.
            when (val result = repository.submitMemoryUpdate(request)) {
                is ApiResult.Success -> pollTurnStatus(result.data)
                is ApiResult.Failure -> {
                    state.update {
                        it.copy(
                            aiInputVisible = true,
                            aiInput = request,
                            updating = false,
                        )
                    }
                    MemoryAnalytics.trackFailure("failed", resultText(result))
                    events.tryEmit(ChatEvent.Toast(ResourceIds.memorySendFailed))
                    events.tryEmit(ChatEvent.ShowKeyboard)
                }
            }
        }
    }

    fun setMemoryEnabled(enabled: Boolean) {
        val current = state.value
        // Ignores a toggle while one is in flight or when the value would not change, so repeated
        // taps send one request.
        if (current.switchSubmitting || current.memoryEnabled == enabled) return
        MemoryAnalytics.trackSwitch(toggleLabel(current.memoryEnabled), toggleLabel(enabled), current.hasMemory)
        state.update { it.copy(switchSubmitting = true, aiInputVisible = false) }
        viewModelScope.launch {
            when (val result = repository.updateMemorySwitch(enabled)) {
                is ApiResult.Success -> {
                    // result.data is the switch value the server reports, not the requested one.
                    // The markdown is read only when the server says on and nothing has been
                    // loaded yet. For example, turning on with saved false reads memory, while
                    // turning on after an earlier read keeps the held markdown.
                    val memory = if (!result.data || saved) {
                        state.value.memoryMarkdown
                    } else {
                        when (val memoryResult = repository.readMemory()) {
                            is ApiResult.Success -> {
                                saved = true
                                memoryResult.data
                            }

                            is ApiResult.Failure -> {
                                // The new switch value is still stored, but loadError disables
                                // editing and enabling until a reload succeeds.
                                state.update {
                                    it.copy(
                                        loadError = true,
                                        loadErrorMessageRes = resultIconRes(memoryResult),
                                        memoryEnabled = result.data,
                                        switchSubmitting = false,
                                    )
                                }
                                // current was captured before the launch, so hasMemory is logged
                                // as it was before the toggle.
                                MemoryAnalytics.trackSave("failed", toggleLabel(result.data), current.hasMemory, resultText(memoryResult))
                                events.tryEmit(ChatEvent.Toast(ResourceIds.memoryLoadFailed))
                                return@launch
                            }
                        }
                    }
                    state.update {
                        it.copy(
                            loadError = false,
                            memoryEnabled = result.data,
                            memoryMarkdown = memory,
                            switchSubmitting = false,
                        )
                    }
                    MemoryAnalytics.trackSave("success", toggleLabel(result.data), current.hasMemory)
                }

                is ApiResult.Failure -> {
                    // memoryEnabled is left unchanged, so the switch in the UI falls back to its
                    // old position.
                    state.update { it.copy(switchSubmitting = false) }
                    MemoryAnalytics.trackSave("failed", toggleLabel(enabled), current.hasMemory, resultText(result))
                    events.tryEmit(ChatEvent.Toast(ResourceIds.memorySwitchFailed))
                }
            }
        }
    }

    fun deleteMemory() {
        // Only a delete already in progress is rejected; an update or toggle may run at the same
        // time.
        if (state.value.deleting) return
        state.update { it.copy(deleting = true) }
        viewModelScope.launch {
            when (val result = repository.deleteMemory()) {
                is ApiResult.Success -> {
                    saved = true
                    // Blank markdown makes hasMemory false, so canCreateMemory can become true
                    // again.
                    state.update { it.copy(memoryMarkdown = "", deleting = false) }
                    MemoryAnalytics.trackDelete("success")
                    events.tryEmit(ChatEvent.Toast(ResourceIds.memoryDeleted))
                }

                is ApiResult.Failure -> {
                    state.update { it.copy(deleting = false) }
                    MemoryAnalytics.trackDelete("failed", resultText(result))
                    events.tryEmit(ChatEvent.Toast(ResourceIds.memoryDeleteFailed))
                }
            }
        }
    }

    private fun fetchMemory() {
        viewModelScope.launch {
            // State is reset inside the coroutine before the first suspending call, so the view
            // sees loading immediately after the launch starts.
            state.update { it.copy(loading = true, loadError = false, aiInputVisible = false, updating = false) }
            when (val switch = repository.getMemorySwitch()) {
                is ApiResult.Success -> {
                    // When the switch is off the markdown is not read, and whatever was held
                    // before stays.
                    val memory = if (!switch.data) {
                        state.value.memoryMarkdown
                    } else {
                        when (val memoryResult = repository.readMemory()) {
                            is ApiResult.Success -> {
                                saved = true
                                memoryResult.data
                            }

                            is ApiResult.Failure -> {
                                // Passes the server's switch value so the toggle shows the true
                                // state even though the read failed.
                                applyResult(memoryResult, switch.data)
                                return@launch
                            }
                        }
                    }
                    state.update {
                        it.copy(
                            loading = false,
                            loadError = false,
                            memoryEnabled = switch.data,
                            memoryMarkdown = memory,
                        )
                    }
                }

                is ApiResult.Failure -> {
                    // The switch read itself failed, so the default keeps the current
                    // memoryEnabled.
                    applyResult(switch)
                }
            }
        }
    }

    private fun pollTurnStatus(conversationId: String) {
        // Cancelling first means at most one poll loop runs, even if a second submit starts a new
        // one.
        pendingJob?.cancel()
        pendingJob = viewModelScope.launch {
            // Checks every five seconds until the turn leaves the running state.
            while (true) {
                // The first check happens five seconds after the submit, not right away.
                delay(5_000)
                when (val status = repository.getMemoryUpdateStatus(conversationId)) {
                    is ApiResult.Success -> {
                        // The status is lowercased and trimmed, so " Running " still keeps the
                        // loop going. Any other value, such as "failed", ends polling as a
                        // failure.
                        when (status.data.status.normalizeText()) {
                            "running" -> Unit
                            "success" -> {
                                // loadMemory shows its own toast and clears updating. Success is
                                // logged only when the reread works, and the loop ends either way.
                                if (loadMemory(successToast = true)) {
                                    MemoryAnalytics.trackFailure("success")
                                }
                                return@launch
                            }

                            else -> {
                                state.update { it.copy(updating = false) }
                                MemoryAnalytics.trackFailure("failed")
                                events.tryEmit(ChatEvent.Toast(ResourceIds.memoryUpdateFailed))
                                return@launch
                            }
                        }
                    }

                    is ApiResult.Failure -> {
                        // A failed status request stops polling immediately; there is no retry.
                        state.update { it.copy(updating = false) }
                        MemoryAnalytics.trackFailure("failed", resultText(status))
                        events.tryEmit(ChatEvent.Toast(ResourceIds.memoryUpdateFailed))
                        return@launch
                    }
                }
            }
        }
    }

    /**
     * Rereads the markdown after a successful update and forces memoryEnabled to true. It returns
     * whether the read worked, and on failure it has already logged the failure and shown the
     * toast.
     */
    private suspend fun loadMemory(successToast: Boolean): Boolean {
        return when (val markdown = repository.readMemory()) {
            is ApiResult.Success -> {
                saved = true
                state.update {
                    it.copy(
                        memoryEnabled = true,
                        memoryMarkdown = markdown.data,
                        updating = false,
                    )
                }
                if (successToast) {
                    events.tryEmit(ChatEvent.Toast(ResourceIds.memoryUpdated))
                }
                true
            }

            is ApiResult.Failure -> {
                state.update { it.copy(updating = false) }
                MemoryAnalytics.trackFailure("failed", resultText(markdown))
                events.tryEmit(ChatEvent.Toast(ResourceIds.memoryUpdateFailed))
                false
            }
        }
    }

    /**
     * The default argument is evaluated at each call, so it uses the memoryEnabled held at that
     * moment.
     */
    private fun applyResult(result: ApiResult.Failure, memoryEnabled: Boolean = state.value.memoryEnabled) {
        state.update {
            it.copy(
                loading = false,
                loadError = true,
                loadErrorMessageRes = resultIconRes(result),
                memoryEnabled = memoryEnabled,
            )
        }
        // A network error shows a toast in addition to the inline error message chosen by
        // resultIconRes.
        if (result.isNetworkError) {
            events.tryEmit(ChatEvent.Toast(ResourceIds.networkErrorToast))
        }
    }

    /**
     * Picks the inline error text: network failures get the network message, and every other
     * failure gets the generic load message.
     */
    private fun resultIconRes(result: ApiResult.Failure): Int {
        return if (result.isNetworkError) {
            ResourceIds.networkErrorMessage
        } else {
            ResourceIds.memoryLoadFailed
        }
    }

    private fun resultText(result: ApiResult.Failure): String {
        // Null or negative codes become "", so 404 gives "404" and -1 gives "".
        return result.httpCode?.takeIf { it >= 0 }?.toString().orEmpty()
    }

    private fun toggleLabel(enabled: Boolean): String {
        return if (enabled) "on" else "off"
    }

    private fun String.normalizeText(): String {
        // Locale.ROOT avoids locale-specific case rules, such as Turkish dotted and dotless i,
        // when matching the status strings above.
        return lowercase(Locale.ROOT).trim()
    }

    private fun String.codePointCount(): Int {
        // This calls the String member codePointCount(Int, Int), and Kotlin prefers members over
        // extensions, so the extension does not call itself.
        return codePointCount(0, length)
    }

    /**
     * One-off UI effects sent on eventFlow; Toast carries the string resource id to show.
     */
    sealed interface ChatEvent {
        data object OpenChat : ChatEvent
        data object ShowKeyboard : ChatEvent
        data object HideKeyboard : ChatEvent
        data class Toast(val resId: Int) : ChatEvent
    }

    /**
     * Cancels the poll loop explicitly before the base class cleanup runs.
     */
    override fun onCleared() {
        pendingJob?.cancel()
        super.onCleared()
    }

    companion object {
    }
}
