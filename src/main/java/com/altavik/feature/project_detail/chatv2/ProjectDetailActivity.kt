package com.altavik.feature.project_detail.chatv2

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.input.AltavikInputAttachment
import app.chat2.ChatWebSocketUrl
import app.chat.input.ChatInputState
import app.env.EnvironmentResolver
import app.gesture.TouchHitTester
import app.gesture.VoiceInputTarget
import app.gesture.ProjectDetailAction
import app.projectdetail.InputBridge
import app.projectdetail.ProjectDetailController
import app.projectdetail.ProjectDetailView
import app.projectdetail.ProjectDetailViewHolder
import app.artifact.share.ArtifactShareAction
import app.artifact.share.ArtifactShareResolver
import app.artifact2.ArtifactNavigator
import app.artifact8.ArtifactFamilyRequestBuilder
import app.artifact8.ArtifactOpenRequestBuilder
import app.chat.multiimage.MultiImageDetailArgsFactory
import app.chat.multiimage2.ProjectDetailMultiImageRoutePayloadBuilder
import app.common.ids.ResourceIds
import app.knowledge4.KnowledgeMaterialGateway
import app.projectdetail.feed.ProjectDetailAnswerLongPress
import app.projectdetail.feed.ProjectDetailFeedAdapter
import app.projectdetail.feed.ProjectDetailFeedCallbacks
import app.projectdetail.feed.ProjectDetailUserMessageLongPress
import app.projectdetail2.ProjectDetailSelectTextTrackContext
import app.ralvedor.SkillArtifactDownloader
import app.session.ui.SessionShareDialogs
import app.skill2.SkillNavigator
import app.timeline.ProjectDetailMessageTextAction
import app.timeline.ReferenceAttachment
import app.ui.view.showToast
import com.altavik.feature.project_detail.chatv2.mcp_legacy.openRoute
import com.altavik.feature.project_detail.chatv2.report.ChatV2ReportBottomSheetFragment
import com.altavik.feature.project_detail.chatv2.selecttext.ProjectDetailSelectTextBottomSheetFragment
import com.cybetor.core.models.artifact.ArtifactDownloadReadyAction
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.cybetor.core.models.resource.ResourceInfo
import com.therouter.TheRouter
import kotlinx.serialization.json.Json
import resources.R
import tracking.MessageRole
import app.projectdetail.tooldetail.ProjectDetailToolDetailUiState
import app.projectdetail2.ProjectDetailBaseActivity
import app.projectdetail2.ProjectDetailInputGateUiState
import app.projectdetail2.ProjectDetailListUiState
import app.projectdetail2.ProjectDetailLowCreditsBannerUiState
import app.projectdetail2.ProjectDetailMyWorksArtifactGuideState
import app.projectdetail2.ProjectDetailShellUiState
import app.projectdetail2.ProjectMigrationUiState
import app.ui.binding8.ProjectDetailChatBinding
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import project_detail.task_progress.ui.TaskProgressUiState

/**
 * Chat v2 project detail page (route /project_detail). The component fills mcpLegacyController and
 * audioRecorder through ProjectDetailActivityBinder before onCreate.
 */
class ProjectDetailActivity : ProjectDetailBaseActivity(), ProjectDetailView {
    lateinit var mcpLegacyController: McpLegacyStore

    /** The environment resolver; the binder stores it under this name. */
    lateinit var audioRecorder: EnvironmentResolver

    lateinit var binding: ProjectDetailChatBinding

    /** The session's turns as the shared feed's rows. */
    lateinit var feedAdapter: ProjectDetailFeedAdapter

    /** The top bar, input bar and bottom accessory; each uiState is bound to it. */
    lateinit var shellFrameController: ProjectDetailController

    val controller: ProjectDetailViewModel by viewModels()

    /** The long-press menus of the feed's messages, made on the first press; onDestroy releases it. */
    private var chatPanel: ChatPanel? = null

    private val routeArgs by lazy { ProjectDetailRouteArgs.fromIntent(intent) }

