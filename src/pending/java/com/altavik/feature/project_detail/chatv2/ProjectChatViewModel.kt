/*
 * Drives a project chat screen: it publishes screen state through StateFlows and one-shot effects
 * through a buffered channel, and hands paging, workspace, discover-feed and input-control work to
 * controllers that run on viewModelScope and change the same state flow through reducer lambdas.
 * Template artifacts are fetched through the sync gateway, and a "preparing" file id marks the
 * item being worked on until the request ends. The init block starts collectors that keep a second
 * UI state in step with session preferences, project registry records, local turns and skill-add
 * events. Turns and skill cards load in stages: local turns first, then local skill cards under a
 * timeout, then a delayed full refresh each time the loaded blocks change. Runtime, connection and
 * tracking flows of an account session are collected together by one scope extension.
 */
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
import artifacts.ArtifactTypes
import com.cybetor.core.models.skill.SkillAddResult
import com.cybetor.core.models.skill.SkillDetail
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import logging.Logger
import app.landemex.LogRegistry
import app.common.ids.ResourceIds
import sessions.ProjectSessions
import app.skill2.SkillRepository
import chatruntime.ProjectConfigState
import app.chat3.StreamState
import app.chatv2.params.AccountManager.AccountSession
import kotlinx.coroutines.CoroutineScope
import app.chat.ws.AuthStatus
import app.chat.ws.ConnectionState

