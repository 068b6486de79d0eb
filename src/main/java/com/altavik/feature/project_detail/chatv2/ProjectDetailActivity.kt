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
import app.projectdetail.feed.ProjectDetailFeedAdapter
import app.projectdetail.feed.ProjectDetailFeedCallbacks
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

    val controller: q_2 by viewModels()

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
        val args = ProjectDetailRouteArgs.fromIntent(intent)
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

    /** The row actions the feed's holders show reach the view model; the page has none of the others. */
    private fun feedCallbacks() = ProjectDetailFeedCallbacks(
        sessionIdProvider = { controller.currentSessionId().orEmpty() },
        onCopy = MarkdownCopyAdapter(controller)::onMarkdownCopy2,
        onMarkdownCopy = MarkdownCopyAdapter(controller)::onMarkdownCopy2,
        onLike = ActionLikeRef(controller)::invoke,
        onDislike = ActionDislikeRef(controller)::invoke,
        onReport = ActionReportRef(controller)::invoke,
        onToggleExpand = ToggleFeedExpandRef(controller)::invoke,
        onUserInputLongPress = {},
        onUserInputImageAttachmentClick = { _, _ -> },
        onUserInputReferenceClick = { _, _ -> },
        onAnswerLongPress = {},
        onArtifactView = {},
        onArtifactQuote = {},
        onArtifactDownload = {},
        onPosterArtifactEdit = {},
        onPosterArtifactImageClick = {},
        onSkillArtifactOpen = {},
        onSkillArtifactDownload = {},
        onSkillArtifactTry = {},
        onSkillArtifactAdd = {},
        onSkillArtifactUseNow = {},
        onSkillArtifactLoadViewState = { _, _ -> },
        onScheduleView = {},
        onScheduleRunOnce = {},
        onUseToolMachineClick = { _, _, _ -> },
        onRetry = {},
        onMarkWallPrimary = {},
        onMarkWallSecondary = {},
        onMarkWallShown = {},
        onSoftInterceptCta = {},
        onSoftInterceptShown = {},
    )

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
