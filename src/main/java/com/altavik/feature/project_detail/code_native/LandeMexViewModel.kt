package com.altavik.feature.project_detail.code_native

import android.content.Context
import app.analytics4.ProjectDetailMapper
import app.analytics4.u1_2
import app.chat.session.GatewaySessionRepository
import app.chat.session.SessionGateway
import app.chat.source.ServiceLocator
import detail.PanelMenuItem
import detailmodel.MenuItem
import app.chat.source.SourceController
import app.chat.source.ChatAction as SourceAction
import app.chat.input.AltavikInputState
import app.chat.input.AttachmentStatus
import app.projectdetail.ProjectDetailShellFactory
import app.projectdetail.ProjectDetailShellFrameState
import app.projectdetail.ProjectDetailShellTopBarState
import app.projectdetail.ProjectDetailShellActionState
import com.cybetor.core.models.resource.ResourceStatus
import project.detail2.ProjectDetailSource
import app.knowledge4.KnowledgeMaterialGateway
import app.resourceupload.ResourceUploadSheets
import app.chatv2.api.RemoteLookupService
import app.chatv2.landemex.IdGenerator
import app.dramevo.LandeMexRepository
import app.projectdetail2.b4_2
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyStore
import com.altavik.shared.chatv2.landemex.store.LandeMexSessionViewStore
import om.LandeMexPreviewHelper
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
import app.project.ChatVersion
import app.project.ProjectDetailSessionIdentity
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
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.chat3.CardLifecycle
import app.chat3.CardPayload
import app.chat3.CardType
import app.chat3.ChatTurn
import app.dramevo.LandeMexSessionAcquireRequest
import app.dramevo.SessionAcquireResult
import app.landemex.render.ContentOverlay
import app.landemex.render.LandeMexContentErrorReason
import app.landemex.render.ProjectionBuilder
import app.landemex.render.SessionAcquireReason
import app.ralvedor.ItemStatus
import app.ralvedor.LandeMexItem
import app.ralvedor.LandeMexProjectHeaderSeed
import app.ralvedor.LandeMexSessionStartup
import app.ralvedor.LandeMexThreadMode
import app.ralvedor.LandeMexTurn
import app.ralvedor.OutcomeKind
import app.ralvedor.ThreadItem
import app.ralvedor.TurnStatus
import app.timeline.ProjectDetailTimelineFeedExtraState
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import project.skill.ProjectDetailArtifactSkillCardUiState
import tracking.MessageRole
import app.artifact2.ArtifactFamilyCreateWithFileRequest
import app.artifact2.ArtifactOpenOption
import app.artifact2.ArtifactSubmission
import app.artifact2.CreateWithFileSheetRequest
import app.chat.input.AltavikInputAttachment
import app.chat.input.AltavikInputOptionGroup
import app.chat.input.InputOption
import app.chat.input.LlmModelInput
import app.chat.source.AttachmentOrigin
import app.chat.source.ProjectDetailSourceFileItem
import app.gesture.VoiceInputTarget
import app.projectdetail.mcp.ProjectDetailMcpEmailDraftChangedHandoff
import app.projectdetail.mcp.ProjectDetailMcpEmailDraftSendHandoff
import app.ralvedor.RuntimeState
import app.session.VoiceInputError
import app.session.VoiceInputPhase
import app.session.VoiceInputRuntimeState
import app.timeline.ProjectDetailItem
import com.altavik.shared.chatv2.landemex.domain.LandeMexCommandAttachment
import com.altavik.shared.chatv2.landemex.domain.LandeMexCommandInput
import com.altavik.shared.chatv2.landemex.domain.LandeMexTurnModelPreference
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitInput
import com.cybetor.core.models.chat.ChatV2MultiImageDetailResult
import com.cybetor.core.models.template_selector.TemplateSelectorScene
import primaryskill.VoiceTranscriptionResult
import host.HostContext
import app.dramevo.LandeMexSession
import voice.VoiceRecordingPhase
import voice.VoiceRecordingReason
import voice.VoiceRecordingState
import composer.EntryContext
import domain.VoiceReleaseMode
import com.altavik.shared.input.AltavikInputView
import com.therouter.TheRouter
import app.projectdetail.tooldetail.ProjectDetailToolDetailUiState
import app.projectdetail.tooldetail.ToolDetailEffect
import app.projectdetail.tooldetail.TreeNavigator
import app.landemex.render.LandeMexContentState
import app.ralvedor.LandeMexLegacyMigrationState
import app.projectdetail2.ProjectDetailLowCreditsBannerUiState
import app.userinput.RequestUserInputOverlayState
import project_detail.task_progress.ui.TaskProgressUiState
import app.artifact2.ArtifactFamilyQuoteMaterial
import app.artifact9.ArtifactFamilyRequestFactory
import app.chat.multiimage.MultiImageDetailArgsFactory
import app.chat3.FeedbackLike
import app.landemex.render.ToolDetailMapper
import app.landemex.render.toEmailDraftItem
import app.projectdetail.tooldetail.ProjectDetailToolDetailOpenTarget
import app.ralvedor.RestoreToken
import app.session.ui.ArtifactShareRequest
import app.session.ui.ShareSurface
import app.timeline.ArtifactHydrationState
import app.timeline.ProjectDetailArtifactActionState
import app.timeline.ReferenceAttachment
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpPayloadCache
import com.altavik.feature.project_detail.chatv2.mcp_legacy.resolveRoute
import com.cybetor.core.models.artifact.ArtifactFamilyDetailOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyEntryContext
import com.cybetor.core.models.artifact.ArtifactFamilyEntrySource
import com.cybetor.core.models.artifact.ArtifactFamilyOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyProjectContext
import com.cybetor.core.models.artifact.ArtifactFamilyProjectType
import com.cybetor.core.models.artifact.ArtifactFamilyRuntimeOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyTurnContext
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.cybetor.core.models.chat.ChatV2MultiImageItem
import com.cybetor.core.models.resource.KnowledgeMaterialRequest
import kotlinx.coroutines.flow.update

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
    private val previewHelper: LandeMexPreviewHelper,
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

    /** The same actions, read-only, for the host that hands them out (getTaskProgress). */
    val eventFlow: SharedFlow<ProjectDetailAction> = actionEvents.asSharedFlow()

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

    /** The composer's draft as the input reports it; the quoted sources wait in [sourceManager]. */
    private var draftState: ProjectDetailInputDraftState? = null
    private val inputReferences = mutableListOf<InputReference>()
    private var templateAttachment: TemplateAttachment? = null
    private var selectedTemplate: TemplateSelectorResult? = null
    private var modeSelection: AgentModeSwitchResult? = null
    var voiceMinutesReference: VoiceMinutesAllReference? = null
        private set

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
        if (routeArgs == null) shouldOpenMyWorks = args.chatArgs.pendingMyWorksQuoteToken.isNotBlank()
        routeArgs = args
        this.sessionId = sessionId
        this.callbackEnabled = callbackEnabled
        if (sessionTitle.value.isEmpty()) {
            sessionTitle.value = args.chatArgs.projectName
        }
        sourceController.startSession(ProjectDetailSource(getDraftStore(), gatewaySessionRepository))
        acquireSession()
    }

    private fun projectId(): String = routeArgs?.resolveProjectId().orEmpty()

    private fun emit(action: ProjectDetailAction) {
        actionEvents.tryEmit(action)
    }

    fun rebuildUiState(reason: String) {
        shellFrame.value = buildShellFrame()
        requestInputOverlay.value = buildRequestInputOverlay()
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

    /**
     * What the feed asks for: each intent goes to the activity's action or to the member that
     * carries it out, a row taken by its stable id from the page's rows. Loading older turns,
     * continuing after a recharge, a shown billing card, a dismissed skill suggestion and a
     * placeholder artifact's action have nothing here that carries them out.
     */
    fun onContentIntent(intent: ChatAction) {
        when (intent) {
            is ChatAction.AnswerMessageLongPressed -> emit(ProjectDetailAction.ShowAnswerMessageMenu(intent.action, intent.rawX, intent.rawY))
            is ChatAction.UserMessageLongPressed -> emit(ProjectDetailAction.ShowUserMessageMenu(intent.action, intent.rawX, intent.rawY))
            is ChatAction.CopyTextRequested -> emit(ProjectDetailAction.CopyText(intent.text))
            is ChatAction.ActionCopyRequested -> intent.action.copyText?.takeIf { intent.action.canCopy }?.let { emit(ProjectDetailAction.CopyText(it)) }
            is ChatAction.ActionReportRequested -> intent.action.run {
                emit(ProjectDetailAction.OpenReportSheet(sessionId, questionId, requestId, copyText.orEmpty()))
            }
            is ChatAction.ActionLikeRequested -> vote(intent.action, FeedbackLike.Liked)
            is ChatAction.ActionDislikeRequested -> vote(intent.action, FeedbackLike.Disliked)
            is ChatAction.OpenArtifactRequested -> artifactState(intent.stableId)?.let { state ->
                familyRequest(state, (row(intent.stableId) as? ProjectDetailItem.Artifact)?.isLocked ?: state.isSoftIntercepted())
                    ?.let { emit(ProjectDetailAction.OpenArtifactFamily(it)) }
            }
            is ChatAction.ShareArtifactRequested -> artifactState(intent.stableId)?.resolveServerInfo()
                ?.takeIf { !it.artifactId.isNullOrBlank() }?.let { info ->
                    val request = ArtifactShareRequest(
                        info.artifactId.orEmpty(), info.versionId ?: info.artifactVersion.orEmpty(), info.fileType.orEmpty(),
                        info.title ?: info.fileName.orEmpty(), projectId(), skillSetId, ShareSurface.ArtifactDetailBottom,
                    )
                    emit(ProjectDetailAction.OpenArtifactShare(request))
                }
            is ChatAction.DownloadArtifactRequested -> hydrated(intent.stableId)?.downloadRequest?.let { emit(ProjectDetailAction.OpenArtifactDownloadOptions(it)) }
            is ChatAction.DownloadSkillArtifactRequested -> hydrated(intent.stableId)?.downloadRequest?.let { emit(ProjectDetailAction.OpenArtifactDownloadOptions(it)) }
            is ChatAction.CreateWithArtifactFilesRequested -> hydrated(intent.stableId)?.createWithFileSheetRequest?.let { emit(ProjectDetailAction.OpenCreateWithFileSheet(it)) }
            is ChatAction.QuoteArtifactRequested -> hydrated(intent.stableId)?.quoteMaterial?.let { quote(it.toSourceAttachment()) }
            is ChatAction.SaveArtifactToDriveRequested -> hydrated(intent.stableId)?.saveToKnowledgeRequest?.let(::saveToDrive)
            is ChatAction.AddSkillArtifactRequested -> (row(intent.stableId) as? ProjectDetailItem.ArtifactSkill)?.let { item ->
                val originFileId = item.skillUiState?.originFileId ?: return
                val repository = runCatching { TheRouter.get(SkillRepository::class.java) }.getOrNull() ?: return
                applyFileUpdate(originFileId) { it.copy(adding = true) }
                val skillFileUrl = item.model.fileUrl ?: item.model.downloadUrl.orEmpty()
                viewModelScope.launch {
                    AddSkillSuspendLambda(repository, skillFileUrl, originFileId, item, autoSelect = true, replaceExisting = false, vm = this@LandeMexViewModel).runInScope()
                }
            }
            is ChatAction.TrySkillArtifactRequested -> skillDetailOf(intent.stableId)?.let(::trySkill)
            is ChatAction.UseNowSkillArtifactRequested -> skillDetailOf(intent.stableId)?.let(::useSkill)
            is ChatAction.SkillSuggestionPrimaryRequested -> sendPrompt(intent.suggestion.actionQuery)
            is ChatAction.OpenEmailDraftRequested -> (row(intent.stableId) as? ProjectDetailItem.EmailDraft)?.let { item ->
                val card = item.draft.toEmailDraftItem(item.stableId)
                val token = McpPayloadCache.instance.put(card, scope = McpPayloadCache.Scope(sessionId, projectId()))
                emit(ProjectDetailAction.OpenEmailDraft(token, card.cardId, intent.turnId, sessionId, projectId(), item.draft.revision))
            }
            is ChatAction.OpenMcpLegacyRequested -> (row(intent.stableId) as? ProjectDetailItem.McpLegacyTool)?.let { item ->
                val target = resolveRoute(item.card, intent.previewIndex)
                val token = McpPayloadCache.instance.put(item.card, scope = McpPayloadCache.Scope(sessionId, projectId()))
                emit(ProjectDetailAction.OpenMcpLegacy(token, target.route, target.itemIndex, sessionId, projectId()))
            }
            is ChatAction.OpenToolDetailRequested -> {
                val target = ProjectDetailToolDetailOpenTarget(intent.questionId, intent.requestId, intent.nodeKey)
                val turn = landeMexTurns.firstOrNull { (it.questionId ?: it.turnId) == intent.questionId }
                val result = TreeNavigator.createState(turn?.let { ToolDetailMapper.toTurnView(it, it === landeMexTurns.lastOrNull()) }, target)
                toolDetailUiState.value = result.state
                result.effect?.let(toolDetailEffectEvents::tryEmit)
            }
            is ChatAction.OpenBillingPaywallRequested -> (row(intent.stableId) as? ProjectDetailItem.BillingLimit)?.let {
                emit(ProjectDetailAction.OpenBillingPaywall(it.primaryWallIsMember))
            }
            // The secondary button is the other wall: buying credits while the primary offers membership.
            is ChatAction.OpenBillingSecondaryPaywallRequested -> (row(intent.stableId) as? ProjectDetailItem.BillingLimit)?.let {
                emit(ProjectDetailAction.OpenBillingPaywall(!it.primaryWallIsMember))
            }
            is ChatAction.OpenSoftInterceptPaywallRequested -> emit(ProjectDetailAction.OpenBillingPaywall(isMemberWall = true))
            is ChatAction.OpenMultiImageDetailRequested -> (row(intent.stableId) as? ProjectDetailItem.ArtifactPoster)?.takeIf { !it.isLocked }?.let { poster ->
                val info = poster.actionState.resolveServerInfo()
                val image = ChatV2MultiImageItem(
                    id = poster.posterPageId ?: poster.stableId, url = poster.fileUrl ?: poster.previewUrl.orEmpty(),
                    previewUrl = poster.previewUrl.orEmpty(), downloadUrl = info?.downloadUrl.orEmpty(), fileName = poster.title.orEmpty(),
                    fileType = poster.fileType.orEmpty(), artifactId = info?.artifactId.orEmpty(), versionId = info?.versionId.orEmpty(),
                )
                val args = ChatV2MultiImageDetailArgs(
                    images = listOf(image), initialMode = intent.initialMode, sessionId = sessionId, projectId = projectId(),
                    questionId = poster.actionState.questionId.orEmpty(), requestId = poster.actionState.requestId.orEmpty(),
                    nodeKey = poster.stableId, artifactId = image.artifactId, title = poster.title.orEmpty(),
                )
                emit(ProjectDetailAction.OpenMultiImageDetail(args))
            }
            is ChatAction.UserMessageReferenceClicked -> intent.reference.let { reference ->
                if (reference.referenceType == ReferenceAttachment.ReferenceType.Thumbnail) {
                    emit(ProjectDetailAction.OpenMultiImageDetail(MultiImageDetailArgsFactory.fromSingleAttachment(reference, sessionId, projectId())))
                } else {
                    val item = ProjectDetailSourceFileItem(
                        fileId = reference.fileId.orEmpty(), fileName = reference.name, fileType = reference.fileType,
                        fileUrl = reference.fileUrl.ifBlank { reference.url }, refType = reference.refType, businessType = reference.businessType.orEmpty(),
                    )
                    emit(ProjectDetailAction.PreviewSourceFile(item))
                }
            }
            is ChatAction.RestoreFailedUserMessageRequested -> fileRef?.commands?.let { commands ->
                viewModelScope.launch { commands.applyFix(RestoreToken(intent.recoveryToken)) }
            }
            ChatAction.RetryProjectStatusRequested -> retryArtifactLoad()
            is ChatAction.ToggleItemExpansionRequested -> toggleExpansion(intent.stableId)
            ChatAction.LoadOlderRequested,
            is ChatAction.ContinueBillingRequested,
            is ChatAction.BillingLimitVisible,
            is ChatAction.SkillSuggestionDismissRequested,
            is ChatAction.PlaceholderArtifactActionRequested,
            is ChatAction.StableIdAndTurnIdAction,
            -> Unit
        }
    }

    private fun row(stableId: String): ProjectDetailItem? = contentState.value.rows.firstOrNull { it.id == stableId }

    private fun artifactState(stableId: String): ProjectDetailArtifactActionState? = when (val row = row(stableId)) {
        is ProjectDetailItem.Artifact -> row.actionState
        is ProjectDetailItem.ArtifactPoster -> row.actionState
        is ProjectDetailItem.ArtifactSkill -> row.actionState
        is ProjectDetailItem.ArtifactOutline -> row.actionState
        else -> null
    }

    private fun hydrated(stableId: String) = artifactState(stableId)?.hydration as? ArtifactHydrationState.Success

    private fun skillDetailOf(stableId: String): SkillDetail? = (row(stableId) as? ProjectDetailItem.ArtifactSkill)?.skillUiState?.skillDetail

    /**
     * The family page's request for an artifact card: by its runtime ref while it has one, else by
     * its final server info or its detail target; a locked card carries the soft-intercept texts.
     */
    private fun familyRequest(state: ProjectDetailArtifactActionState, locked: Boolean): ArtifactFamilyOpenRequest? {
        val context = ArtifactFamilyEntryContext(
            ArtifactFamilyEntrySource.ProjectDetailArtifactCard,
            ArtifactFamilyProjectContext(sessionId, projectId().ifBlank { sessionId }, skillSetId.ifBlank { null }, null),
            ArtifactFamilyTurnContext(state.questionId, state.requestId),
        )
        val presentation = familyRequests.buildSoftInterceptPresentation(state.softInterceptInfo, locked)
        state.runtimeRef?.let { return ArtifactFamilyRuntimeOpenRequest(it, context, presentation, ArtifactFamilyProjectType.LandeMex) }
        val info = state.resolveServerInfo()
        return familyRequests.buildOpenRequest(info, context, presentation, ArtifactFamilyProjectType.LandeMex)
            ?: state.target?.let { ArtifactFamilyDetailOpenRequest(it, info, context, presentation, ArtifactFamilyProjectType.LandeMex) }
    }

    private val familyRequests = ArtifactFamilyRequestFactory()

    /** A second like on a liked answer, or dislike on a disliked one, takes the vote back. */
    private fun vote(area: ProjectDetailItem.ActionArea, like: FeedbackLike) {
        val commands = fileRef?.commands ?: return
        val feedback = if (area.likeStatus == like) FeedbackLike.None else like
        viewModelScope.launch { FetchAndReportJob(commands, area.questionId, feedback, this@LandeMexViewModel).runFetch(this) }
    }

    /** Saves an artifact into the user's drive; a full drive opens its notice instead of the failure toast. */
    private fun saveToDrive(request: KnowledgeMaterialRequest) {
        val gateway = resourceContext.materialResourceStore ?: return
        viewModelScope.launch {
            val result = runCatching { gateway.requestMaterial(request) }
            val error = result.exceptionOrNull()
            emit(
                if (error != null && gateway.isQuotaError(error)) ProjectDetailAction.ShowCloudSpaceExceeded
                else ProjectDetailAction.ToastRes(if (error == null) ResourceIds.saveToDriveSucceeded else ResourceIds.saveToDriveFailed),
            )
        }
    }

    /** The feed's expanded and hand-toggled rows, which the projection reads. */
    private val feedExtra = MutableStateFlow(ProjectDetailTimelineFeedExtraState())

    private fun toggleExpansion(stableId: String) {
        val open = when (val row = row(stableId)) {
            is ProjectDetailItem.Detail -> row.expanded
            is ProjectDetailItem.MultiUseToolList -> row.expanded
            else -> return
        }
        feedExtra.update {
            it.copy(
                expandedFeedIds = if (open) it.expandedFeedIds - stableId else it.expandedFeedIds + stableId,
                manualTouchedFeedIds = it.manualTouchedFeedIds + stableId,
            )
        }
    }

    fun isPendingSubmit(): Boolean = pendingSubmit

    /** Adds a source to the next message, once. */
    fun quote(attachment: ProjectDetailSourceAttachment) {
        sourceManager.update { items -> if (attachment in items || items.size >= maxAttachmentCount) items else items + attachment }
        updateInputState()
    }

    fun handleFileChange(fileId: String, clientKey: String?) {
        sourceManager.update { items -> items.filterNot { it.fileId == fileId || (clientKey != null && it.clientKey == clientKey) } }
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

    /**
     * Records an added skill and shows its detail; the card's adding flag is cleared. An add that
     * came back without a detail only marks the card added.
     */
    fun launchSkillTask(originFileId: String, skillDetail: SkillDetail?, skillRepository: SkillRepository) {
        skillJobs[originFileId]?.cancel()
        skillJobs[originFileId] = viewModelScope.launch {
            if (skillDetail != null) skillDetailCache[originFileId] = skillDetail
            loadedSkillIds += originFileId
            addedSkillIds += originFileId
            applyFileUpdate(originFileId) {
                it.copy(skillDetail = skillDetail ?: it.skillDetail, isAdded = true, adding = false)
            }
            if (skillDetail != null) {
                actionEvents.emit(ProjectDetailAction.OpenMySkillDetail(skillDetail, "project_detail_code_native_skill_card"))
            }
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

    // Screen state the activity reads.

    /** Ids of this screen's session, for analytics and the upload sheets. */
    data class SessionInfo(val projectId: String, val sessionId: String, val conversationId: String)

    val sessionInfo: SessionInfo
        get() = SessionInfo(projectId(), sessionId, sessionId)

    fun currentSessionIds(): SessionInfo = sessionInfo

    /** The session identity the skill-card tracking events carry. */
    fun getDraftStore(): ProjectDetailSessionIdentity =
        ProjectDetailSessionIdentity(ChatVersion.CODE_NATIVE, sessionId, projectId(), skillSetId)

    val analyticsProjectId: String
        get() = projectId()

    val analyticsEntry: String
        get() = routeArgs?.chatArgs?.source.orEmpty()

    val myWorksProjectId: String
        get() = projectId()

    /** The office the template selector lists templates of. */
    val skillSetId: String
        get() = routeArgs?.chatArgs?.officeId.orEmpty()

    /** The template selector's scene follows the selected skill's key; none when it names no scene. */
    val templateScene: TemplateSelectorScene?
        get() = selectedSkill?.skillKey?.let { key -> TemplateSelectorScene.entries.firstOrNull { it.wireValue == key } }

    /** The template picked last, marked as selected when the selector opens again. */
    val templateSource: String?
        get() = selectedTemplate?.templateId

    /** My Works opens on start while the route carries a pending My Works quote not yet opened. */
    var shouldOpenMyWorks: Boolean = false
        private set

    fun onMyWorksOpened() {
        shouldOpenMyWorks = false
    }

    // Sources of the next message.

    /** The sources that go with the next message. */
    class SourceManager {
        data class UiState(val items: List<ProjectDetailSourceAttachment> = emptyList())

        val uiState = MutableStateFlow(UiState())

        fun update(transform: (List<ProjectDetailSourceAttachment>) -> List<ProjectDetailSourceAttachment>) {
            uiState.value = UiState(transform(uiState.value.items))
        }
    }

    val sourceManager = SourceManager()

    /**
     * The session's source files (uploads, knowledge picks, attached files); it serves as the
     * screen's source controller, and its events reach the quoted sources in [sourceManager].
     */
    val sourceController = SourceController(serviceLocator, viewModelScope)

    /** The skill panel under the composer; open while [isOpen] holds true. */
    class SkillPanel {
        val isOpen = MutableStateFlow(false)

        fun open() {
            isOpen.value = true
        }
    }

    val skillPanel = SkillPanel()

    /** The services the upload and knowledge sheets run through; looked up once, on first need. */
    inner class ResourceContext {
        private var sheets: ResourceUploadSheets? = null
        private var gateway: KnowledgeMaterialGateway? = null

        val uploadGateway: ResourceUploadSheets?
            get() = ensureReady().let { sheets }
        val materialResourceStore: KnowledgeMaterialGateway?
            get() = ensureReady().let { gateway }

        fun ensureReady() {
            if (sheets == null) sheets = serviceLocator.getResourceUploadSheets()
            if (gateway == null) gateway = serviceLocator.getKnowledgeMaterialGateway()
        }
    }

    val resourceContext = ResourceContext()

    val maxAttachmentCount: Int = MAX_ATTACHMENTS

    fun isAttachmentLimitReached(): Boolean = sourceManager.uiState.value.items.size >= maxAttachmentCount

    fun isAtItemLimit(): Boolean = isAttachmentLimitReached()

    fun addAttachment(attachment: ProjectDetailSourceAttachment) {
        if (isAttachmentLimitReached()) return
        quote(attachment)
    }

    /** A composer attachment joins the sources under its file id. */
    fun addAttachment(attachment: AltavikInputAttachment) {
        val fileId = attachment.fileId ?: attachment.id ?: return
        addAttachment(
            ProjectDetailSourceAttachment(
                fileId = fileId,
                fileName = attachment.fileName ?: attachment.name,
                fileType = attachment.fileType ?: attachment.type,
                thumbnailUrl = attachment.thumbnailUrl.orEmpty(),
                artifactId = attachment.artifactId.orEmpty(),
                editFileId = attachment.editFileId.orEmpty(),
                businessType = attachment.businessType.orEmpty(),
            ),
        )
    }

    /** Replaces the attachment the old ids name with [next]. */
    fun updateFileInfo(oldFileId: String, oldClientKey: String?, next: ProjectDetailSourceAttachment) {
        sourceManager.update { items ->
            items.map { if (it.fileId == oldFileId || (oldClientKey != null && it.clientKey == oldClientKey)) next else it }
        }
        updateInputState()
    }

    fun updateAttachment(attachment: ProjectDetailSourceAttachment) {
        sourceManager.update { items -> items.map { if (it.fileId == attachment.fileId) attachment else it } }
        updateInputState()
    }

    /** An attachment of the composer with a link opens it. */
    fun onAttachmentClicked(attachment: AltavikInputAttachment) {
        val url = attachment.displayUrl ?: attachment.webUrl ?: return
        emit(ProjectDetailAction.OpenExternalUrl(url))
    }

    // Sending.

    private fun runtime() = landeMexRepository.getTarget(sessionId)

    private fun isGenerating(): Boolean = runtime()?.finishedState?.value == false

    /**
     * Sends [prompt] as the next turn with the quoted sources and the model picked; a blank prompt
     * is not sent. The sources are cleared once the turn went out.
     */
    fun sendPrompt(prompt: String) {
        val text = prompt.trim()
        if (text.isEmpty()) return
        val attachments = sourceManager.uiState.value.items.map {
            LandeMexCommandAttachment(it.fileId, it.fileName, it.fileType, it.fileUrl.ifBlank { null })
        }
        val model = selectedModel?.modelKey?.takeIf { it.isNotBlank() }?.let(LandeMexTurnModelPreference::ofAgent)
        viewModelScope.launch {
            val input = LandeMexSubmitInput(LandeMexCommandInput(text, attachments), model)
            val sent = runtime()?.submitCode(input, null) == true
            if (sent) {
                sourceManager.update { emptyList() }
                draftState = null
            }
            pendingSubmit = false
            rebuildUiState(reason = "send_prompt")
        }
    }

    /** Sends the composer's draft. */
    fun onPostClicked() {
        sendPrompt(draftState?.text.orEmpty())
    }

    private var pendingInputConsumed = false

    /** The route's first query is sent once, when the screen is ready for it. */
    fun processPendingInput() {
        if (pendingInputConsumed) return
        val query = routeArgs?.chatArgs?.initialQuery.orEmpty()
        pendingInputConsumed = true
        if (query.isNotBlank()) sendPrompt(query)
    }

    fun stopGeneration() {
        viewModelScope.launch {
            runtime()?.cancelTask()
            rebuildUiState(reason = "stop_generation")
        }
    }

    /** Reconnects the session's runtime when it was released. */
    fun refreshIfNeeded() {
        val runtime = runtime() ?: return
        if (runtime.runningState.value == RuntimeState.Released) runtime.connect()
    }

    /** The activity hands feed actions here; they come back on [actionEvents] to be carried out. */
    fun handleAction(action: ProjectDetailAction): Boolean = actionEvents.tryEmit(action)

    private var previousTurnRequests = 0

    fun selectPreviousTurn() {
        previousTurnRequests++
        moveToolDetail(-1)
        rebuildUiState(reason = "previous_turn")
    }

    private var panelFraction = 0f

    fun updateFraction(fraction: Float) {
        panelFraction = fraction.coerceIn(0f, 1f)
        toolDetailUiState.value = TreeNavigator.seekToProgress(toolDetailUiState.value, panelFraction).state
    }

    // Artifact family actions.

    private fun familyProject(action: ArtifactSubmission) = when (action) {
        is ArtifactSubmission.Quote -> action.request.project
        is ArtifactSubmission.CreateWithFile -> action.request.project
    }

    /** Only actions of this session (or of none) are taken. */
    fun acceptsFamilyAction(action: ArtifactSubmission): Boolean {
        val target = familyProject(action)?.sessionId
        return target.isNullOrBlank() || target == sessionId
    }

    /** The action's file is added to the next message; false while an answer is still generating. */
    fun dispatchFamilyAction(action: ArtifactSubmission): Boolean {
        if (isGenerating()) return false
        val attachment = when (action) {
            is ArtifactSubmission.Quote -> action.request.material.toSourceAttachment()
            is ArtifactSubmission.CreateWithFile -> action.request.sourceFile.let {
                ProjectDetailSourceAttachment(
                    fileId = it.sourceFileId,
                    fileName = it.title,
                    fileType = it.fileType,
                    artifactId = it.artifactId.orEmpty(),
                    versionId = it.versionId.orEmpty(),
                )
            }
        }
        quote(attachment)
        return true
    }

    private fun ArtifactFamilyQuoteMaterial.toSourceAttachment() = ProjectDetailSourceAttachment(
        fileId = sourceFileId,
        fileName = title,
        fileType = fileType,
        artifactId = artifactId.orEmpty(),
        versionId = versionId.orEmpty(),
        businessType = businessType.orEmpty(),
    )

    /** An option picked on the create-with-file sheet: quote the file, or create from it. */
    fun onArtifactOptionSelected(request: CreateWithFileSheetRequest, option: ArtifactOpenOption) {
        val submission = if (option == ArtifactOpenOption.QuoteToInput) {
            ArtifactSubmission.Quote(request.quoteRequest ?: return)
        } else {
            ArtifactSubmission.CreateWithFile(
                ArtifactFamilyCreateWithFileRequest(
                    request.actionToken, request.destination, option, request.sourceFile, request.project, request.turn,
                ),
            )
        }
        if (acceptsFamilyAction(submission)) dispatchFamilyAction(submission)
    }

    // Skills and options.

    private var selectedSkill: SkillDetail? = null
    private var selectedSkillId: String? = null
    private val optionSelections = mutableMapOf<String, InputOption>()
    private var selectedModel: LlmModelInput? = null

    fun selectSkill(skill: SkillDetail, skillId: String? = null) {
        selectedSkill = skill
        selectedSkillId = skillId?.takeIf { it.isNotBlank() } ?: skill.skillId
        skillDetailCache[skill.originFileId.ifBlank { skill.skillId }] = skill
        updateInputState()
    }

    /** Selects a skill known to the feed's cards; an unknown id is ignored. */
    fun selectSkillById(skillId: String) {
        val skill = skillDetailCache.values.firstOrNull { it.skillId == skillId } ?: return
        selectSkill(skill, skillId)
    }

    fun useSkill(skill: SkillDetail) = selectSkill(skill)

    fun trySkill(skill: SkillDetail) {
        selectSkill(skill)
        emit(ProjectDetailAction.PrefillSkillTryPrompt(skill.name))
    }

    fun addSkill(skill: SkillDetail) {
        addedSkillIds += skill.skillId
        selectSkill(skill)
    }

    /** Drops the cached detail of a skill that was changed elsewhere, so its card loads it again. */
    fun refreshSkill(originFileId: String) {
        skillDetailCache.remove(originFileId)
        loadedSkillIds.remove(originFileId)
        refreshDetails()
    }

    fun onOptionSelected(group: AltavikInputOptionGroup, option: InputOption) {
        optionSelections[group.key] = option
        updateInputState()
    }

    fun selectPrimarySkillOption(group: AltavikInputOptionGroup, option: InputOption) = onOptionSelected(group, option)

    fun selectModel(model: LlmModelInput?) {
        selectedModel = model
        updateInputState()
    }

    fun attachTemplate(result: TemplateSelectorResult) = onTemplateSelected(result)

    /** "Save as new" of the repeated-skill sheet: the skill is added again as a new one. */
    fun retryItem(item: ProjectDetailItem.ArtifactSkill) {
        val originFileId = item.skillUiState?.originFileId ?: return
        emit(ProjectDetailAction.CloseSkillRepeatConfirm(originFileId))
        applyFileUpdate(originFileId) { it.copy(adding = true) }
    }

    /** "Overwrite" of the repeated-skill sheet: the sheet closes and the card keeps its skill. */
    fun onItemRetried(item: ProjectDetailItem.ArtifactSkill) {
        val originFileId = item.skillUiState?.originFileId ?: return
        emit(ProjectDetailAction.CloseSkillRepeatConfirm(originFileId))
        applyFileUpdate(originFileId) { it.copy(adding = false) }
    }

    // Images.

    /** An image chosen in the multi-image detail is quoted into the next message. */
    fun addImages(result: ChatV2MultiImageDetailResult): Boolean {
        val image = result.image ?: return false
        onMultiImageResult(result)
        return image.fileId.isNotBlank()
    }

    fun onMultiImageResult(result: ChatV2MultiImageDetailResult) {
        val image = result.image ?: return
        if (image.fileId.isBlank()) return
        quote(ProjectDetailSourceAttachment(fileId = image.fileId, fileName = image.fileName.ifBlank { image.fileId }, fileType = image.fileType.ifBlank { "image" }))
    }

    // Task progress panel.

    /** The task progress panel's state; a tap or a toggle expands or collapses it. */
    val taskProgressState = MutableStateFlow(TaskProgressUiState())

    fun onTaskProgressClick(state: TaskProgressUiState) {
        taskProgressState.value = state.copy(expanded = !state.expanded)
    }

    /** "expand" and "collapse" set the panel's expansion; "cancel" stops the running task. */
    fun onTaskProgressAction(state: TaskProgressUiState, actionKey: String) {
        when (actionKey) {
            "expand" -> taskProgressState.value = state.copy(expanded = true)
            "collapse" -> taskProgressState.value = state.copy(expanded = false)
            "cancel" -> stopGeneration()
        }
    }

    private val hostContext = HostContext()

    fun hostContext(): HostContext = hostContext

    // Email drafts of the MCP cards.

    private val emailDrafts = mutableMapOf<String, ProjectDetailMcpEmailDraftChangedHandoff>()

    fun handleHandoff(handoff: ProjectDetailMcpEmailDraftChangedHandoff) {
        emailDrafts[handoff.cardId] = handoff
    }

    /** A sent draft is marked sent and its edits are dropped. */
    fun submitEmailDraft(handoff: ProjectDetailMcpEmailDraftSendHandoff) {
        emailDrafts.remove(handoff.cardId)
        mcpLegacyStore.setEmailDraftSent(handoff.cardId)
        rebuildUiState(reason = "email_draft_sent")
    }

    // Low credits banner.

    fun onLowCreditsBannerClick() {
        emit(ProjectDetailAction.OpenLowCreditsPaywall("project_detail_low_credits_banner", membershipTrigger == null))
    }

    fun onLowCreditsActionClick() {
        emit(ProjectDetailAction.OpenLowCreditsPaywall("project_detail_low_credits_action", membershipTrigger == null))
    }

    // Voice input.

    private var voiceTarget = VoiceInputTarget.NONE
    private var keepSendTarget = false
    private var voiceSelection: IntRange? = null
    private var voicePanelVisible = false
    private var voiceMode = false
    private var voicePermissionDenied = false
    private var voiceCapturing = false

    /** The key the voice service files this session's captures under. */
    fun getTargetKey(): String = sessionId

    fun startVoiceInput() {
        voiceMode = true
        voiceCapturing = true
        voicePermissionDenied = false
        updateInputState()
    }

    /** The voice service was not ready: the capture is dropped and the state asks for a reconnect. */
    fun reconnectVoice() {
        voiceMode = false
        resetVoiceInputState()
    }

    /** The spoken text goes in place of the given range of the draft. */
    fun setSelection(start: Int, end: Int) {
        voiceSelection = start..end
    }

    fun setKeepSendTarget(send: Boolean) {
        keepSendTarget = send
    }

    fun updateVoiceTarget(target: VoiceInputTarget) {
        voiceTarget = target
    }

    fun setPanelVisible(visible: Boolean) {
        voicePanelVisible = visible
        updateInputState()
    }

    /** The text heard so far, as the input's draft shows it. */
    fun currentVoiceText(): String? = draftState?.voicePartialText?.takeIf { it.isNotBlank() }

    /** Puts [text] into the draft at the voice selection; blank text means nothing was heard. */
    private fun insertVoiceText(text: String): VoiceTranscriptionResult {
        if (text.isBlank()) return VoiceTranscriptionResult.NoAudio
        val draft = draftState ?: ProjectDetailInputDraftState()
        val range = voiceSelection
        val base = draft.text
        val merged = if (range != null && range.first in 0..base.length) {
            base.substring(0, range.first) + text + base.substring(range.last.coerceIn(range.first, base.length))
        } else {
            base + text
        }
        draftState = draft.copy(text = merged, voicePartialText = "")
        updateInputState()
        return VoiceTranscriptionResult.InsertedText
    }

    /** A final transcript that is not sent goes into the draft. */
    fun buildTextInput(text: String): VoiceTranscriptionResult = insertVoiceText(text)

    fun finishTranscription(text: String): VoiceTranscriptionResult = insertVoiceText(text)

    fun updatePartialTranscript(text: String) {
        draftState = (draftState ?: ProjectDetailInputDraftState()).copy(voicePartialText = text)
        updateInputState()
    }

    /** Socket and network errors are told apart from recognition errors. */
    fun onVoiceError(error: VoiceInputError): VoiceTranscriptionResult {
        resetVoiceInputState()
        val code = error.code.lowercase()
        return if ("socket" in code || "network" in code) {
            VoiceTranscriptionResult.NetworkFailed
        } else {
            VoiceTranscriptionResult.RecognitionFailed
        }
    }

    /**
     * An error ends the capture; back at idle after a capture the text heard goes into the draft.
     * Other phases give nothing to show.
     */
    fun onVoiceRuntimeStateChanged(state: VoiceInputRuntimeState): VoiceTranscriptionResult? {
        state.error?.let { return onVoiceError(it) }
        if (state.phase != VoiceInputPhase.IDLE || !voiceCapturing) return null
        val result = insertVoiceText(currentVoiceText().orEmpty())
        resetVoiceInputState()
        return result
    }

    fun onVoicePermissionDenied(permanent: Boolean) {
        voicePermissionDenied = true
        if (permanent) voiceMode = false
        resetVoiceInputState()
    }

    fun switchToKeyboard() {
        voiceMode = false
        updateInputState()
    }

    fun resetVoiceInputState() {
        voiceCapturing = false
        voiceSelection = null
        keepSendTarget = false
        voiceTarget = VoiceInputTarget.NONE
        updateInputState()
    }

    /** Drops the text a cancelled capture put into the draft. */
    fun resetEditor() {
        draftState = draftState?.let { it.copy(text = it.voiceInputBaseText, voicePartialText = "") }
        voiceSelection = null
        updateInputState()
    }

    /** Back closes the page. */
    fun closeLandeMex() {
        emit(ProjectDetailAction.ClosePage)
    }

    fun onSegmentsChanged(text: String, segments: List<*>) {
        draftState = (draftState ?: ProjectDetailInputDraftState()).copy(text = text)
        updateInputState()
    }

    fun refreshSelection() {
        moveToolDetail(0, toLatest = true)
        rebuildUiState(reason = "refresh_selection")
    }

    fun selectNextTurn() {
        if (previousTurnRequests > 0) previousTurnRequests--
        moveToolDetail(1)
        rebuildUiState(reason = "next_turn")
    }

    /** Loads the session's artifacts again: the runtime reconnects or resends its last draft. */
    fun retryArtifactLoad() {
        viewModelScope.launch { runtime()?.retryPending() }
    }

    fun applyAgentModeSwitch() {
        if (modeSelection != null) updateInputState()
    }

    fun reportCurrentSession() {
        emit(ProjectDetailAction.OpenReportSheet(sessionId, "", "", sessionTitle.value))
    }

    /** Previews the file a skill card was made from. */
    fun openOriginFile(originFileId: String) {
        if (originFileId.isBlank()) return
        val name = skillDetailCache[originFileId]?.name.orEmpty()
        emit(ProjectDetailAction.PreviewSourceFile(ProjectDetailSourceFileItem(fileId = originFileId, fileName = name)))
    }

    fun clearInput() {
        draftState = null
        resetVoiceInputState()
    }

    // The shell frame.

    private val shellFrame = MutableStateFlow<ProjectDetailShellFrameState?>(null)

    /**
     * The shell's whole frame (top bar, input area, bottom accessory), rebuilt with each UI state
     * change; null until the first rebuild.
     */
    val uiStateFlow: StateFlow<ProjectDetailShellFrameState?> = shellFrame.asStateFlow()

    private fun buildShellFrame(): ProjectDetailShellFrameState = ProjectDetailShellFactory.createInputState(
        topBar = ProjectDetailShellTopBarState(
            projectTitle = sessionTitle.value,
            showMyWorks = myWorksProjectId.isNotBlank(),
            // The more menu's entries: each has its handler below (onMore*Click).
            actionState = ProjectDetailShellActionState(
                sessionId = sessionId, projectId = projectId(), projectTitle = sessionTitle.value, canFavorite = true, canShare = true,
                canRename = true, canDelete = true, showDownloadedFiles = true, showSource = true, canonicalDownloadProjectId = projectId(),
            ),
        ),
        inputState = buildInputState(),
        showDisclaimer = false,
    )

    /** The input as the draft, the quoted sources, the picked skill options and the voice state give it. */
    private fun buildInputState(): AltavikInputState {
        val draft = draftState ?: ProjectDetailInputDraftState()
        val generating = isGenerating()
        val limitReached = isAttachmentLimitReached()
        return AltavikInputState(
            text = draft.text,
            placeholder = draft.placeholder,
            attachments = draft.attachments + sourceManager.uiState.value.items.map { it.toInputAttachment() },
            segments = draft.segments,
            skillReferences = inputReferences.toList(),
            primarySkill = draft.primarySkill,
            primarySkillOptions = draft.primarySkillOptions,
            selectedPrimarySkillOptions = optionSelections.toMap(),
            primarySkillModelSelector = draft.primarySkillModelSelector,
            selectedPrimarySkillModel = selectedModel ?: draft.selectedPrimarySkillModel,
            templateAttachment = templateAttachment ?: draft.templateAttachment,
            selectedThirdServiceCount = draft.selectedThirdServiceCount,
            selectedThirdService = draft.selectedThirdService,
            sendEnabled = !generating && !pendingSubmit && draft.text.isNotBlank(),
            stopEnabled = generating,
            addEnabled = !limitReached,
            attachmentLimitReached = limitReached,
            voiceAsKeyboard = voiceMode,
            isShowPressToSpeakPanel = voicePanelVisible,
            voiceInputBaseText = draft.voiceInputBaseText,
            voiceInputBaseSegments = draft.voiceInputBaseSegments,
            voicePartialText = draft.voicePartialText,
            voiceInsertionStart = voiceSelection?.first,
            voiceInsertionEnd = voiceSelection?.last,
            voicePermissionState = draft.voicePermissionState,
            voiceRecording = voiceCapturing,
            voicePointerOutside = draft.voicePointerOutside,
            voiceTarget = voiceTarget,
            showExpandedInput = expandVisible,
        )
    }

    /** A quoted source as the input shows it: uploading, being analysed, failed or ready. */
    private fun ProjectDetailSourceAttachment.toInputAttachment(): AltavikInputAttachment = AltavikInputAttachment(
        id = fileId.ifBlank { clientKey },
        name = fileName,
        type = fileType,
        fileId = fileId.ifBlank { null },
        artifactId = artifactId.ifBlank { null },
        editFileId = editFileId.ifBlank { null },
        fileName = fileName,
        fileType = fileType,
        sizeBytes = fileSize,
        displayUrl = previewUrl.ifBlank { fileUrl }.ifBlank { null },
        pdfUrl = pdfUrl.ifBlank { null },
        thumbnailUrl = thumbnailUrl.ifBlank { null },
        localPath = localUrl.ifBlank { null },
        status = when (status) {
            ResourceStatus.UPLOADING -> AttachmentStatus.UPLOADING
            ResourceStatus.ANALYSING, ResourceStatus.RETRY_ANALYSIS, ResourceStatus.TEMPLATE_ANALYSIS -> AttachmentStatus.ANALYSING
            ResourceStatus.UPLOAD_FAILED -> AttachmentStatus.UPLOAD_FAILED
            ResourceStatus.ANALYZE_FAILED, ResourceStatus.TEMPLATE_FAIL, ResourceStatus.EXCEED_LIMIT -> AttachmentStatus.ANALYSE_FAILED
            else -> AttachmentStatus.READY
        },
        progress = progress / 100f,
        agentRefType = refType,
        businessType = businessType.ifBlank { null },
    )

    /** What the source controller reports: quoted sources change here, the rest goes to the activity. */
    private fun onSourceAction(action: SourceAction) {
        when (action) {
            is SourceAction.Quote -> quote(action.attachment)
            is SourceAction.UpdateAttachment -> updateAttachment(action.attachment)
            is SourceAction.ReplaceAttachment -> updateFileInfo(action.oldFileId, action.oldClientKey, action.next)
            is SourceAction.RemoveAttachment -> handleFileChange(action.fileId, action.clientKey)
            is SourceAction.Preview -> emit(ProjectDetailAction.PreviewSourceFile(action.item))
            is SourceAction.OpenAddResource -> emit(ProjectDetailAction.OpenAddResource(action.origin))
            is SourceAction.Toast -> emit(ProjectDetailAction.Toast(action.message))
            is SourceAction.ToastRes -> emit(ProjectDetailAction.ToastRes(action.messageRes, action.formatArg))
        }
    }

    init {
        viewModelScope.launch { sourceController.eventFlow.collect(::onSourceAction) }
    }

    // Menu panels and message menus.

    /** The items each open menu panel shows, by panel id. */
    private val panelMenuItems = mutableMapOf<String, List<PanelMenuItem>>()

    /** The long-press menu open on a message: the message's key and the items it shows. */
    private var openMessageMenu: Pair<String, List<MenuItem>>? = null

    fun updateMenuItems(panelId: String, items: List<PanelMenuItem>) {
        panelMenuItems[panelId] = items
    }

    /** A picked panel item closes its panel. */
    fun onMenuItemClicked(panelId: String, items: List<PanelMenuItem>, clicked: PanelMenuItem) {
        if (clicked in items) panelMenuItems.remove(panelId)
    }

    fun onActionMenuShown(action: ProjectDetailMessageTextAction, items: List<MenuItem>) {
        openMessageMenu = action.stableKey to items
    }

    /** The panel has carried out the picked item; the message's menu is closed. */
    fun showActionMenu(action: ProjectDetailMessageTextAction, items: List<MenuItem>, clicked: MenuItem) {
        if (openMessageMenu?.first == action.stableKey && clicked in items) openMessageMenu = null
    }

    // Voice recording, as the activity follows it.

    private val voiceRecording = MutableStateFlow(VoiceRecordingState(VoiceRecordingPhase.IDLE, VoiceRecordingReason.UNKNOWN))

    val voiceRecordingState: StateFlow<VoiceRecordingState> = voiceRecording.asStateFlow()

    fun updateVoiceRecordingState(state: VoiceRecordingState) {
        voiceRecording.value = state
    }

    /** A voice input starts by itself only while nothing is generated, captured or denied. */
    fun canAutoStartVoice(): Boolean = !isGenerating() && !pendingSubmit && !voiceCapturing && !voicePermissionDenied

    /** Starts the voice input the route asked for, at the editor's selection. */
    fun startAutoVoiceInput(mode: VoiceReleaseMode, origin: AltavikInputView.EditorSelection) {
        setSelection(origin.start, origin.end)
        setKeepSendTarget(mode == VoiceReleaseMode.SEND)
        updateVoiceRecordingState(VoiceRecordingState(VoiceRecordingPhase.RECORDING, VoiceRecordingReason.UNKNOWN))
        startVoiceInput()
    }

    fun finishVoiceRecording() {
        updateVoiceRecordingState(VoiceRecordingState(VoiceRecordingPhase.IDLE, VoiceRecordingReason.UNKNOWN))
        resetVoiceInputState()
    }

    /** The spoken text goes out as the next turn; the entry tells where and when it began. */
    fun sendVoiceText(text: String, entry: EntryContext) {
        lastEntry = entry
        sendPrompt(text)
    }

    /** Where the last message sent by voice came from. */
    var lastEntry: EntryContext? = null
        private set

    // Editing a sent message.

    /** The user's message goes back into the draft to be changed and sent again. */
    fun editUserMessage(action: ProjectDetailMessageTextAction) {
        draftState = (draftState ?: ProjectDetailInputDraftState()).copy(text = action.text)
        updateInputState()
    }

    // Repeated skill confirmation.

    /** The artifact card and its file of each skill that waits on the repeat confirmation, by skill key. */
    private val skillRepeats = mutableMapOf<String, Pair<ProjectDetailItem.ArtifactSkill, String>>()

    fun rememberSkillRepeat(skillKey: String, item: ProjectDetailItem.ArtifactSkill, originFileId: String) {
        skillRepeats[skillKey] = item to originFileId
    }

    /** "Confirm" of the repeat sheet: the skill is added again over the one of the same key. */
    fun confirmSkillRepeat(skillKey: String) {
        val (item, originFileId) = skillRepeats.remove(skillKey) ?: return
        val repository = runCatching { TheRouter.get(SkillRepository::class.java) }.getOrNull() ?: return
        emit(ProjectDetailAction.CloseSkillRepeatConfirm(originFileId))
        applyFileUpdate(originFileId) { it.copy(adding = true) }
        viewModelScope.launch {
            AddSkillSuspendLambda(repository, skillKey, originFileId, item, autoSelect = true, replaceExisting = true, vm = this@LandeMexViewModel).runInScope()
        }
    }

    // Tool detail sheet.

    private val toolDetailUiState = MutableStateFlow(TreeNavigator.empty().state)

    val stateFlow: StateFlow<ProjectDetailToolDetailUiState> = toolDetailUiState.asStateFlow()

    private val toolDetailEffectEvents = MutableSharedFlow<ToolDetailEffect>(extraBufferCapacity = 8)

    val toolDetailEffects: SharedFlow<ToolDetailEffect> = toolDetailEffectEvents.asSharedFlow()

    /** Moves the open sheet by [step] nodes, or to the last node. */
    private fun moveToolDetail(step: Int, toLatest: Boolean = false) {
        val state = toolDetailUiState.value
        val index = if (toLatest) state.nodes.lastIndex else state.selectedIndex + step
        toolDetailUiState.value = TreeNavigator.moveToIndex(state, index, toLatest).state
    }

    fun closeToolDetail() {
        toolDetailUiState.value = TreeNavigator.empty().state
    }

    // The collectors' flows.

    private val contentState = MutableStateFlow(LandeMexContentState())

    /** The feed's rows and overlay, as the render pipeline gives them. */
    val alertFlow: StateFlow<LandeMexContentState> = contentState.asStateFlow()

    fun updateContentState(state: LandeMexContentState) {
        contentState.value = state
    }

    private val migrationState = MutableStateFlow<LandeMexLegacyMigrationState?>(null)

    /** The legacy session's migration, null while none runs. */
    val navigationFlow: StateFlow<LandeMexLegacyMigrationState?> = migrationState.asStateFlow()

    fun updateMigrationState(state: LandeMexLegacyMigrationState?) {
        migrationState.value = state
    }

    private val lowCreditsBanner = MutableStateFlow(ProjectDetailLowCreditsBannerUiState())

    /** The low credits banner: shown when the membership reports too few credits. */
    val itemsFlow: StateFlow<ProjectDetailLowCreditsBannerUiState> = lowCreditsBanner.asStateFlow()

    fun updateLowCredits(visible: Boolean, isFreeUser: Boolean) {
        lowCreditsBanner.value = ProjectDetailLowCreditsBannerUiState(visible, isFreeUser)
    }

    private val requestInputOverlay = MutableStateFlow(RequestUserInputOverlayState(visible = false))

    /** The request-user-input card with the answers picked and typed so far. */
    val hintFlow: StateFlow<RequestUserInputOverlayState> = requestInputOverlay.asStateFlow()

    private fun buildRequestInputOverlay(): RequestUserInputOverlayState {
        val current = requestInputOverlay.value
        return current.copy(
            visible = current.card != null && !requestInputClosed,
            currentIndex = requestInputIndex,
            drafts = requestInputOptions + requestInputTexts,
            dropdownExpandedQuestionId = requestInputDropdown,
        )
    }

    /** The session lease this screen holds, once acquired; its controller retries after a membership change. */
    var fileRef: LandeMexSession? = null

    private var acquireJob: Job? = null

    /** The session's turns as the feed last read them; the tool detail sheet opens on one of them. */
    private var landeMexTurns: List<LandeMexTurn> = emptyList()
    private val projectionBuilder = ProjectionBuilder()

    /**
     * Acquires the screen's session once with the route's startup; the repository connects its
     * runtime. The lease's turns, runtime and connection states become the feed's content state; a
     * failed acquire shows as its error.
     */
    private fun acquireSession() {
        if (fileRef != null || acquireJob?.isActive == true) return
        val startup = startupOf(routeArgs)
        // A new project's first query goes out with its thread/start, so it is not sent again.
        if (startup.hasInitialQueryText) pendingInputConsumed = true
        acquireJob = viewModelScope.launch {
            when (val result = landeMexRepository.startSession(LandeMexSessionAcquireRequest(sessionId, startup))) {
                is SessionAcquireResult.Acquired -> {
                    fileRef = result.lease
                    bindRuntime(result.lease)
                }
                // Each failure names the acquire reason of the same name.
                else -> updateContentState(
                    LandeMexContentState(overlay = ContentOverlay.Error(LandeMexContentErrorReason.Acquire(SessionAcquireReason.valueOf(result.toString())))),
                )
            }
        }
    }

    /**
     * A new project's route starts its thread with its first query, headed by the agent the route
     * names and the model that query asks for ([SMART_MODEL_KEY] when the smart model picks); any
     * other route resumes the thread, and its first query goes out through [processPendingInput].
     */
    private fun startupOf(args: LandeMexProjectDetailRouteArgs?): LandeMexSessionStartup {
        val startup = args?.let { ProjectDetailMapper.createStartCommand(it, idGenerator) } ?: return LandeMexSessionStartup()
        if (startup.threadMode != LandeMexThreadMode.Start) return startup
        val modelKey = startup.initialQuery?.modelPreference?.llmName ?: SMART_MODEL_KEY
        return startup.copy(initialQueryProjectHeaderSeed = LandeMexProjectHeaderSeed(args.chatArgs.agentName, "", modelKey))
    }

    private suspend fun bindRuntime(lease: LandeMexSession) {
        val combineJob = LandeMexCombineJob()
        combine(
            lease.historyPaging.state,
            lease.state.runningState,
            lease.state.connectionState,
            flowOf(LandeMexHistoryPagingState()),
            feedExtra,
        ) { turns, state, connection, paging, extra ->
            combineJob.createWith(turns.map { it.toLandeMexTurn() }, LandeMexRuntimeState(sessionId, state = state), connection, paging) to extra
        }.collect { (snapshot, extra) ->
            landeMexTurns = snapshot.items.filterIsInstance<LandeMexTurn>()
            updateContentState(
                projectionBuilder.buildState(
                    previous = contentState.value,
                    turns = landeMexTurns,
                    runtimeState = snapshot.runtimeState,
                    wsState = snapshot.connectionState,
                    pagingState = snapshot.pagingState,
                    extraState = extra,
                ),
            )
            rebuildUiState(reason = "runtime_snapshot")
            // The route's first query waits until the runtime's thread is open.
            if (snapshot.runtimeState.state == RuntimeState.InteractiveIdle) processPendingInput()
        }
    }

    /** A turn of the runtime as the feed reads it: its user and assistant text nodes become its messages. */
    private fun ChatTurn.toLandeMexTurn() = LandeMexTurn(
        turnId = questionId,
        questionId = questionId,
        requestId = requestId,
        lifecycle = if (isLoading) TurnStatus.Running else TurnStatus.Completed,
        outcome = when (resultStatus) {
            ChatTurn.ResultStatus.Done -> OutcomeKind.Succeeded
            ChatTurn.ResultStatus.Error -> OutcomeKind.Failed
            ChatTurn.ResultStatus.Aborted -> OutcomeKind.Interrupted
            null -> OutcomeKind.Unknown
        },
        likeStatus = likeStatus,
        items = nodes.mapNotNull { node ->
            val text = (node.payload as? CardPayload.AssistantTextPayload)?.text
            val content = when (node.cardType) {
                CardType.User -> ThreadItem.UserMessage(text)
                CardType.Assistant -> ThreadItem.AgentMessage(text)
                else -> return@mapNotNull null
            }
            LandeMexItem(
                stableId = node.nodeKey,
                itemId = node.nodeKey,
                turnId = questionId,
                questionId = questionId,
                requestId = requestId,
                method = "item/completed",
                lifecycle = if (node.lifecycle == CardLifecycle.Completed) ItemStatus.Completed else ItemStatus.Unknown,
                content = content,
            )
        },
    )

    override fun onCleared() {
        fileRef?.release()
    }

    /** The shell frame as the collectors write it (the top bar's score). */
    val attachmentState: MutableStateFlow<ProjectDetailShellFrameState?>
        get() = shellFrame

    /** One runtime snapshot: the feed items, the runtime and connection states and the paging. */
    data class RuntimeBindingSnapshot(
        val items: List<*>,
        val runtimeState: LandeMexRuntimeState,
        val connectionState: ConnectionState,
        val pagingState: LandeMexHistoryPagingState,
    )

    companion object {
        /** Files one message can carry. */
        const val MAX_ATTACHMENTS = 10

        /** The model key of a turn whose preference leaves the pick to the smart model. */
        const val SMART_MODEL_KEY = "smart"
    }
}
