package com.altavik.feature.project_detail.code_native

import android.content.Context
import app.analytics4.u1_2
import app.chat.session.GatewaySessionRepository
import app.chat.session.SessionGateway
import app.chat.source.ServiceLocator
import app.chatv2.api.RemoteLookupService
import app.chatv2.landemex.IdGenerator
import app.dramevo.LandeMexRepository
import app.projectdetail2.b4_2
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyStore
import com.altavik.shared.chatv2.landemex.store.LandeMexSessionViewStore
import om.b_2
import pt.g_2
import project.skill.SkillCardCache
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.source.ProjectDetailSourceAttachment
import app.chat.ws.ConnectionState
import app.common.ids.ResourceIds
import app.dramevo.LandeMexHistoryPagingState
import app.landemex.submit.LandeMexSubmitPreflightInput
import app.landemex.submit.LandeMexSubmitRecoveryContext
import app.primaryskill.ProjectDetailInputDraftState
import app.project.SessionCacheCleaner
import app.projectdetail2.ProjectDetailSelectTextTrackContext
import app.skill2.SkillRepository
import app.timeline.ProjectDetailMessageTextAction
import app.landemex.render.ChatAction
import app.landemex.submit.SubmitGateEffect
import com.altavik.shared.chatv2.landemex.domain.LandeMexRuntimeState
import app.chat.input.InputReference
import app.chat.input.TemplateAttachment
import com.cybetor.core.models.add_resource.VoiceMinutesAllReference
import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeItem
import com.cybetor.core.models.model_selector.AgentModeSwitchResult
import com.cybetor.core.models.skill.SkillDetail
import com.cybetor.core.models.template_selector.TemplateSelectorResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import project.skill.ProjectDetailArtifactSkillCardUiState
import tracking.MessageRole

/**
 * View model of the code-native (LandeMex) project detail screen. It holds the session the
 * screen shows, the skill cards, attachments and request-user-input answers of its feed, and turns
 * the feed's and the menus' callbacks into [ProjectDetailAction]s that the activity carries out.
 */
