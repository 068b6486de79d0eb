package com.altavik.feature.project_detail.chatv2

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import sync.Result
import app.sync.SyncGateway

class ProjectChatViewModel(
    savedStateHandle: SavedStateHandle,
    private val chatRepository: ChatRepository,
    private val ambulanceRepository: AmbulanceRepository,
    private val authenticationRepository: AuthenticationRepository,
    private val uploadRepository: UploadRepository,
    private val searchExpansionRepository: SearchExpansionRepository,
    private val agentAvatarProvider: AgentAvatarProvider,
    private val streamSender: ChatStreamSender,
    private val messageMapper: ChatMessageMapper,
    private val profileRepository: ProfileRepository,
    private val localPreferences: LocalPreferences,
    private val discoverFeedRepository: DiscoverFeedRepository,
    private val projectRepository: ProjectRepository,
    private val debugFilesRepository: com.altavik.data.repository.DebugFilesRepository,
    private val syncGateway: SyncGateway,
) : ViewModel() {

    /**
     * Read once at construction from the flow's current value. An absent key yields an empty id,
     * and later changes to the saved state are not seen.
     */
    private val projectId: String = savedStateHandle.getStateFlow("projectId", "").value

    private val _state = MutableStateFlow(ProjectChatState())

    /**
     * Controllers post effects with trySend, which does not suspend. Once this buffer is full,
     * those effects are dropped, while send in this class suspends until there is room.
     */
    private val _effects = Channel<ChatV2Effect>(Channel.BUFFERED)

    private val _preparingTemplateItemId = MutableStateFlow<String?>(null)

    /**
     * Declared before the workspace and controls controllers because they take bound references to
     * this instance, which are resolved while those properties initialise.
     */
    private val pagingManager = ProjectChatPagingManager(
        scope = viewModelScope,
        chatRepository = chatRepository,
        projectId = projectId,
        selectedConversationIdFlow = _state.map { it.selectedConversationId },
        updateState = { reducer -> _state.update(reducer) },
        emitEffect = { effect -> _effects.trySend(effect) },
        errorMessageProvider = { id -> localizedChatErrorMessage(id) },
    )

    private val workspaceController = ProjectChatWorkspaceController(
        scope = viewModelScope,
        projectId = projectId,
        selectedConversationIdFlow = _state.map { it.selectedConversationId },
        chatRepository = chatRepository,
        updateState = { reducer -> _state.update(reducer) },
        loadConversationPage = pagingManager::loadConversationPage,
        finishStreamingOnEnd = pagingManager::finishStreamingOnEnd,
        toggleTodoHideDone = { todoId -> _state.value.todo?.shouldMarkTodoHidden(todoId) == true },
    )

    private val discoverController = ProjectChatDiscoverController(
        scope = viewModelScope,
        projectId = projectId,
        discoverFeedRepository = discoverFeedRepository,
        updateState = { reducer -> _state.update(reducer) },
        emitEffect = { effect -> _effects.trySend(effect) },
        messageMapper = messageMapper,
        errorMessageProvider = { id -> localizedChatErrorMessage(id) },
    )

    private val controlsController = ProjectChatControlsController(
        scope = viewModelScope,
        projectId = projectId,
        currentState = { _state.value },
        updateState = { reducer -> _state.update(reducer) },
        chatRepository = chatRepository,
        ambulanceRepository = ambulanceRepository,
        uploadRepository = uploadRepository,
        syncGateway = syncGateway,
        onSentMessageSynced = pagingManager::onMessageSent,
    )

    /**
     * Each effect reaches only one collector and is not replayed to later collectors.
     */
    val effects: Flow<ChatV2Effect> = _effects.receiveAsFlow()

    internal val effectsChannel: Channel<ChatV2Effect>
        get() = _effects

    val state: StateFlow<ProjectChatState> = _state.asStateFlow()

    val preparingTemplateItemId: StateFlow<String?> = _preparingTemplateItemId

    internal data class HistoryMessageKey(
        val cursor: String?,
        val id: Long?,
        val role: String?,
        val timestamp: Long?,
    )

    fun refreshTemplateArtifactFileId(fileId: String) {
        viewModelScope.launch {
            try {
                when (val result = syncGateway.getTemplate(fileId)) {
                    is Result.Success -> {
                        // The update is applied before the open effect is sent, so the file opens
                        // with the refreshed template.
                        syncGateway.applyUpdate(result.data, fileId, "chat")
                        onTemplateRefreshed(syncGateway, fileId)
                    }
                    is Result.Error -> _effects.send(ChatV2Effect.ShowMessage(templateRefreshErrorMessage(result)))
                }
            } finally {
                // Runs on success, failure and cancellation alike.
                onTemplateRefreshFinished(fileId)
            }
        }
    }

    fun openTemplateArtifact(fileId: String) {
        viewModelScope.launch {
            try {
                when (val result = syncGateway.getTemplate(fileId)) {
                    is Result.Success -> _effects.send(ChatV2Effect.OpenTemplateFile(fileId))
                    is Result.Error -> _effects.send(ChatV2Effect.ShowMessage(templateOpenErrorMessage(result)))
                }
            } finally {
                // Runs on success, failure and cancellation alike.
                onTemplateOpenFinished(fileId)
            }
        }
    }

    private suspend fun onTemplateRefreshed(gateway: SyncGateway, fileId: String) {
        _effects.send(ChatV2Effect.OpenTemplateFile(fileId))
    }

    private fun templateRefreshErrorMessage(error: Result.Error): String = error.message.orEmpty()

    private fun templateOpenErrorMessage(error: Result.Error): String = error.message.orEmpty()

    private fun onTemplateRefreshFinished(fileId: String) {
        // Clears only if this file is still the one being prepared, so a newer preparation for
        // another file is left in place.
        _preparingTemplateItemId.compareAndSet(fileId, null)
    }

    private fun onTemplateOpenFinished(fileId: String) {
        _preparingTemplateItemId.compareAndSet(fileId, null)
    }

    fun toggleHeaderExpanded() {
        _state.update { it.copy(headerExpanded = !it.headerExpanded) }
    }

    /**
     * On hide, the row animates first and joins the hidden set after 280 ms. On reveal, it leaves
     * the hidden set at once so it is drawn while animating in.
     */
    fun toggleTodoHideDoneAnimated(todoId: String, markHidden: Boolean) {
        viewModelScope.launch {
            _state.update {
                if (markHidden) {
                    it.copy(
                        todoRowAnimatingHideId = todoId,
                        todoRowAnimatingHideMarksHidden = true,
                    )
                } else {
                    it.copy(
                        todoHiddenTodoIds = it.todoHiddenTodoIds - todoId,
                        todoRowAnimatingRevealId = todoId,
                    )
                }
            }
            delay(280)
            if (markHidden) {
                _state.update {
                    it.copy(
                        todoHiddenTodoIds = it.todoHiddenTodoIds + todoId,
                        todoRowAnimatingHideId = null,
                        todoRowAnimatingHideMarksHidden = false,
                    )
                }
            } else {
                _state.update { it.copy(todoRowAnimatingRevealId = null) }
            }
            delay(45)
            _state.update {
                if (it.todoScrollFocusMessageId != todoId) it else it.copy(todoScrollFocusMessageId = null)
            }
        }
    }

    fun onProjectHeaderTextChange(text: String) {
        _state.update { it.copy(draftText = text) }
    }

    fun onTrackpadModeToggled() {
        _state.update {
            // update is inline, so this return exits the whole function. With agent mode off, the
            // state stays unchanged and no copy is made.
            if (!it.agentModeEnabled) return
            it.copy(trackpadEnabled = !it.trackpadEnabled, trackpadDragReplyId = null)
        }
    }

    fun onTrackpadDragReplyChanged(id: String?) {
        _state.update {
            // Returns the same instance when the id is unchanged, so no copy is made.
            if (it.trackpadDragReplyId == id) it else it.copy(trackpadDragReplyId = id)
        }
    }

}