/**
 * Property initializers run top to bottom, so pagingManager must be declared before
 * workspaceController and controlsController. Those two take bound references to its methods, and
 * a bound reference captures the receiver at the moment it is created.
 */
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
) : ViewModel(),
    ProjectChatUserIntents {

    /**
     * The id is read once through the state flow's current value, so later changes to the handle
     * are not picked up. A missing key gives an empty string.
     */
    private val projectId: String = savedStateHandle.getStateFlow("projectId", "").value

    /**
     * This is the single backing state for the controllers. Each of them gets `_state.update` as
     * its reducer, so their changes apply atomically against the latest value instead of
     * overwriting one another.
     */
    private val _state = MutableStateFlow(ProjectChatState())

    /**
     * With BUFFERED capacity, trySend fails and drops the effect only when the buffer is full.
     * send, used in the coroutines below, suspends instead.
     */
    private val _effects = Channel<ChatV2Effect>(Channel.BUFFERED)

    /**
     * Holds the file id of the template request in flight, or null when none is running.
     */
    private val _preparingTemplateItemId = MutableStateFlow<String?>(null)

    /**
     * The selected conversation id is derived from the state flow, so paging follows the selection
     * without a separate field. Error ids are turned into text by localizedChatErrorMessage.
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

    /**
     * currentState hands over a snapshot of the state flow on each call. onSentMessageSynced
     * passes synced sends on to the paging manager so the paged list can take them in.
     */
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
     * receiveAsFlow delivers each effect to exactly one collector. With several collectors they
     * share effects between them, and no effect reaches all of them.
     */
    val effects: Flow<ChatV2Effect> = _effects.receiveAsFlow()

    /**
     * Exposes the same channel object, so anything received through it is taken from collectors of
     * effects.
     */
    internal val effectsChannel: Channel<ChatV2Effect>
        get() = _effects

    val state: StateFlow<ProjectChatState> = _state.asStateFlow()

    /**
     * The UI compares this id with each item's file id to show a progress marker on the one being
     * prepared.
     */
    val preparingTemplateItemId: StateFlow<String?> = _preparingTemplateItemId

    /**
     * As a data class, equality covers all four nullable fields, so two keys match only when
     * cursor, id, role and timestamp are all equal, with null matching null.
     */
    internal data class HistoryMessageKey(
        val cursor: String?,
        val id: Long?,
        val role: String?,
        val timestamp: Long?,
    )

    /**
     * Marks the file as preparing, fetches its template, applies the fetched data and then opens
     * the file. An error result is shown as a message instead.
     */
    fun refreshTemplateArtifactFileId(fileId: String) {
        _preparingTemplateItemId.value = fileId
        viewModelScope.launch {
            try {
                when (val result = syncGateway.getTemplate(fileId)) {
                    is Result.Success -> {
                        // The update is applied with the "chat" source before the open effect is
                        // sent, so the opened file already holds the fetched data.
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

    /**
     * Same fetch as the refresh path, but the fetched data is not applied. Success only sends the
     * open effect.
     */
    fun openTemplateArtifact(fileId: String) {
        _preparingTemplateItemId.value = fileId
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

    /**
     * send suspends while the effect buffer is full instead of dropping the effect the way trySend
     * would.
     */
    private suspend fun onTemplateRefreshed(gateway: SyncGateway, fileId: String) {
        _effects.send(ChatV2Effect.OpenTemplateFile(fileId))
    }

    /**
     * A null error message becomes an empty string, so ShowMessage may carry empty text.
     */
    private fun templateRefreshErrorMessage(error: Result.Error): String = error.message.orEmpty()

    private fun templateOpenErrorMessage(error: Result.Error): String = error.message.orEmpty()

    private fun onTemplateRefreshFinished(fileId: String) {
        // compareAndSet clears the marker only while it still holds this file id. If file B starts
        // after file A, A finishing leaves B's marker in place.
        _preparingTemplateItemId.compareAndSet(fileId, null)
    }

    private fun onTemplateOpenFinished(fileId: String) {
        _preparingTemplateItemId.compareAndSet(fileId, null)
    }

    fun toggleHeaderExpanded() {
        _state.update { it.copy(headerExpanded = !it.headerExpanded) }
    }

    /**
     * Runs a two-phase row animation. Hiding first flags the row as animating and adds it to the
     * hidden set only after the delay. Revealing removes it from the hidden set at once and clears
     * the reveal flag after the delay.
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
            // Both branches wait 280 ms between the start and end state updates.
            delay(280)
            if (markHidden) {
                _state.update {
                    // The id joins the hidden set only here, so the row stays listed for the whole
                    // hide animation.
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

    /**
     * This writes draftText on the first state flow. updateDraft writes draft on _uiState, so the
     * two values are kept apart.
     */
    fun onProjectHeaderTextChange(text: String) {
        _state.update { it.copy(draftText = text) }
    }

    fun onTrackpadModeToggled() {
        _state.update {
            // update is inline, so this return leaves onTrackpadModeToggled with no state change
            // while agent mode is off. Toggling in either direction clears the drag reply id.
            if (!it.agentModeEnabled) return
            it.copy(trackpadEnabled = !it.trackpadEnabled, trackpadDragReplyId = null)
        }
    }

    fun onTrackpadDragReplyChanged(id: String?) {
        _state.update {
            // Returning the same instance for an equal id leaves the state untouched.
            if (it.trackpadDragReplyId == id) it else it.copy(trackpadDragReplyId = id)
        }
    }

    /**
     * appSession and session hold the same ProjectContext.session. appSession has an inferred type
     * and serves registry and edit checks, while session is typed as AccountSession.
     */
    private val appSession = ProjectContext.session

    private val session: AccountSession = ProjectContext.session

    /**
     * A non-null auto-play turn id starts the screen playing with a Stop button. A null id gives
     * turnPlaying false and a Send button. The message list begins with the greeting from
     * buildInitialGreeting.
     */
    private val _uiState = MutableStateFlow(ProjectChatState(
        messages = buildInitialGreeting(resources).toUI(session),
        turnPlaying = ProjectContext.session.getAutoPlayProjectTurnId() != null,
        playButtonState = ProjectContext.session.getAutoPlayProjectTurnId()?.let { ChatNavBtnState.Stop }
            ?: ChatNavBtnState.Send
    ))

    override val uiState: StateFlow<ProjectChatState> = _uiState.asStateFlow()

    private val userId = ProjectContext.userId

    /**
     * The latest list of turns for the session. Every replacement is scanned by the send-failure
     * collector in init.
     */
    private val localTurns = MutableStateFlow<List<LocalTurn>>(emptyList())

    /**
     * Turns whose JSON decoding failed. They are left out of the send-failed toast collector.
     */
    private val jsonDecodeFailedTurnIds = mutableSetOf<String>()

    /**
     * Gates the sticky error banner. It is reset to false whenever getValue returns true for a new
     * preference prompt id.
     */
    private val errorToastEmitted = MutableStateFlow<Boolean>(false)

    private val projectSessionsContext = ProjectContext.projectSessionsContext

    private val _log = loggerOverride ?: Container.logger

    /**
     * Skill card state kept apart from _uiState. Writers call syncUiState afterwards so the UI
     * picks up the change.
     */
    private val _skillState = MutableStateFlow(ProjectChatSkillState())

    /**
     * Serializes the stage-one write of project skill cards in observeSessionsHydrated.
     */
    private val skillLoadMutex = Mutex()

    /**
     * The latest set of skill ids reported as added by the session.
     */
    private val addedArtifactSkillIds = MutableStateFlow<Set<String>>(emptySet())

    /**
     * Each collector below runs in its own coroutine on viewModelScope until the view model is
     * cleared. Their first values arrive after init returns, when the dispatcher runs them.
     */
    init {
        preWarmKeyboard()

        viewModelScope.launch {
            session.preferencesPromptId.collect { promptId ->
                if (getValue(promptId)) errorToastEmitted.value = false
            }
        }
        viewModelScope.launch {
            errorToastEmitted.collect { emitted ->
                val state = _uiState.value
                // The sticky banner shows only when some message is sticky with non-empty text and
                // the toast flag is true. This is worked out only when errorToastEmitted emits,
                // and the state is written only when the value changes.
                val apiErrors = state.messages.any { it.sticky && it.text.isNotEmpty() }
                val shouldShowSticky = apiErrors && emitted
                if (state.sticky != shouldShowSticky) _uiState.update { it.copy(sticky = shouldShowSticky) }
            }
        }

        viewModelScope.launch {
            // Each emission re-scans the whole list. For example, two failed turns with one of
            // them in jsonDecodeFailedTurnIds give one send-failed toast.
            localTurns.collect { turns ->
                turns.filter { turn -> turn.sendFailed && !jsonDecodeFailedTurnIds.contains(turn.turnId) }.forEach { t ->
                    emitToastRes(ResourceIds.sendFailed)
                }
            }
        }
        viewModelScope.launch {
            // autoplayTextDisplay defaults to true when the preference key is absent.
            session.preferencesPrompt.collect { prefs ->
                _uiState.update { s -> s.copy(autoplayTextDisplay = prefs[PROMPT_AUTOPLAY_TEXT_DISPLAY] ?: true) }
            }
        }

        viewModelScope.launch {
            appSession.projectRegistryFlow.collect { records ->
                val identity = _uiState.value.identity
                // Uses the registry record for this project when there is one, and otherwise keeps
                // the current isPublic. Edit permission is then recomputed from it.
                val isPublic = records
                    .firstOrNull { it.project_id == projectId }
                    ?.is_public ?: identity.isPublic
                val canEditCurrent = appSession.canEditProject(
                    myAccountUid = identity.myAccountUid,
                    isPublic = isPublic,
                    projectOwnerUid = identity.projectOwnerUid
                )
                // The state is written only when visibility or edit permission changed, which
                // avoids redundant emissions.
                if (identity.isPublic != isPublic || identity.canEditCurrentProject != canEditCurrent) {
                    _uiState.update { s ->
                        s.copy(identity = s.identity.copy(isPublic = isPublic, canEditCurrentProject = canEditCurrent))
                    }
                }
            }
        }

        viewModelScope.launch {
            session.skillAddTurnFLow.collect { entry ->
                addedArtifactSkillIds.value = entry
                _skillState.update { current ->
                    current.copy(
                        projectSkills = current.projectSkills.map { card ->
                            if (card.skillId in entry) {
                                // Only cards in the added set that are still Confirming collapse.
                                // Cards in other phases and cards outside the set stay as they
                                // are.
                                if (card.phase == ProjectSkillCardPhase.Confirming) {
                                    card.copy(phase = ProjectSkillCardPhase.Collapsed)
                                } else {
                                    card
                                }
                            } else {
                                card
                            }
                        }
                    )
                }
                syncUiState()
            }
        }
    }

    override val isRefreshing: StateFlow<Boolean>
        get() = TODO("Not yet implemented")

    fun notifyAiContentTap() = _notifyAiContentTap()

    /**
     * Fetches the first page of all recent turns in ascending order, 50 by default, without
     * liveness. On success it applies the turns and runs the same four refresh steps as
     * ensureTurnsLoaded and collectSessionTurns, in the same order.
     */
    private suspend fun loadTurnsIncremental(sid: String, limit: Int = 50) {
        val beforeCount = localTurns.value.size
        fetchTurnsPage(
            userId = userId,
            projectSessionId = sid,
            withLiveness = false,
            scope = TurnScope.RecentAll,
            limit = limit,
            before = null,
            cursor = null,
            orderAsc = true
        ).onSuccess { page ->
            applyTurns(page.items)
            syncSkillState()
            syncUiState()
            refreshTurnState()
            notifyTurnsChanged()

        }.onFailure { e ->
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val msg = "event=turns_load_failed sessionId=$sid"
                LogRegistry.loggers().forEach {
                    it.w("chat.project.detail.vm", msg, e)
                }
            }
        }
    }

    /**
     * Loads only when no turns are held yet, so repeated calls after a successful load do nothing.
     */
    private suspend fun ensureTurnsLoaded(sid: String) {
        if (localTurns.value.isNotEmpty()) return

        // The loading flag is written only if it is not already set. The finally block clears it
        // on success, failure and cancellation.
        if (!_uiState.value.turnLoading) _uiState.update { it.copy(turnLoading = true) }
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val msg = "event=ensure_turns_start sessionId=$sid"
            LogRegistry.loggers().forEach {
                it.d("chat.project.detail.vm", msg, null)
            }
        }
        try {
            fetchTurnsPage(
                userId = userId,
                projectSessionId = sid,
                withLiveness = false,
                scope = TurnScope.RecentAll,
                limit = PAGE,
                before = null,
                cursor = null,
                orderAsc = true
            ).onSuccess { page ->
                applyTurns(page.items)
                syncSkillState()
                syncUiState()
                refreshTurnState()
                notifyTurnsChanged()
                if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    val msg = "event=ensure_turns_done sessionId=$sid ${turnsSummary(page.items)}"
                    LogRegistry.loggers().forEach {
                        it.d("chat.project.detail.vm", msg, null)
                    }
                }

            }.onFailure {
                // On failure a visible AI message with the load-failed text is appended to the
                // chat.
                _uiState.update {
                    it.copy(
                        messages = it.messages + ChatMessage(
                            role = Role.AI,
                            text = t(ResourceIds.loadTurnsFailed),
                        )
                    )
                }
                emitToast(t(ResourceIds.loadTurnsFailed))
            }
        } finally {
            _uiState.update { it.copy(turnLoading = false) }
        }

    }

    // Applies every collected turns snapshot of the session and refreshes the derived state.
    private suspend fun collectSessionTurns(entry: ProjectSessions.Entry, turnsFlow: Flow<List<LocalTurn>>) {
        // collect suspends until the flow completes or the coroutine is cancelled, so callers must
        // launch this in its own coroutine.
        turnsFlow.collect { turns ->
            applyTurns(turns)
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val msg = "event=turns_collected sessionId=${entry.sessionId} ${turnsSummary(turns)}"
                LogRegistry.loggers().forEach {
                    it.d("chat.project.detail.vm", msg, null)
                }
            }
            syncSkillState()
            syncUiState()
            refreshTurnState()
            notifyTurnsChanged()
        }
    }

    override fun updateDraft(text: String) {
        val st = _uiState.value
        // Skips the update when the draft is unchanged.
        if (st.draft == text) return
        _uiState.update { it.copy(draft = text) }
    }

    /**
     * Runs in a fixed order: wait for readiness, wait for the first synced emission, load the
     * first turn page, then build skill cards from local data. Stage-one cards are therefore built
     * from the turns just loaded.
     */
    private fun observeSessionsHydrated() {
        viewModelScope.launch {
            // 等就绪；若 viewer 的首轮扫描没跑完，下面那次 emit 才开始收集，会 miss
            // projectSyncedFlow 这条左堆叠慢帧流中的慢帧。加 ready 闸门后，确保顺着检验记录就绪才拉。
            projectSessionsContext.awaitReady()
            projectSessionsContext.projectSyncedFlow.first()
            loadTurnsIncremental(ProjectContext.sessionId)
            _log.i(
                "chat.project.detail.vm",
                "event=skill_stage1_load_local sessionId=${ProjectContext.sessionId}"
            )
            runCatching {
                // fetchSkillCardsFromLocal turns its own failures and timeouts into an empty list.
                // The getOrElse below therefore only sees failures from the other steps in this
                // block.
                val projectSkills = fetchSkillCardsFromLocal(
                    projectId = projectId,
                    sourceTurns = localTurns.value,
                    timeoutMs = 1_800L
                )
                _log.i(
                    "chat.project.detail.vm",
                    "event=skill_stage1_loaded sessionId=${ProjectContext.sessionId} skillCount=${projectSkills.size}"
                )
                val current = _skillState.value
                // Existing cards come first and distinctBy keeps the first card per skillId. For
                // example, current [A] plus fetched [A', B] gives [A, B], so an existing card's
                // phase survives.
                val merged = (current.projectSkills + projectSkills).distinctBy { it.skillId }
                // An unchanged list is only logged here. The state is still written below.
                if (current.projectSkills == merged) {
                    _log.i(
                        "chat.project.detail.vm",
                        "event=skill_local_stage_idempotent sessionId=${ProjectContext.sessionId} skillCount=${merged.size}"
                    )
                }
                skillLoadMutex.withLock {
                    _skillState.value = _skillState.value.copy(
                        projectSkills = merged,
                        projectSkillsFetched = false
                    )
                }
                syncUiState()
            }.getOrElse { e ->
                val fsh = buildString {
                    append(e.message ?: "")
                    var c: Throwable? = e.cause
                    while (c != null) {
                        append(c.message ?: ""); c = c.cause
                    }
                }
                if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    val m =
                        "event=skill_stage1_load_failed sessionId=${ProjectContext.sessionId} reason=$fsh"
                    LogRegistry.loggers().forEach {
                        it.w("chat.project.detail.vm", m, e)
                    }
                }
            }
        }
    }

    private fun observeProjectSyncedFlow() {
        viewModelScope.launch {
            // distinctUntilChanged drops repeated equal block lists. collectLatest cancels a run
            // still inside its delay when new blocks arrive, so only the last change in a burst
            // leads to a fetch.
            projectSessionsContext.loadedBlocksFLow
                .distinctUntilChanged()
                .collectLatest { blocks ->
                    val key = blocks
                        .sortedBy { it.slot }
                        .joinToString("|") { "${it.slot}:${it.totalTurns}:${it.anchorTurnId}" }

                    if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        val msg =
                            "event=loaded_blocks_stage2_trigger sessionId=${ProjectContext.sessionId} blockCount=${blocks.size} key=$key"
                        LogRegistry.loggers().forEach {
                            it.d("chat.project.detail.vm", msg, null)
                        }
                    }
                    delay(1500)
                    val projectSkills = fetchProjectSkillCards(
                        projectId = projectId,
                        sourceTurns = localTurns.value
                    )
                    // Stage two replaces the list outright instead of merging it, and marks the
                    // cards as fetched.
                    _skillState.value = _skillState.value.copy(
                        projectSkills = projectSkills,
                        projectSkillsFetched = true
                    )
                    if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        val msg =
                            "event=skill_stage2_updated sessionId=${ProjectContext.sessionId} skillCount=${projectSkills.size}"
                        LogRegistry.loggers().forEach {
                            it.d("chat.project.detail.vm", msg, null)
                        }
                    }
                    syncUiState()
                }
        }
    }

    /**
     * Back, draft and send events first call checkAiRunning and stop when it refuses. The source
     * and skill-confirm events are handled right away on the calling thread, with no coroutine
     * launched.
     */
    fun onEvent(event: ChatEvents) {
        when (event) {
            is ChatEvents.NavBackClicked -> viewModelScope.launch {
                if (!checkAiRunning()) return@launch // 正在回答：拒绝返回（toast 已发）
                emitEffect(ChatV2Effect.NavigateBack)
            }

            is ChatEvents.NavHomeClicked -> viewModelScope.launch {
                emitEffect(ChatV2Effect.NavigateHome)
            }

            is ChatEvents.NavRefreshClicked -> {}
            is ChatEvents.DraftChanged -> viewModelScope.launch {
                if (!checkAiRunning()) return@launch // 正在回答：拒绝操作（toast 已发）
                updateDraft(event.text)
            }

            is ChatEvents.SendClicked -> viewModelScope.launch {
                if (!checkAiRunning()) return@launch // 正在回答：拒绝操作（toast 已发）

                // The trimmed text only decides whether to send, so a draft of only whitespace
                // sends nothing.
                val txt = _uiState.value.draft.trim()
                if (txt.isBlank()) return@launch
                sendMessage("") // 走当前 UI draft
            }

            is ChatEvents.OnTryAgain -> viewModelScope.launch {
                // Try-again and are-you-there events only store "1" under their preference keys.
                PreferencesHelper.set(
                    PreferencesUserData.PROMPT_TRY_AGAIN,
                    "1",
                )
            }

            is ChatEvents.JustChecking -> viewModelScope.launch {
                PreferencesHelper.set(
                    PreferencesUserData.PROMPT_ARE_YOU_THERE,
                    "1",
                )
            }

            is ChatEvents.OnShowToast -> viewModelScope.launch { emitToastRes(event.message) }
            is ChatEvents.ClickPrompt -> viewModelScope.launch { quickSend(event.prompt) }
            is ChatEvents.OnClickProjectSource -> handleAnswerEvent(event.source)
            is ChatEvents.OnSkillConfirm -> handleSkillConfirm(event.skillId, event.fileId, event.confirmed)
        }
    }

    override fun refreshProjectHome(async: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setProjectThreadLoading(loading: Boolean) {
        TODO("Not yet implemented")
    }

    override fun ensureMainProjectLoadedForEdit() {
        TODO("Not yet implemented")
    }

    override fun reloadTurnsPage(silentReload: Boolean, afterMs: Long) {
        TODO("Not yet implemented")
    }

    override fun loadLatestThread(afterMs: Long) {
        TODO("Not yet implemented")
    }

    override fun allowEditCurrentProjectId(action: String) {
        TODO("Not yet implemented")
    }

    override fun reloadProjectDetailFromServer() {
        TODO("Not yet implemented")
    }

    /**
     * The text becomes an AI chat message appended to the list, not an effect.
     */
    override fun emitToast(message: String) {
        _uiState.update {
            it.copy(
                messages = it.messages + ChatMessage(
                    role = Role.AI,
                    text = message,
                )
            )
        }
    }

    override fun _notifyAiContentTap() {
        TODO("Not yet implemented")
    }

    override fun dispatchNewAiTurns(turns: List<ChatMessage>) {
        TODO("Not yet implemented")
    }

    override fun syncUiState() {
        TODO("Not yet implemented")
    }

    override fun chatContext(): ChatContext {
        TODO("Not yet implemented")
    }

    override fun finalizeAllLiveBubbles() {
        TODO("Not yet implemented")
    }

    override fun ensureRegistryLoaded() {
        TODO("Not yet implemented")
    }

    override fun emitPinnedOnce(traceId: String) {
        TODO("Not yet implemented")
    }

    override fun refreshActiveProjectSkillsLocal(reason: String) {
        TODO("Not yet implemented")
    }

    override fun fetchRemoteProjectSkills(queryText: String) {
        TODO("Not yet implemented")
    }

    override fun refreshVisitedProjectState(silent: Boolean) {
        TODO("Not yet implemented")
    }

    override fun syncMessagesAfterMutation(traceId: String) {
        TODO("Not yet implemented")
    }

    override fun refreshLiveBubbles() {
        TODO("Not yet implemented")
    }

    override fun showDeletedTurnToast() {
        TODO("Not yet implemented")
    }

    private suspend fun onSkillAdded(originFileId: String, skillDetail: SkillDetail?, repo: SkillRepository) {
    }

    // Adds the artifact as a skill; conflicts, failures and errors reset the add state and notify the UI.
    private fun addSkillFromArtifact(
        repo: SkillRepository,
        requestId: String,
        originFileId: String,
        artifact: ChatArtifact.File,
        overwrite: Boolean,
        confirmed: Boolean,
    ) {
        viewModelScope.launch {
            try {
                // The artifact type is passed as its API name. overwrite and confirmed go through
                // unchanged.
                val result = repo.addSkill(
                    requestId,
                    originFileId,
                    ArtifactTypes.apiName(artifact.type),
                    overwrite,
                    confirmed
                )
                when (result) {
                    is SkillAddResult.Success -> onSkillAdded(originFileId, result.skillDetail, repo)
                    is SkillAddResult.Conflict -> {
                        // A conflict clears the adding flag, reports it to tracking and sends a
                        // conflict effect built with the type's display label.
                        updateArtifactSkillState(originFileId) { it.copy(isAdding = false) }
                        SkillTracker.skillAddConflict(artifact, session.userId, trackingSource()).report()
                        _effects.send(
                            ChatV2Effect.ShowSkillConflict(
                                artifact,
                                buildSkillConflict(result, ArtifactTypes.label(artifact.type))
                            )
                        )
                    }
                    is SkillAddResult.Failure -> {
                        updateArtifactSkillState(originFileId) { it.copy(isAdding = false) }
                        _effects.send(ChatV2Effect.SkillAddFailed(originFileId))
                        // A null or blank message falls back to the resource toast. For example, "
                        // " gives ResourceIds.skillAddFailed, while "quota" is shown as it is.
                        val message = result.message?.takeIf { !it.isBlank() }
                        if (message == null) {
                            _effects.send(ChatV2Effect.ToastRes(ResourceIds.skillAddFailed))
                        } else {
                            _effects.send(ChatV2Effect.Toast(message))
                        }
                    }
                }
            } catch (e: Throwable) {
                if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    val msg = "event=skill_artifact_add_failed originFileId=$originFileId"
                    LogRegistry.loggers().forEach {
                        it.w("chat.project.detail.vm", msg, e)
                    }
                }
                // Any thrown error is logged when logging is on, then clears the adding flag and
                // sends the same two effects as a failure without a message.
                updateArtifactSkillState(originFileId) { it.copy(isAdding = false) }
                _effects.send(ChatV2Effect.SkillAddFailed(originFileId))
                _effects.send(ChatV2Effect.ToastRes(ResourceIds.skillAddFailed))
            }
        }
    }

    private fun currentSkillId(): String? = ProjectContext.currentSkillId()

    private fun buildInitialGreeting(resources: IResourceProvider) =
        ProjectContext.buildInitialGreeting(resources)

    private fun updateSkillCard(
        originFileId: String,
        transform: (ProjectUISkillCard) -> ProjectUISkillCard?
    ) {
        // The transform applies only to cards whose fileId matches. If the resulting list equals
        // the old one, the same state instance is kept.
        _skillState.update { current ->
            val nextSkills = current.projectSkills.map { skill ->
                if (skill.fileId == originFileId) transform(skill)
                else skill
            }
            if (nextSkills == current.projectSkills) current else current.copy(
                projectSkills = nextSkills
            )
        }
    }

    private suspend fun fetchSkillCardsFromLocal(
        projectId: String,
        sourceTurns: List<LocalTurn>,
        timeoutMs: Long,
    ): List<ProjectUISkillCard> {
        // A timeout of zero or less returns an empty list without doing any work.
        if (timeoutMs <= 0L) return emptyList()
        return runCatching {
            // Prewarm, the registry refresh from the local database and building the cards all
            // share one time budget. If the refresh overruns 1800 ms, the result is an empty list.
            withTimeout(timeoutMs) {
                ProjectSkillRuntimeModel.ensurePrewarmStarted()
                ProjectSkillRuntimeModel.refreshRegistryFromLocalDb(
                    userId = userId,
                    projectId = projectId,
                    source = "project_detail_turn_refresh",
                )
                fetchProjectSkillCards(
                    projectId = projectId,
                    sourceTurns = sourceTurns,
                )
            }
        }.getOrDefault(emptyList())
    }

    /**
     * Walks at most five throwables, the error itself and four causes, comparing each trimmed
     * message. For example, a wrapper caused by "  Event channel closed " matches at the second
     * level.
     */
    private fun isProjectRuntimeClosedError(t: Throwable): Boolean {
        var cur: Throwable? = t
        var remainingLevels = 5

        while (cur != null && remainingLevels > 0) {
            val msg = cur.message?.trim().orEmpty()

            if (msg == "Event channel closed") return true
            // This message is matched by prefix, so any suffix after it still counts as a closed
            // runtime.
            if (msg.startsWith("Connection closed by peer")) return true

            cur = cur.cause
            remainingLevels--
        }
        return false
    }

    /**
     * Launches five independent collectors in the receiver scope. They run until that scope is
     * cancelled and write the shared fields runtimeState, connectionState, injectDisabled and
     * authFailed.
     */
    private fun CoroutineScope.ChatCollectorRoot(account: AccountSession) {
        launch {
            account.turnsFlow.collect { value ->
                turnsCollectedListener(account, value)
            }
        }
        launch {
            account.realtimeCardEvents.collect { value ->
                handleRealtimeCardEvent(value)
            }
        }
        launch {
            account.runtimeStateFlow.collect { value ->
                val from = runtimeState.streamState::class.simpleName
                runtimeState = value
                // Sticky: once the stream has been anything but idle, the flag stays set.
                hasLeftIdle = hasLeftIdle || value.streamState !is StreamState.Idle
                if ((LogRegistry.debugEnabled || LogRegistry.forceLogging) && LogRegistry.loggers.isNotEmpty()) {
                    val message = "event=runtime_collected sessionId=${account.sessionId} from=$from" +
                        " to=${value.streamState::class.simpleName}" +
                        " listState=${value.listState::class.simpleName}" +
                        " hasMoreHistory=${value.hasMoreHistory}" +
                        " titleBlank=${value.title.isNullOrBlank()}"
                    for (logger in LogRegistry.loggers) {
                        logger.d("chat.project.detail.vm", message, null)
                    }
                }
                // Project state and title are applied first. The list, input, banner and menu
                // refreshes then run against the updated runtime state.
                updateProjectState(value.projectState)
                updateTitle(value.title)
                // The inject flag is taken over and a config change is announced only when the
                // project config is Loaded and the value actually differs.
                if (value.projectState is ProjectConfigState.Loaded && value.injectDisabled != injectDisabled) {
                    injectDisabled = value.injectDisabled
                    notifyConfigChanged("inject_disabled_changed")
                }
                applyRuntimeState(value)
                updateListState(value)
                refreshListState()
                refreshInputState()
                refreshBanner()
                refreshMenu()
            }
        }
        launch {
            account.wsConnectionStateFlow.collect { value ->
                val from = describeConnection(connectionState)
                connectionState = value
                if ((LogRegistry.debugEnabled || LogRegistry.forceLogging) && LogRegistry.loggers.isNotEmpty()) {
                    val message = "event=ws_collected sessionId=${account.sessionId} from=$from" +
                        " to=${describeConnection(value)}"
                    for (logger in LogRegistry.loggers) {
                        logger.d("chat.project.detail.vm", message, null)
                    }
                }
                // Only a Failed state with AUTH_FAILED sets authFailed and emits AuthFailed. Other
                // states only refresh input, banner and menu. This collector only ever sets the
                // flag, and never clears it.
                if ((value as? ConnectionState.Failed)?.status == AuthStatus.AUTH_FAILED) {
                    authFailed = true
                    effectFlow.emit(ProjectChatEffect.AuthFailed)
                }
                refreshInputState()
                refreshBanner()
                refreshMenu()
            }
        }
        launch {
            // Every runtime track event is reported with the current trackingContext.
            account.runtimeTrackFlow.collect { value ->
                ChatV2Tracker.runtimeEvent(trackingContext, value).report()
            }
        }
    }
}