class LandeMexViewModel(
    private val context: Context,
    private val serviceLocator: ServiceLocator,
    private val gatewaySessionRepository: GatewaySessionRepository,
    private val u1: u1_2,
    private val sessionGateway: SessionGateway,
    private val sessionCacheCleaner: SessionCacheCleaner,
    private val landeMexRepository: LandeMexRepository,
    private val sessionViewStore: LandeMexSessionViewStore,
    private val remoteLookupService: RemoteLookupService,
    private val g: g_2,
    private val skillCardCache: SkillCardCache,
    private val previewHelper: b_2,
    private val b4: b4_2,
    private val idGenerator: IdGenerator,
    private val mcpLegacyStore: McpLegacyStore,
) : ViewModel() {

    /**
     * One-off actions for the activity. With one extra slot dropping the oldest, emit never
     * suspends; actions emitted while nothing collects are not kept.
     */
    val actionEvents = MutableSharedFlow<ProjectDetailAction>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /** The session this screen shows; set by [initialize]. */
    var routeArgs: LandeMexProjectDetailRouteArgs? = null
        private set
    var sessionId: String = ""
        private set
    var callbackEnabled: Boolean = false
        private set
    private val sessionTitle = MutableStateFlow("")
    val title: StateFlow<String> = sessionTitle.asStateFlow()

    /** Skill cards of the feed by origin file id. */
    private val skillCards = MutableStateFlow<Map<String, ProjectDetailArtifactSkillCardUiState>>(emptyMap())
    val skillCardStates: StateFlow<Map<String, ProjectDetailArtifactSkillCardUiState>> = skillCards.asStateFlow()
    val skillDetailCache = mutableMapOf<String, SkillDetail>()
    val loadedSkillIds = mutableSetOf<String>()
    val addedSkillIds = mutableSetOf<String>()
    private val skillJobs = mutableMapOf<String, Job>()

    /** Items the download runtime reports; the UI state is rebuilt from them. */
    var attachments: List<ArtifactDownloadRuntimeItem> = emptyList()

    /** Website publish states of the feed's artifacts, by artifact key. */
    private var publishStates: Map<String, Any> = emptyMap()

    /** The composer's draft as the input reports it, and the quoted sources waiting to be sent. */
    private var draftState: ProjectDetailInputDraftState? = null
    private val quotedSources = mutableListOf<ProjectDetailSourceAttachment>()
    private val inputReferences = mutableListOf<InputReference>()
    private var templateAttachment: TemplateAttachment? = null
    private var selectedTemplate: TemplateSelectorResult? = null
    private var modeSelection: AgentModeSwitchResult? = null
    private var voiceMinutesReference: VoiceMinutesAllReference? = null

    /** Submit bookkeeping: a submit is pending from [onSubmitBegun] until it is sent or restored. */
    private var pendingSubmit = false
    private var submittedRecoveryContext: LandeMexSubmitRecoveryContext? = null
    private var membershipTrigger: String? = null
    private var expandVisible = false

    /** Answers of the request-user-input card: the question shown, the options and texts given. */
    private var requestInputIndex = 0
    private val requestInputOptions = mutableMapOf<String, String>()
    private val requestInputTexts = mutableMapOf<String, String>()
    private var requestInputDropdown: String? = null
    private var requestInputTextRequest: String? = null
    private var requestInputClosed = false

    private val uiRevision = MutableStateFlow(0L)
    /** Bumped each time the UI state is rebuilt; the activity re-renders on each change. */
    val revision: StateFlow<Long> = uiRevision.asStateFlow()

    fun getEventChannel(): MutableSharedFlow<ProjectDetailAction> = actionEvents

    fun getContext(): Context = context

    fun initialize(args: LandeMexProjectDetailRouteArgs, sessionId: String, callbackEnabled: Boolean) {
        routeArgs = args
        this.sessionId = sessionId
        this.callbackEnabled = callbackEnabled
        if (sessionTitle.value.isEmpty()) {
            sessionTitle.value = args.chatArgs.projectName
        }
    }

    private fun projectId(): String = routeArgs?.resolveProjectId().orEmpty()

    private fun emit(action: ProjectDetailAction) {
        actionEvents.tryEmit(action)
    }

    fun rebuildUiState(reason: String) {
        uiRevision.value = uiRevision.value + 1
    }

    fun refreshState() = rebuildUiState(reason = "refresh_state")

    fun updateMembershipState(trigger: String) {
        membershipTrigger = trigger
        rebuildUiState(reason = trigger)
    }

    fun updateInputState() = rebuildUiState(reason = "input_state")

    internal fun setSelectedTarget(targetInfo: ProjectDetailInputDraftState) {
        draftState = targetInfo
    }

    fun setSelectionMap(states: Map<String, Any>) {
        publishStates = states
    }

    fun reportEvent(eventName: String) = rebuildUiState(reason = eventName)

    fun onExpandVisibilityChanged(visible: Boolean) {
        expandVisible = visible
        rebuildUiState(reason = "expand_visibility")
    }

    // More menu.

    fun onMoreFavoriteClick() {
        emit(ProjectDetailAction.ToastRes(ResourceIds.favoriteAdded))
    }

    fun onMoreShareClick() {
        emit(ProjectDetailAction.OpenShare(sessionId, sessionTitle.value))
    }

    fun onMoreDownloadListClick() {
        emit(ProjectDetailAction.OpenDownloadedFiles(projectId(), "project_detail_more"))
    }

    fun onMoreSourceClick() {
        emit(ProjectDetailAction.OpenSource)
    }

    fun onMoreRenameClick() {
        emit(ProjectDetailAction.ShowRenameDialog(sessionTitle.value))
    }

    fun onMoreDeleteClick() {
        emit(ProjectDetailAction.ShowDeleteConfirm(sessionTitle.value))
    }

    fun onRenameCancelClick() = rebuildUiState(reason = "rename_cancel")

    /** A blank title is ignored; the cached project snapshot takes the new name too. */
    fun renameSessionTitle(title: String) {
        val name = title.trim()
        if (name.isEmpty() || name == sessionTitle.value) return
        sessionTitle.value = name
        viewModelScope.launch { sessionCacheCleaner.updateProjectName(sessionId, name) }
        rebuildUiState(reason = "rename")
    }

    /** Drops the session's cached snapshot and closes the page. */
    fun deleteSession() {
        viewModelScope.launch {
            sessionCacheCleaner.clearSession(sessionId)
            actionEvents.emit(ProjectDetailAction.ClosePage)
        }
    }

    // Message menus.

    fun onAnswerMessageCopy(action: ProjectDetailMessageTextAction) = copyText(action)

    fun onUserMessageCopy(action: ProjectDetailMessageTextAction) = copyText(action)

    private fun copyText(action: ProjectDetailMessageTextAction) {
        if (!action.canCopy || action.text.isBlank()) return
        emit(ProjectDetailAction.CopyText(action.text))
    }

    fun onAnswerMessageSelectText(action: ProjectDetailMessageTextAction) = selectText(action, MessageRole.ASSISTANT)

    fun onUserMessageSelectText(action: ProjectDetailMessageTextAction) = selectText(action, MessageRole.USER)

    private fun selectText(action: ProjectDetailMessageTextAction, role: MessageRole) {
        if (!action.canSelectText || action.text.isBlank()) return
        emit(
            ProjectDetailAction.OpenSelectTextSheet(
                action.text,
                ProjectDetailSelectTextTrackContext(role, projectId(), sessionId),
            ),
        )
    }

    fun onAnswerMessageReport(action: ProjectDetailMessageTextAction) {
        if (!action.canReport) return
        emit(ProjectDetailAction.OpenReportSheet(sessionId, action.questionId, action.requestId, action.text))
    }

    // Composer.

    fun onInputReferenceRemoved(reference: InputReference) {
        inputReferences.remove(reference)
        updateInputState()
    }

    fun onTemplateAttachmentClear(attachment: TemplateAttachment) {
        if (templateAttachment == attachment) templateAttachment = null
        updateInputState()
    }

    fun onTemplateSelected(result: TemplateSelectorResult) {
        selectedTemplate = result
        updateInputState()
    }

    fun onModeModelSelected(result: AgentModeSwitchResult) {
        modeSelection = result
        updateInputState()
    }

    fun onVoiceMinutesAllSelected(reference: VoiceMinutesAllReference) {
        voiceMinutesReference = reference
        updateInputState()
    }

    fun onContentIntent(intent: ChatAction) = rebuildUiState(reason = "content_intent")

    fun isPendingSubmit(): Boolean = pendingSubmit

    /** Adds a source to the next message, once. */
    fun quote(attachment: ProjectDetailSourceAttachment) {
        if (attachment !in quotedSources) quotedSources += attachment
        updateInputState()
    }

    fun handleFileChange(fileId: String, clientKey: String?) {
        quotedSources.removeAll { it.fileId == fileId || (clientKey != null && it.clientKey == clientKey) }
        updateInputState()
    }

    fun onSubmitBegun() {
        pendingSubmit = true
    }

    /** Keeps what a failed submit needs to be sent again: its sources, goal mode and extras. */
    fun captureSubmitRecoveryContext(input: LandeMexSubmitPreflightInput): LandeMexSubmitRecoveryContext {
        val context = LandeMexSubmitRecoveryContext(
            sourceAttachments = input.sourceAttachments,
            goalMode = input.goalMode,
            extra = input.extra,
        )
        submittedRecoveryContext = context
        return context
    }

    fun restoreSubmitRecoveryContext(context: LandeMexSubmitRecoveryContext) {
        submittedRecoveryContext = context
        pendingSubmit = false
        updateInputState()
    }

    fun clearSubmittedRecoveryContext() {
        submittedRecoveryContext = null
        pendingSubmit = false
    }

    /** Content is accepted when it is not blank. */
    suspend fun checkCnSubmitContent(text: String): Boolean = text.isNotBlank()

    /** A turned-away submit shows its text or string resource; the submit is no longer pending. */
    suspend fun applySubmitRejectEffect(effect: SubmitGateEffect) {
        pendingSubmit = false
        when (effect) {
            is SubmitGateEffect.Text -> actionEvents.emit(ProjectDetailAction.Toast(effect.text))
            is SubmitGateEffect.Resource -> actionEvents.emit(ProjectDetailAction.ToastRes(effect.resId))
            SubmitGateEffect.Empty, SubmitGateEffect.Blocked, is SubmitGateEffect.Coded -> Unit
        }
        rebuildUiState(reason = "submit_rejected")
    }

    // Skill cards.

    fun applyFileUpdate(originFileId: String, update: (ProjectDetailArtifactSkillCardUiState) -> ProjectDetailArtifactSkillCardUiState) {
        val current = skillCards.value[originFileId] ?: ProjectDetailArtifactSkillCardUiState(originFileId = originFileId)
        skillCards.value = skillCards.value + (originFileId to update(current))
        rebuildUiState(reason = "skill_card_update")
    }

    fun refreshDetails() = rebuildUiState(reason = "skill_details")

    /** Records an added skill and shows its detail; the card's adding flag is cleared. */
    fun launchSkillTask(originFileId: String, skillDetail: SkillDetail, skillRepository: SkillRepository) {
        skillJobs[originFileId]?.cancel()
        skillJobs[originFileId] = viewModelScope.launch {
            skillDetailCache[originFileId] = skillDetail
            loadedSkillIds += originFileId
            addedSkillIds += originFileId
            applyFileUpdate(originFileId) {
                it.copy(skillDetail = skillDetail, isAdded = true, adding = false)
            }
            actionEvents.emit(ProjectDetailAction.OpenMySkillDetail(skillDetail, "project_detail_code_native_skill_card"))
        }
    }

    // Request-user-input card.

    fun onRequestUserInputOptionClick(questionKey: String, optionKey: String) {
        requestInputOptions[questionKey] = optionKey
        requestInputDropdown = null
        rebuildUiState(reason = "request_input_option")
    }

    fun onRequestUserInputOtherClick(questionKey: String) {
        requestInputTextRequest = questionKey
        rebuildUiState(reason = "request_input_other")
    }

    fun onRequestUserInputTextClick(questionKey: String) {
        requestInputTextRequest = questionKey
        rebuildUiState(reason = "request_input_text")
    }

    fun onRequestUserInputTextInputRequestConsumed(questionKey: String) {
        if (requestInputTextRequest == questionKey) requestInputTextRequest = null
    }

    fun onRequestUserInputTextConfirmed(questionKey: String, text: String) {
        if (text.isBlank()) requestInputTexts.remove(questionKey) else requestInputTexts[questionKey] = text.trim()
        rebuildUiState(reason = "request_input_text_confirmed")
    }

    fun onRequestUserInputDropdownToggle(questionKey: String) {
        requestInputDropdown = if (requestInputDropdown == questionKey) null else questionKey
        rebuildUiState(reason = "request_input_dropdown")
    }

    fun onRequestUserInputNavigatePrevious() {
        if (requestInputIndex > 0) requestInputIndex--
        rebuildUiState(reason = "request_input_previous")
    }

    fun onRequestUserInputNavigateNext() {
        requestInputIndex++
        rebuildUiState(reason = "request_input_next")
    }

    fun onRequestUserInputSkipClick() {
        requestInputIndex++
        rebuildUiState(reason = "request_input_skip")
    }

    fun onRequestUserInputSubmitClick() {
        requestInputClosed = true
        rebuildUiState(reason = "request_input_submit")
    }

    fun onRequestUserInputCloseClick() {
        requestInputClosed = true
        requestInputOptions.clear()
        requestInputTexts.clear()
        requestInputIndex = 0
        rebuildUiState(reason = "request_input_close")
    }

    /** One runtime snapshot: the feed items, the runtime and connection states and the paging. */
    data class RuntimeBindingSnapshot(
        val items: List<*>,
        val runtimeState: LandeMexRuntimeState,
        val connectionState: ConnectionState,
        val pagingState: LandeMexHistoryPagingState,
    )
}
