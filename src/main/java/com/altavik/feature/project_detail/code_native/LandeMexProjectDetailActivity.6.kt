package com.altavik.feature.project_detail.code_native

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import com.cybetor.core.models.artifact.ArtifactFamilyOpenRequest
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import com.altavik.feature.project_detail.chatv2.ChatV2Panel
import com.altavik.feature.project_detail.common.myworks.ProjectDetailMyWorksBottomSheetFragment
import com.altavik.feature.project_detail.common.tooldetail.ProjectDetailToolDetailBottomSheetFragment
import com.therouter.TheRouter
import kotlinx.coroutines.Job
import app.projectdetail2.ProjectDetailVoiceAnalyticsSnapshot
import app.projectdetail2.VoiceInputTracker
import app.artifact2.ArtifactNavigator
import app.analytics4.BaseLandeMexActivity
import app.analytics4.LandeMexEmailDraftTarget
import app.bottomsheet.SkyBottomSheet
import chat.ProtocolChatListener
import chatinput.ChatInputListener
import app.landemex.render.LandeMexContentBinder
import content.ComposerState
import app.ui.binding8.ChatScreenBinding
import app.env.EnvironmentResolver
import app.chat.input.AltavikInputAttachment
import app.membership.MemberRole
import membership.MembershipNavigator
import app.membership.MembershipTier
import app.projectdetail.ProjectDetailController
import app.projectdetail.ProjectDetailView
import app.skill2.SkillFileListOpenRequest
import app.skill2.SkillNavigator
import skills.skillIdOf
import app.chat.source.AttachmentOrigin
import source.AttachmentOriginListener
import speech.SpeechResult
import project_detail.task_progress.ui.ProjectDetailTaskProgressController
import app.timeline.ProjectDetailItem
import app.ui.view.showToast
import app.projectdetail.tooldetail.ProjectDetailHost
import app.projectdetail.tooldetail.ProjectDetailToolDetailUiState
import app.landemex.LogRegistry
import app.landemex.setKeyboardVisible
import app.primaryskill.ActionGate
import voice.SlideAction
import com.fenvetra.tiangong.R as CommonR
import resources.R as ProjectR

