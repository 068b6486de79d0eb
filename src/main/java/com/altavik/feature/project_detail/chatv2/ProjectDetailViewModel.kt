package com.altavik.feature.project_detail.chatv2

import account.AccountTitleProvider
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.artifactguide.ArtifactGuideStore
import app.chat.session.GatewaySessionRepository
import app.artifact2.ArtifactCreateWithFileRequest
import app.chat.source.ServiceLocator
import app.chatv2.api.RemoteRequestService
import app.chat.ws.ConnectionState
import app.chat3.ChatTurn
import app.chat3.ChatV2ReportRequest
import app.chat3.ChatV2RuntimeState
import app.chat3.ChatV2SendRequest
import app.chat3.FeedbackLike
import app.chat3.LocalSendFailReason
import app.chat3.StreamState
import app.chatv2.params.AccountManager
import app.chatv2.params.ChatV2BusinessParams
import app.projectdetail2.ConnectionStatusResolver
import app.projectdetail2.ProjectDetailCache
import app.projectdetail2.ProjectDetailInputGateUiState
import app.projectdetail2.ProjectDetailListUiState
import app.projectdetail2.ProjectDetailShellUiState
import app.projectdetail2.ProjectDetailUiState
import app.projectdetail.tooldetail.ProjectDetailToolDetailUiState
import app.projectdetail2.b4_2
import app.result.SdkApi
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import project.migration.ProjectMigrationRepository
import project.skill.SkillCardCache
import com.cybetor.core.models.chat.AgentMode
import project_detail.task_progress.ui.TaskProgressUiState
import resources.R

/**
 * View model of the chat v2 project detail screen (ProjectDetailActivity, which reads it as its
 * controller). The component builds it with thirteen arguments.
 */