    /** When set before the page starts, the task progress panel shows a fixed debug plan. */
    var isVoiceEnabled = false

    /** The last states the collectors handed over, kept for views that this page's layout does not hold yet. */
    var shellState = ProjectDetailShellUiState()
        private set
    var listState = ProjectDetailListUiState()
        private set
    var toolDetailState = ProjectDetailToolDetailUiState()
        private set
    var taskProgressState = TaskProgressUiState()
        private set
    var migrationState = ProjectMigrationUiState()
        private set
    var lowCreditsBanner = ProjectDetailLowCreditsBannerUiState()
        private set
    var inputGateState = ProjectDetailInputGateUiState()
        private set
    var myWorksGuide = ProjectDetailMyWorksArtifactGuideState()
        private set
    var inputState = ChatInputState()
        private set

    /** The template preview load; the template selector's first result cancels and clears it. */
    var pendingJob: Job? = null

    /** The same job as pendingJob, under the name its clearing side uses. */
    var audioJob: Job?
        get() = pendingJob
        set(value) {
            pendingJob = value
        }

    override fun createContentView(): View {
        binding = ProjectDetailChatBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = routeArgs
        controller.start(
            sessionId = args.sessionId.orEmpty(),
            projectId = args.projectId.orEmpty(),
            projectName = args.projectName.orEmpty(),
        )
        controller.openSession(ChatWebSocketUrl(audioRecorder).build(), args)
        feedAdapter = ProjectDetailFeedAdapter(feedCallbacks())
        binding.messageList.layoutManager = LinearLayoutManager(this)
        binding.messageList.adapter = feedAdapter
        shellFrameController = ProjectDetailController(
            binding = ProjectDetailViewHolder(binding),
            host = this,
            inputBridge = InputBridge(
                resolveVoiceTarget = VoiceTargetResolverRef(this),
                onVoiceTargetChanged = VoiceTargetChangedRef(this),
                onPostClick = controller::send,
            ),
            isPressToSpeakPanelVisible = { inputState.showPressToSpeakPanel },
        )
        shellFrameController.attach(supportFragmentManager)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                ObserveChatFlows(this@ProjectDetailActivity).runSuspend(this)
            }
        }
    }

    override fun onDestroy() {
        chatPanel?.release()
        if (::shellFrameController.isInitialized) {
            shellFrameController.detach(supportFragmentManager)
        }
        super.onDestroy()
    }

    /** A shell that is not interactive disables the input. */
    fun onVoiceErrorChanged(state: ProjectDetailShellUiState) {
        shellState = state
        binding.inputContainer.isEnabled = state.isInteractive
    }

    fun onVoiceStateChanged(state: ProjectDetailListUiState) {
        listState = state
        feedAdapter.submitItems(state.feeds)
    }

    /**
     * The feed's row actions reach the view model, or the menus, sheets and pages that the
     * code-native page opens for them. Those left empty have nothing on this page to carry them
     * out: quoting (a send carries only the typed text), a skill card's add, use now and state
     * (the page keeps no skill card states), a schedule card (its row holds no task), a tool's
     * detail (no tool detail state here), the paywall cards (their rows say neither which wall nor
     * whether the user pays).
     */
    private fun feedCallbacks() = ProjectDetailFeedCallbacks(
        sessionIdProvider = { controller.currentSessionId().orEmpty() },
        onCopy = MarkdownCopyAdapter(controller)::onMarkdownCopy2,
        onMarkdownCopy = MarkdownCopyAdapter(controller)::onMarkdownCopy2,
        onLike = ActionLikeRef(controller)::invoke,
        onDislike = ActionDislikeRef(controller)::invoke,
        onReport = ActionReportRef(controller)::invoke,
        onToggleExpand = ToggleFeedExpandRef(controller)::invoke,
        onUserInputLongPress = UserMessageLongPressAdapter(this)::onUserMessageLongPress,
        onUserInputImageAttachmentClick = { message, image ->
            openMultiImageDetail(MultiImageDetailArgsFactory.fromUserInput(message, image, sessionId(), sessionId()))
        },
        onUserInputReferenceClick = { _, reference -> previewReference(reference) },
        onAnswerLongPress = AnswerActionMenuAdapter(this)::onAnswerActionMenu,
        onArtifactView = ::openArtifact,
        onArtifactQuote = {},
        onArtifactDownload = ::showArtifactDownloadOptions,
        onArtifactShare = ::shareArtifact,
        onPosterArtifactEdit = {
            openMultiImageDetail(MultiImageDetailArgsFactory.fromArtifact(it, sessionId = sessionId(), initialMode = "annotation_edit"))
        },
        onPosterArtifactImageClick = { openMultiImageDetail(MultiImageDetailArgsFactory.fromArtifact(it, sessionId = sessionId())) },
        onSkillArtifactOpen = ::openSkillDetail,
        onSkillArtifactDownload = ::showSkillDownloadOptions,
        onSkillArtifactTry = ::trySkill,
        onSkillArtifactAdd = {},
        onSkillArtifactUseNow = {},
        onSkillArtifactLoadViewState = { _, _ -> },
        onScheduleView = {},
        onScheduleRunOnce = {},
        onUseToolMachineClick = { _, _, _ -> },
        onMcpLegacyView = { card, index -> openRoute(this, card, itemIndex = index) },
        onRetry = RetryProjectStatusClickFunction(controller)::invoke,
        onMarkWallPrimary = {},
        onMarkWallSecondary = {},
        onMarkWallShown = {},
        onSoftInterceptCta = {},
        onSoftInterceptShown = {},
    )

    private fun sessionId(): String = controller.currentSessionId().orEmpty()

    private fun menuPanel(): ChatPanel = chatPanel ?: ChatPanel(binding.root).also { chatPanel = it }

    /** An answer's menu at the press: copy, select text and report, as on the code-native page. */
    fun showAnswerActionMenu(press: ProjectDetailAnswerLongPress) {
        val action = press.action
        menuPanel().showMessageMenu(
            ProjectDetailMessageTextAction(
                action.id, action.questionId, action.requestId, action.text,
                action.canShowMenu, action.canCopy, action.canSelectText, action.canReport,
            ),
            press.rawX,
            press.rawY,
            { controller.onMarkdownCopy(it.text) },
            {
                val track = ProjectDetailSelectTextTrackContext(MessageRole.ASSISTANT, controller.projectId, sessionId())
                ProjectDetailSelectTextBottomSheetFragment.show(supportFragmentManager, it.text, track)
            },
            { ChatV2ReportBottomSheetFragment.show(supportFragmentManager, sessionId(), it.questionId, it.requestId, it.text) },
            {},
            { _, _ -> },
        )
    }

    /** The user's message menu at the press: copy, and edit, which puts the text back in the input. */
    fun showUserInputActionMenu(press: ProjectDetailUserMessageLongPress) {
        val action = press.action
        menuPanel().show(
            ProjectDetailMessageTextAction(action.stableKey, action.questionId, action.requestId, action.text, canShowMenu = true),
            press.rawX,
            press.rawY,
            { controller.onMarkdownCopy(it.text) },
            { controller.onDraftChanged(it.text) },
            {},
            { _, _ -> },
        )
    }

    /** The artifact's family page, as the shared feed opens a chat v2 artifact. */
    private fun openArtifact(item: ChatEvents.AnswerEvent) {
        val request = ArtifactFamilyRequestBuilder().buildOpenRequest(sessionId(), routeArgs.officeId.orEmpty(), routeArgs.mode, item, null)
        val opened = request != null && runCatching {
            TheRouter.get(ArtifactNavigator::class.java)?.openArtifactFamily(this, request) == true
        }.getOrDefault(false)
        if (!opened) showToast(this, R.string.chat_v2_artifact_prev_message_unavailable)
    }

    private fun artifactOpenRequest(item: ChatEvents.AnswerEvent) =
        ArtifactOpenRequestBuilder().buildOpenRequest(sessionId(), routeArgs.officeId.orEmpty(), routeArgs.mode, item)

    private fun showArtifactDownloadOptions(item: ChatEvents.AnswerEvent) {
        val shown = runCatching {
            TheRouter.get(ArtifactNavigator::class.java)?.showDownloadOptionsFromOpenRequest(
                this, artifactOpenRequest(item), binding.root, null, ArtifactDownloadReadyAction.None,
            ) == true
        }.getOrDefault(false)
        if (!shown) showToast(this, ResourceIds.operation_failed)
    }

    /** The artifact's share sheet, its website's link share, or its download to share, as the artifact allows. */
    private fun shareArtifact(item: ChatEvents.AnswerEvent) {
        val shared = runCatching {
            when (val action = ArtifactShareResolver.resolveShareAction(artifactOpenRequest(item))) {
                is ArtifactShareAction.Share ->
                    TheRouter.get(SessionShareDialogs::class.java)?.showSessionDetail(supportFragmentManager, action.request) != null
                is ArtifactShareAction.WebsiteShare ->
                    TheRouter.get(SessionShareDialogs::class.java)?.showSessionSettings(supportFragmentManager, action.request) != null
                is ArtifactShareAction.Download ->
                    TheRouter.get(ArtifactNavigator::class.java)?.showDownloadOptions(this, action.request, binding.root, null) == true
                ArtifactShareAction.None -> false
            }
        }.getOrDefault(false)
        if (!shared) showToast(this, ResourceIds.feature_unavailable)
    }

    /** The multi-image page at the given images, as the shared feed opens a poster. */
    private fun openMultiImageDetail(args: ChatV2MultiImageDetailArgs) {
        if (args.images.isEmpty()) {
            showToast(this, R.string.chat_v2_artifact_prev_message_unavailable)
            return
        }
        val payload = ProjectDetailMultiImageRoutePayloadBuilder.createPayload(
            args = args,
            tokenProvider = { TheRouter.get(ArtifactNavigator::class.java)?.buildMultiImageKey(args) },
            jsonProvider = { Json.encodeToString(ChatV2MultiImageDetailArgs.serializer(), it) },
        )
        val intent = runCatching {
            TheRouter.build("/artifact/design/multi_image_detail").apply {
                payload.token?.let { withString("payload_token", it) }
                payload.bean?.let { withSerializable("chat_v2_multi_image_detail_args", it) }
                payload.json?.let { withString("payload_json", it) }
            }.createIntent(this)
        }.getOrNull()
        if (intent == null) showToast(this, R.string.chat_v2_artifact_prev_message_unavailable) else startActivity(intent)
    }

    /** A file the user's message refers to opens in the file preview, as a source file does. */
    private fun previewReference(reference: ReferenceAttachment) {
        val info = ResourceInfo(
            id = reference.fileId.orEmpty(), name = reference.name, fileId = reference.fileId.orEmpty(),
            fileName = reference.name, fileType = reference.fileType, fileUrl = reference.fileUrl.ifBlank { reference.url },
            previewUrl = reference.pdfUrl, agentRefType = reference.refType, businessType = reference.businessType.orEmpty(),
        )
        val opened = runCatching {
            TheRouter.get(KnowledgeMaterialGateway::class.java)?.openPreview(this, info) != null
        }.getOrDefault(false)
        if (!opened) showToast(this, ResourceIds.feature_unavailable)
    }

    /** A skill card's skill on its detail page. */
    private fun openSkillDetail(item: ChatEvents.AnswerEvent) {
        val card = item.skillCardUi ?: return
        val skill = card.skillDetail ?: return
        val intent = runCatching {
            TheRouter.get(SkillNavigator::class.java)?.createMySkillDetailIntent(this, skill, card.showTryButton, controller.projectId, "chat_v2_artifact")
        }.getOrNull()
        if (intent == null) showToast(this, ResourceIds.operation_failed) else startActivity(intent)
    }

    private fun showSkillDownloadOptions(item: ChatEvents.AnswerEvent) {
        val skill = item.skillCardUi?.skillDetail ?: return
        val request = SkillArtifactDownloader.buildDownloadRequest(skill.skillId, skill.skillFileUrl, skill.name)
        val shown = runCatching {
            TheRouter.get(ArtifactNavigator::class.java)?.showDownloadOptions(this, request, binding.root, null) == true
        }.getOrDefault(false)
        if (!shown) showToast(this, ResourceIds.operation_failed)
    }

    /** A skill card's try sends the skill's try prompt, as the code-native page does. */
    private fun trySkill(item: ChatEvents.AnswerEvent) {
        val skill = item.skillCardUi?.skillDetail ?: return
        controller.onDraftChanged(getString(ResourceIds.skill_try_prompt, skill.name))
        controller.send()
    }

    fun onSessionEventChanged(state: ProjectDetailToolDetailUiState) {
        toolDetailState = state
    }

    fun onDetailStateChanged(state: TaskProgressUiState) {
        taskProgressState = state
    }

    fun onPermissionResultChanged(state: ProjectMigrationUiState) {
        migrationState = state
    }

    fun onVoiceConfigChanged(state: ProjectDetailLowCreditsBannerUiState) {
        lowCreditsBanner = state
    }

    fun checkAccess(sessionId: String): Boolean = controller.canAccess(sessionId)

    fun injectStatusSection(state: ProjectDetailInputGateUiState) {
        inputGateState = state
    }

    fun applyChatState(effect: ChatV2Effect) {
        when (effect) {
            is ChatV2Effect.ToastRes -> Toast.makeText(this, effect.resId, Toast.LENGTH_SHORT).show()
        }
    }

    fun onVoiceSessionChanged(guide: ProjectDetailMyWorksArtifactGuideState) {
        myWorksGuide = guide
    }

    /** The input state as log fields. */
    fun describeInput(state: ChatInputState): String =
        "text_length=${state.text.length} attachments=${state.attachments.size} " +
            "template=${state.templateAttachment != null} enabled=${state.isEnabled} " +
            "voice_panel=${state.showPressToSpeakPanel}"

    /** A disabled input state disables the input bar. */
    fun applyInputState(state: ChatInputState) {
        binding.inputView.isEnabled = state.isEnabled
    }

    fun onInputStateChanged(state: ChatInputState) {
        inputState = state
    }

    /** The voice overlay's send or cancel area under a finger; NONE while the overlay is hidden. */
    fun resolveVoiceTarget(xOnScreen: Int, yOnScreen: Int): VoiceInputTarget {
        val overlay = binding.voiceRecordingOverlay
        if (!overlay.isShown) return VoiceInputTarget.NONE
        return TouchHitTester.hitTest(xOnScreen, yOnScreen, overlay.getTargetBoundsOnScreen())
    }

    fun onVoiceTargetChanged(target: VoiceInputTarget) {
        if (binding.voiceRecordingOverlay.isShown) {
            binding.voiceRecordingOverlay.setTarget(target)
        }
    }

    /** The top bar's back entry. */
    override fun onShow() {
        onBackPressedDispatcher.onBackPressed()
    }

    /** Typed text is the view model's draft. */
    override fun onTagsSelected(text: String, segments: List<*>) = controller.onDraftChanged(text)

    /** The input's stop cancels the running turn. */
    override fun onQuit() = controller.stop()

    // The shell's other entries lead to features this page does not have.
    override fun onFocus() {}
    override fun onCollapse() {}
    override fun onUpdate() {}
    override fun onJump() {}
    override fun onNext() {}
    override fun onExpand() {}
    override fun onMoreClick(view: View) {}
    override fun onBackTapped() {}
    override fun dispatch(input: ProjectDetailAction) {}
    override fun onBind() {}
    override fun onExit() {}
    override fun onReset() {}
    override fun onTop() {}
    override fun onWaitingState() {}
    override fun onOpen() {}
    override fun showTask(attachment: AltavikInputAttachment) {}
    override fun updateTask(attachment: AltavikInputAttachment) {}
}