class LandeMexProjectDetailActivity : BaseLandeMexActivity(),
    ProtocolChatListener,
    ProjectDetailView,
    AttachmentOriginListener,
    ChatInputListener,
    ProjectDetailHost {

    private var currentVoiceSnapshot: ProjectDetailVoiceAnalyticsSnapshot? = null

    private var lastRecordingStartMs = 0L

    private var recordingStarted = false

    private var pendingRequest: ProjectDetailItem.ArtifactSkill? = null

    private var floatingSkillSheet: SkyBottomSheetDialogFragment? = null

    private var floatingSkill: String? = null

    private lateinit var binding: ChatScreenBinding

    private var skillRepeatHandled = false

    private lateinit var routeArgs: LandeMexProjectDetailRouteArgs

    private lateinit var projectDetailController: ProjectDetailController

    private lateinit var contentController: LandeMexContentBinder

    private lateinit var taskProgressController: ProjectDetailTaskProgressController

    private var chatInputLocked = false

    private lateinit var artifactFamilyLauncher: ActivityResultLauncher<Intent>

    private lateinit var skillFileListLauncher: ActivityResultLauncher<Intent>

    private lateinit var emailDraftLauncher: ActivityResultLauncher<Intent>

    private var actionHandler: LandeMexEmailDraftTarget? = null

    lateinit var environmentResolver: EnvironmentResolver

    private var chatPanel: ChatV2Panel? = null

    private var voiceJob: Job? = null

    private var chatPickerActive = false

    private var nativeEntryGate = false

    private var speechResult: SpeechResult? = null

    private var speechResultHandled = false

    private var currentVoiceToken: ActionGate.Token? = null

    val viewModel: LandeMexViewModel by viewModels()

    private var chatPickerSession = SlideAction.TRANSCRIBE

    private val voiceGate = ActionGate()

    /**
     * chatInputLocked doubles as the "sheet already shown" flag: the sheet opens once per visible
     * period and can open again only after the state reports it hidden.
     */
    private fun syncToolDetailSheet(state: ProjectDetailToolDetailUiState) {
        if (state.visible && !chatInputLocked) {
            chatInputLocked = true
            ProjectDetailToolDetailBottomSheetFragment.show(supportFragmentManager)
            return
        }
        // A visible state while already locked changes nothing, and only a hidden state clears the
        // lock.
        if (!state.visible) chatInputLocked = false
    }

    override fun attachListener(origin: AttachmentOrigin) {
        viewModel.fileUploader.setOrigin(origin)
    }

    override fun navigateBackListener() {
        // This may run before contentController is assigned, and touching an unassigned lateinit
        // would throw.
        if (::contentController.isInitialized) {
            contentController.refreshComposer()
        }
    }

    override fun cancelVoiceInput() {
        handleSlideRelease(SlideAction.CANCEL, true)
    }

    override fun navigateToPrevious() {
        viewModel.selectPreviousTurn()
    }

    fun dismissTaskProgress() {
        // Guarded for the same reason: taskProgressController may not be assigned yet.
        if (::taskProgressController.isInitialized) {
            taskProgressController.dismiss()
        }
    }

    fun resolveComposerHint(state: ComposerState): String {
        // Every composer state resolves to the same hint string.
        return when (state) {
            is ComposerState.Custom -> getString(ProjectR.string.composer_hint)
            ComposerState.Default, ComposerState.Disabled -> getString(ProjectR.string.composer_hint)
        }
    }

    fun resolveSelectorTitle(): String {
        // Unselected projects and projects with a blank name both fall back to the default title.
        if (!routeArgs.isSelected) return getString(ProjectR.string.default_project_title)
        var projectName = routeArgs.chatArgs.projectName
        if (projectName.isBlank()) {
            projectName = getString(ProjectR.string.default_project_title)
        }
        return projectName
    }

    /**
     * Starts a voice session only when none is active and the network is up, so a second press
     * while the panel is open does nothing.
     */
    override fun navigateResultListener() {
        if (chatPickerActive || !isNetworkAvailable()) return

        // All per-session state is reset here, so results, flags and timing from an earlier
        // session never leak into this one.
        chatPickerActive = true
        nativeEntryGate = false
        chatPickerSession = SlideAction.TRANSCRIBE
        speechResult = null
        speechResultHandled = false

        // The snapshot is taken before the panel-shown event, so the event and later voice
        // tracking describe the same session.
        currentVoiceSnapshot = buildVoiceSnapshot()
        lastRecordingStartMs = 0L
        recordingStarted = false

        VoiceInputTracker.voicePanelShowEvent(
            currentVoiceSnapshot ?: buildVoiceSnapshot(),
            "press_to_talk"
        ).track()

        // 生成本次语音会话的 Token
        currentVoiceToken = voiceGate.issueToken()

        // Any job from an earlier session is cancelled before the microphone is requested, so only
        // one voice job runs at a time.
        voiceJob?.cancel()
        voiceJob = null

        requestMicrophoneAndStart()
    }

    fun openArtifactFamily(request: ArtifactFamilyOpenRequest) {
        // The intent is null when no navigator is registered, when it returns none, or when
        // creating it throws; each of these shows the same failure toast.
        val intentResult = runCatching {
            TheRouter.get(ArtifactNavigator::class.java)?.createIntent(this, request)
        }
        intentResult.exceptionOrNull()?.let { error ->
            if ((LogRegistry.isEnabled() || LogRegistry.debug) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { logger ->
                    logger.error(
                        "chat.project.detail.lifecycle",
                        "event=code_native_artifact_family_create_intent_failed",
                        error
                    )
                }
            }
        }
        val intent = intentResult.getOrNull()
        if (intent == null) {
            showToast(CommonR.string.operation_failed)
            return
        }

        // A launch that throws yields no true value, so getOrDefault below turns it into the
        // failure toast.
        val launchResult = runCatching {
            artifactFamilyLauncher.launch(intent)
            true
        }
        launchResult.exceptionOrNull()?.let { error ->
            if ((LogRegistry.isEnabled() || LogRegistry.debug) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { logger ->
                    logger.error(
                        "chat.project.detail.lifecycle",
                        "event=code_native_artifact_family_launch_failed",
                        error
                    )
                }
            }
        }
        if (!launchResult.getOrDefault(false)) {
            showToast(CommonR.string.operation_failed)
        }
    }

    fun showBillingLimit(event: ProjectDetailEvent.ShowBillingLimit) {
        val navigator = runCatching { TheRouter.get(MembershipNavigator::class.java) }.getOrNull()
        if (navigator == null) {
            showToast(CommonR.string.operation_failed)
            return
        }
        // Members get the member paywall and everyone else the score paywall.
        val role = if (event.isMember) MemberRole.MEMBER else MemberRole.SCORE
        navigator.openPaywall(
            supportFragmentManager,
            role,
            "code_native_billing_limit",
            routeArgs.chatArgs.officeId,
        )
    }

    fun openEmailDraft(event: ProjectDetailEvent.OpenEmailDraft) {
        // Both ids are required to match the draft to its message, so a blank one stops before any
        // navigation.
        if (event.mcpId.isBlank() || event.messageKey.isBlank()) {
            showToast(CommonR.string.operation_failed)
            return
        }

        val intentResult = runCatching {
            val navigator = TheRouter.build("/project_detail/mcp/email/draft")
                .withString("payload_token", event.formData)
                .withBoolean("code_native", true)
                .withString("session_id", event.sessionId)
                .withString("project_id", event.projectId)
                .withString("turn_id", event.messageKey)
            // Revision is added only when present, so a draft without one carries no revision
            // extra.
            event.revision?.let { navigator.withLong("revision", it) }
            navigator.createIntent(this)
        }
        intentResult.exceptionOrNull()?.let { error ->
            if ((LogRegistry.isEnabled() || LogRegistry.debug) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { logger ->
                    logger.error(
                        "chat.project.detail.code_native.feed",
                        "event=code_native_email_draft_create_intent_failed",
                        error
                    )
                }
            }
        }
        val composeIntent = intentResult.getOrNull()

        if (composeIntent == null) {
            showToast(CommonR.string.operation_failed)
            return
        }

        // The draft target is recorded only once an intent exists, so a failed build leaves any
        // earlier target unchanged.
        actionHandler = LandeMexEmailDraftTarget(
            event.mcpId,
            event.messageKey
        )
        emailDraftLauncher.launch(composeIntent)
    }

    fun openGeneratedSkillFileList(event: ProjectDetailEvent.OpenGeneratedSkillFileList) {
        // When the topic yields no skill id, the file name is an empty string rather than null.
        val fileName = (skillIdOf(event.artifact.topic) ?: "").trim()

        val intent = runCatching { TheRouter.get(SkillNavigator::class.java) }.getOrNull()
            ?.createSkillIntent(
                this,
                SkillFileListOpenRequest(
                    fileName,
                    event.params.downloadUrl,
                    event.params.id,
                    true,
                    event.params.showDownload,
                    event.params.showRefresh,
                    event.params.code,
                    event.params.groupId,
                )
            )

        if (intent == null) {
            showToast(CommonR.string.skill_files_unavailable)
            return
        }

        // The pending artifact is stored only after an intent was built, so a failed lookup does
        // not replace an earlier pending request.
        pendingRequest = event.artifact
        skillFileListLauncher.launch(intent)
    }

    // While the tool detail sheet is shown, its own progress toast is not repeated.
    fun shouldSuppressToast(event: ProjectDetailEvent.ShowToast): Boolean {
        return chatInputLocked && event.messageRes == CommonR.string.tool_detail_in_progress
    }

    override fun onAttachmentSelected(attachment: AltavikInputAttachment) {
        viewModel.onAttachmentClicked(attachment)
    }

    fun showAnswerMenu(event: ProjectDetailEvent.ShowAnswerMessageMenu) {
        // The panel is created on first use and reused for later menus.
        val panel = chatPanel ?: ChatV2Panel(binding.root).also { chatPanel = it }
        panel.showMessageMenu(
            event.anchor,
            event.rawX,
            event.rawY,
            viewModel::copyAnswer,
            viewModel::selectAnswerText,
            viewModel::reportAnswer,
            { list -> onAnswerMenuListSelected(this, event, list) },
            { option, list -> onAnswerMenuOptionSelected(this, event, option, list) }
        )
    }

    override fun enableListener(): Boolean {
        return viewModel.isAtItemLimit()
    }

    override fun processListener() {
        viewModel.processPendingInput()
    }

    fun navigateToPremium(event: ProjectDetailEvent.OpenLowCreditsPaywall) {
        val navigator = runCatching { TheRouter.get(MembershipNavigator::class.java) }.getOrNull()
        if (navigator == null) {
            showToast(CommonR.string.operation_failed)
            return
        }
        // VIP users get the member paywall that requires the Plus tier and is marked as coming
        // from the low-credit wall; others go through tryOpenApp instead.
        if (event.isVip) {
            navigator.openPaywall(
                supportFragmentManager,
                MemberRole.MEMBER,
                event.from,
                routeArgs.chatArgs.officeId,
                requiredTier = MembershipTier.PLUS,
                fromLowCreditWall = true,
            )
        } else {
            navigator.tryOpenApp(this, event.from, routeArgs.chatArgs.officeId)
        }
    }

    fun openMcpRoute(event: ProjectDetailEvent.OpenMcpRoute) {
        // Any failure while building or navigating, including a bad route, shows the failure toast
        // instead of throwing.
        runCatching {
            val navigator = TheRouter.build(event.route)
                .withString("payload_token", event.payloadToken)
            // Optional extras are added only when present or non-blank, so the target never
            // receives empty ids.
            event.itemIndex?.let { navigator.withInt("item_index", it) }
            if (event.sessionId.isNotBlank()) navigator.withString("session_id", event.sessionId)
            if (event.projectId.isNotBlank()) navigator.withString("project_id", event.projectId)
            navigator.navigation(this)
        }.onFailure {
            showToast(CommonR.string.operation_failed)
        }
    }

    override fun postListener() {
        viewModel.onPostClicked()
        // The keyboard is hidden after the post has been handed to the view model.
        setKeyboardVisible(false)
    }

    fun openSkillPanel(trackEntry: Boolean) {
        viewModel.skillPanel.open()
    }

    fun openMyWorks() {
        viewModel.onMyWorksOpened()
        // Task progress is dismissed before the My Works sheet opens.
        dismissTaskProgress()
        ProjectDetailMyWorksBottomSheetFragment.show(supportFragmentManager, viewModel.myWorksProjectId)
    }

    fun showSkillRepeatConfirm(event: ProjectDetailEvent.ShowSkillRepeatConfirm) {
        val skillId = skillIdOf(event.artifact.topic) ?: ""
        // Without a skill id there is nothing to repeat, so no sheet is shown.
        if (skillId.isBlank()) return

        // Only one repeat sheet is kept open at a time.
        floatingSkillSheet?.H()
        floatingSkill = skillId
        // A new sheet starts unhandled, so an answer given on the replaced sheet does not count
        // for this one.
        skillRepeatHandled = false
        floatingSkillSheet = SkyBottomSheet.show(supportFragmentManager, "LandeMexSkillRepeatSheet") { config ->
            onSkillRepeatOptionSelected(this, event, config)
        }
    }

    override fun fractionListener(fraction: Float) {
        viewModel.updateFraction(fraction)
    }
}