class ProjectDetailViewModel(
    private val context: Context,
    private val accountManager: AccountManager,
    private val sdkApi: SdkApi,
    private val projectDetailHelper: nl.ProjectDetailHelper,
    private val projectDetailCache: ProjectDetailCache,
    private val serviceLocator: ServiceLocator,
    private val gatewaySessionRepository: GatewaySessionRepository,
    private val sessionHelper: bm.c_2,
    private val artifactGuideStore: ArtifactGuideStore,
    private val detailHelper: b4_2,
    private val skillCardCache: SkillCardCache,
    private val remoteRequestService: RemoteRequestService,
    private val migrationRepository: ProjectMigrationRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(ProjectDetailUiState())
    val uiState: StateFlow<ProjectDetailUiState> = _uiState.asStateFlow()

    /** List states for the feed; a slow collector may lag up to eight states before emit suspends. */
    private val _statusEvents = MutableSharedFlow<ProjectDetailListUiState>(extraBufferCapacity = 8)
    val statusEvents: SharedFlow<ProjectDetailListUiState> = _statusEvents.asSharedFlow()

    private val _sessionEvents = MutableSharedFlow<ProjectDetailShellUiState>(replay = 1, extraBufferCapacity = 8)
    val sessionEvents: SharedFlow<ProjectDetailShellUiState> = _sessionEvents.asSharedFlow()

    /** Tool detail states for the page's tool detail sheet; nothing here emits them. */
    private val _errorEvents = MutableSharedFlow<ProjectDetailToolDetailUiState>(extraBufferCapacity = 8)
    val errorEvents: SharedFlow<ProjectDetailToolDetailUiState> = _errorEvents.asSharedFlow()

    /** The task progress panel's state; nothing here emits a plan. */
    private val _notifications = MutableStateFlow(TaskProgressUiState())
    val notifications: StateFlow<TaskProgressUiState> = _notifications.asStateFlow()

    /** The input gate of uiState, each change once. */
    val statusState: Flow<ProjectDetailInputGateUiState> = uiState.map { it.inputGate }.distinctUntilChanged()

    /** One-off effects for the page; nothing here emits one. */
    private val _chatState = MutableSharedFlow<ChatV2Effect>(extraBufferCapacity = 8)
    val chatState: SharedFlow<ChatV2Effect> = _chatState.asSharedFlow()

    /** Set once by start from the route; blank until then. */
    var projectId: String = ""
        private set

    private var started = false
    private var accessible = true
    private var skillTemplatesAvailable = false
    private var skillTemplatesLoading = false
    private var skillTemplatesFailed = false

    /** The page's session from the chat v2 session repository; null until openSession. */
    private var session: AccountManager.AccountSession? = null
    private val pageToken = "chat-v2-page-${System.identityHashCode(this)}"
    private val feedProjector = ChatV2FeedProjector(ConnectionStatusResolver())
    private var expandedStableIds: Set<String> = emptySet()
    private var autoExpandedStableIds: Set<String> = emptySet()
    private val expandChanges = MutableStateFlow(0)
    private var running = false

    /**
     * Only the first call has effect. A cached snapshot of the project gives the session and title
     * before any request; the route's own values are used when there is none.
     */
    fun start(sessionId: String, projectId: String, projectName: String) {
        if (started) return
        started = true
        this.projectId = projectId.trim()
        val cached = this.projectId.takeIf { it.isNotBlank() }?.let { projectDetailCache.getCachedSnapshot(it) }
        val sessionId = cached?.sessionId?.takeIf { it.isNotBlank() } ?: sessionId.trim()
        val title = cached?.title?.takeIf { it.isNotBlank() } ?: projectName
        _uiState.update {
            it.copy(
                sessionId = sessionId,
                title = title,
                topBar = it.topBar.copy(projectTitle = title),
            )
        }
        if (sessionId.isNotBlank()) {
            loadMigrationBanner(sessionId)
        }
    }

    /**
     * Opens the page's session through the repository once: the page attaches to it, its socket
     * opens (the history page loads when it does), and its turns, socket state and running turn
     * are projected into the feed.
     */
    fun openSession(gatewayUrl: String, args: ProjectDetailRouteArgs) {
        val sessionId = currentSessionId() ?: return
        if (session != null) return
        val opened = accountManager.createSession(
            sessionId,
            gatewayUrl,
            ChatV2BusinessParams(args.officeId.orEmpty(), args.mode ?: AgentMode.Pro.promptModeValue, args.llmName),
            AccountTitleProvider(sdkApi),
            args.isNewProject,
            args.toStartupParams(),
        )
        session = opened
        opened.setSelectedId(pageToken)
        opened.connect()
        viewModelScope.launch {
            combine(opened.conversationsFlow, opened.unreadFlow, expandChanges) { turns, connection, _ ->
                buildFeed(turns, connection as? ConnectionState ?: ConnectionState.Idle)
            }.collect { _statusEvents.emit(it) }
        }
    }

    private fun buildFeed(turns: List<ChatTurn>, connection: ConnectionState): ProjectDetailListUiState {
        val running = turns.lastOrNull { it.isLoading }
        val connected = connection == ConnectionState.Connected || connection == ConnectionState.WsStateDefault
        val runtime = ChatV2RuntimeState(
            sessionState = running?.let { StreamState.Generating(it.questionId, it.requestId) } ?: StreamState.InteractiveIdle,
        )
        val feeds = feedProjector.buildFeeds(
            turns, runtime, connection, connected, connection is ConnectionState.RetryState,
            expandedStableIds, autoExpandedStableIds,
        )
        this.running = running != null
        updateInputGate()
        return ProjectDetailListUiState(feeds = feeds)
    }

    /** The typed text is the draft; send follows it while no turn runs, stop while one does. */
    fun onDraftChanged(text: String) {
        _uiState.update { it.copy(inputState = it.inputState.copy(text = text)) }
        updateInputGate()
    }

    private fun updateInputGate() {
        _uiState.update {
            val canSend = session != null && !running && it.inputState.text.isNotBlank()
            it.copy(inputGate = ProjectDetailInputGateUiState(canSend = canSend, canStop = running))
        }
    }

    /** The session's send of the draft, which it clears; a send the socket refuses marks its turn failed. */
    fun send() {
        val session = session ?: return
        val request = ChatV2SendRequest(query = _uiState.value.inputState.text.trim())
        if (!request.hasContent()) return
        onDraftChanged("")
        val pending = session.createEntry(request)
        viewModelScope.launch {
            session.saveEntry(pending).onFailure { session.applyChange(pending, LocalSendFailReason.Network, it.message) }
        }
    }

    /** Cancels the running turn. */
    fun stop() {
        val session = session ?: return
        session.conversationsFlow.value.lastOrNull { it.isLoading }?.let { session.setStatus(it.questionId) }
    }

    /** The status row's retry: the session's socket, which gave up, opens again. */
    fun onRetryProjectStatusClick() {
        session?.connect()
    }

    fun onToggleFeedExpand(stableId: String) {
        expandedStableIds = if (stableId in expandedStableIds) expandedStableIds - stableId else expandedStableIds + stableId
        autoExpandedStableIds = autoExpandedStableIds + stableId
        expandChanges.update { it + 1 }
    }

    fun onMarkdownCopy(text: String) {
        if (text.isBlank()) return
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText("chat_v2", text))
        _chatState.tryEmit(ChatV2Effect.ToastRes(R.string.copy_success))
    }

    /** A second like on a liked answer takes the vote back. */
    fun onActionLike(item: ChatEvents.ActionAreaItem) =
        vote(item, if (item.feedbackLike == FeedbackLike.Liked) FeedbackLike.None else FeedbackLike.Liked)

    fun onActionDislike(item: ChatEvents.ActionAreaItem) =
        vote(item, if (item.feedbackLike == FeedbackLike.Disliked) FeedbackLike.None else FeedbackLike.Disliked)

    private fun vote(item: ChatEvents.ActionAreaItem, like: FeedbackLike) {
        val session = session ?: return
        viewModelScope.launch {
            session.sendMessage(item.questionId, like).onFailure { _chatState.emit(ChatV2Effect.ToastRes(R.string.project_action_failed)) }
        }
    }

    /** Reports the answer of a turn with its text. */
    fun onActionReport(item: ChatEvents.ActionAreaItem) {
        val session = session ?: return
        val request = ChatV2ReportRequest(session.getSessionId(), item.questionId, item.requestId, projectId, item.requestId, item.copyText)
        viewModelScope.launch {
            val result = session.updateSettings(request)
            _chatState.emit(ChatV2Effect.ToastRes(if (result.isSuccess) R.string.report_submit_success else R.string.project_action_failed))
        }
    }

    /** Detaches the page; the repository closes the session when it was the last one. */
    override fun onCleared() {
        session?.deleteConversation(pageToken)
    }

    // A failed request leaves the banner hidden.
    private fun loadMigrationBanner(sessionId: String) {
        viewModelScope.launch {
            val banner = runCatching { migrationRepository.getBannerState(sessionId) }.getOrNull() ?: return@launch
            _uiState.update { it.copy(migration = it.migration.copy(visible = banner.show)) }
        }
    }

    fun currentSessionId(): String? = _uiState.value.sessionId.takeIf { it.isNotBlank() }

    /** A session the user may not open leaves the shell not interactive. */
    fun setAccessible(accessible: Boolean) {
        this.accessible = accessible
        _sessionEvents.tryEmit(ProjectDetailShellUiState(isInteractive = accessible))
    }

    /**
     * This page serves chat v2 sessions only: a cached snapshot of the project from another source
     * denies the session; with none cached the route's session is allowed.
     */
    fun canAccess(sessionId: String): Boolean {
        val cached = projectId.takeIf { it.isNotBlank() }?.let { projectDetailCache.getCachedSnapshot(it) } ?: return true
        return cached.sessionId != sessionId || cached.source == "chat_v2"
    }

    /** Only requests that come from this page's session are opened here. */
    fun shouldOpenArtifact(request: ArtifactOpenRequest): Boolean =
        request.origin.sessionId.isNotBlank() && request.origin.sessionId == currentSessionId()

    /** A session the user may not open shows its artifacts with a hint instead. */
    fun canOpenArtifactInPlace(request: ArtifactOpenRequest): Boolean = accessible

    fun shouldCloseArtifact(request: ArtifactCreateWithFileRequest): Boolean = shouldOpenArtifact(request.openRequest)

    fun canCloseArtifactInPlace(request: ArtifactCreateWithFileRequest): Boolean = canOpenArtifactInPlace(request.openRequest)

    /**
     * Records the template selector result: whether previews exist, whether they are still loading,
     * and whether the load failed.
     */
    fun setSkillState(available: Boolean, loading: Boolean, failed: Boolean) {
        skillTemplatesAvailable = available
        skillTemplatesLoading = loading
        skillTemplatesFailed = failed
    }
}
