package com.altavik.feature.project_detail.code_native

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.cybetor.core.models.skill.SkillDetail
import com.altavik.feature.project_detail.chatv2.ChatPanelView
import com.altavik.feature.project_detail.chatv2.outline.PayloadCache
import com.altavik.feature.project_detail.code_native.request_user_input.RequestUserInputView
import com.therouter.TheRouter
import app.chat.input.AltavikInputAttachment
import app.chat.input.AltavikInputState
import app.chat.source.ProfileStore
import app.chat.source.SourceController
import app.chat.source.SourceFileItem
import app.common.ids.ResourceIds
import app.projectdetail2.ProjectDetailLowCreditsBannerUiState
import app.ui.binding8.ChatScreenBinding
import app.analytics4.BaseLandeMexActivity
import app.analytics4.ChatTrackEvents
import app.analytics4.LandeMexEmailDraftTarget
import chat.pptoutline.ChatV2PptOutlineDetailPayload
import app.analytics4.ProjectDetailRoutes
import app.analytics4.ProjectDetailViewHolder
import app.env.EnvironmentResolver
import gesture.AttachmentTracker
import host.HostContext
import app.navigation.Titled
import app.permission.PermissionRequester
import chat.pptoutline.ChatV2PptOutlineDetailPayload
import chat.pptoutline.PayloadJsonMapper
import app.primaryskill.ActionGate
import primaryskill.VoiceInputMode
import primaryskill.VoiceTranscriptionResult
import app.projectdetail.InputBridge
import app.projectdetail.ProjectDetailController
import app.projectdetail.ProjectDetailView
import app.res.ArtifactStrings
import app.res.AttrIds
import app.landemex.render.LandeMexContentBinder
import app.landemex.render.ContentOverlay
import app.landemex.render.ContentStateResolver
import app.landemex.render.PageOverlay
import app.userinput.LandeMexRequestUserInputOverlayCallbacks
import app.session.VoiceInputTranscript
import app.projectdetail3.SkillFilter
import project_detail.task_progress.ui.ProjectDetailTaskProgressController
import taskprogress.TaskProgressToggle
import app.projectdetail.tooldetail.ProjectDetailHost
import app.ui.view.showToast

class LandeMexProjectDetailActivity :
    BaseLandeMexActivity(),
    Titled,
    ProjectDetailView,
    ProfileStore,
    SkillFilter,
    ProjectDetailHost {

    companion object

    private lateinit var binding: ChatScreenBinding
    private lateinit var routeArgs: LandeMexProjectDetailRouteArgs
    private lateinit var shellFrameController: ProjectDetailController
    private lateinit var contentController: LandeMexContentBinder
    private lateinit var taskProgressController: ProjectDetailTaskProgressController
    private lateinit var requestUserInputOverlayController: RequestUserInputView
    private lateinit var filePickerLauncher: ActivityResultLauncher<Intent>
    private lateinit var cameraLauncher: ActivityResultLauncher<Intent>
    private lateinit var cameraLauncher2: ActivityResultLauncher<Intent>
    private lateinit var documentLauncher: ActivityResultLauncher<Intent>
    private lateinit var permissionLauncher: ActivityResultLauncher<Intent>
    private var autoStartVoice = false
    private lateinit var actionHandler: LandeMexEmailDraftTarget
    private val stateHolder: LandeMexViewModel by viewModels()
    private lateinit var sessionState: EnvironmentResolver
    private val attachmentTracker = AttachmentTracker()
    private val feedSource = ContentOverlay()
    private lateinit var eventBus: ContentStateResolver
    private lateinit var loadState: PageOverlay
    private lateinit var chatInputState: ProjectDetailLowCreditsBannerUiState
    private lateinit var pendingInputState: AltavikInputState
    private var inputSubmitted = false
    private lateinit var microphonePermissionRequester: PermissionRequester
    private var chatPanel: ChatPanelView? = null
    private var isSlideFinishing = false
    private var inputMode = VoiceInputMode.TRANSCRIBE
    private var lastTranscript: VoiceInputTranscript? = null
    private var voiceToken: ActionGate.Token? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Result launchers must be registered before the activity reaches STARTED, so all five are
        // created here, before any other setup that could fail.
        filePickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onFilePickerResult(it) }
        cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onCameraResult(it) }
        cameraLauncher2 = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onSecondCameraResult(it) }
        documentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onDocumentResult(it) }
        permissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onPermissionResult(it) }
        microphonePermissionRequester = PermissionRequester.create(this)
        routeArgs = LandeMexProjectDetailRouteArgs.parse(intent)
        // Voice input only auto-starts on a fresh launch of a new home project.
        autoStartVoice = savedInstanceState == null && ProjectDetailRoutes.isNewHomeProject(routeArgs)
        // An always-enabled callback sends Back to the view model's close path instead of
        // finishing the activity directly.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                stateHolder.closeLandeMex()
            }
        })

        shellFrameController = ProjectDetailController(
            holder = ProjectDetailViewHolder(binding),
            host = this,
            inputBridge = InputBridge(
                onInputAttachmentRemove = stateHolder::onInputReferenceRemoved,
                onInputTemplateChange = { onInputTemplateChanged(it) },
                onInputTemplateClear = stateHolder::clearTemplateAttachment,
                onInputAttachmentAdd = this::openPrimarySkillOptionSheet,
                onInputModelSelect = { selector, model -> onInputModelSelected(selector, model) },
                onInputSelected = { onInputTrailingAction(it) },
                onCustomAttachment = this::resolveVoiceTarget,
                onInputText = this::onVoiceTargetChanged,
                onTapped = stateHolder::toggleExpandVisibility,
            ),
            onErrorDismissed = { onShellDismissed() },
        )

        contentController = LandeMexContentBinder(
            holder = binding.landeMexContent,
            listener = stateHolder::onContentIntent,
            onDismissed = { onContentDismissed() },
        )

        requestUserInputOverlayController = RequestUserInputView(
            view = binding.landeMexRequestUserInputOverlay,
            fragmentManager = supportFragmentManager,
            host = this,
            callbacks = LandeMexRequestUserInputOverlayCallbacks(
                onDismissed = stateHolder::closeRequestInput,
                onValueChange = stateHolder::skipRequestInput,
                onScrollChanged = stateHolder::submitRequestInput,
                onPageSelected = stateHolder::previousRequestInput,
                onOptionSelected = stateHolder::nextRequestInput,
                onErrorDismissed = stateHolder::selectRequestInputOption,
                onTextChanged = stateHolder::selectRequestInputOther,
                onTextSelected = stateHolder::onRequestInputText,
                onSelectionChanged = stateHolder::onUserInputTextConfirmed,
                onTargetChanged = stateHolder::onTextInputConsumed,
                onExpand = stateHolder::toggleRequestInputDropdown,
            ),
        )

        taskProgressController = ProjectDetailTaskProgressController(
            chatView = binding.landeMexTaskProgressSlot,
            chatContainer = binding.landeMexTaskProgressOverlay,
            rootContainer = binding.landeMexDetailContent,
            onCancelRequested = { onCancelClick() },
            resolveName = { state -> state.title },
            onSubmitRequested = { state, text -> onSubmitClick(state, text) },
            onExpandedChanged = { state, toggle -> onTaskProgressToggled(state, toggle) },
        )

        binding.attachmentLayout.setOnClickListener { onAttachmentLayoutClick(it) }
        binding.attachmentIcon.setOnClickListener { onAttachmentIconClick(it) }
        shellFrameController.attach(supportFragmentManager)
        contentController.attach()
        observeVoiceState()
        stateHolder.initialize(routeArgs, resolveSessionIdArg(), callbackEnabled = true)
        stateHolder.setPanelVisible(isVoiceEnabled())
        maybeStartVoiceRecording()
        // A title is set here only for invalid route args, as a fallback.
        if (!routeArgs.isValid) {
            binding.titleText.setText(ArtifactStrings.landeMexTitle)
        }
    }

    /**
     * Each guard prevents an UninitializedPropertyAccessException when onCreate stopped before
     * assigning that controller; super.onDestroy runs last so teardown still sees a live activity.
     */
    override fun onDestroy() {
        if (::shellFrameController.isInitialized) {
            shellFrameController.detach(supportFragmentManager)
        }
        if (::contentController.isInitialized) {
            contentController.detach()
        }
        if (::taskProgressController.isInitialized) {
            taskProgressController.unbind()
        }
        if (::requestUserInputOverlayController.isInitialized) {
            requestUserInputOverlayController.resetView()
        }
        clearOriginSheet()
        chatPanel?.release()
        releaseVoice()
        super.onDestroy()
    }

    /**
     * The shell controller sees every touch before normal dispatch, but its result is ignored, so
     * it never consumes the event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (::shellFrameController.isInitialized) {
            shellFrameController.handleTouch(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Once input is sent, any active voice session is stopped, recorded under the KEYBOARD source,
     * and the input is cleared.
     */
    override fun onWaitingState() {
        inputSubmitted = true
        val inputState = stateHolder.uiStateFlow.value?.input?.state
        if (inputState != null && inputState.isVoiceActive) {
            releaseVoice()
            attachmentTracker.record(buildVoiceSession(), AttachmentTracker.InputSource.KEYBOARD)
            stateHolder.clearInput()
        }
    }

    fun onCopyRequested(event: ProjectDetailAction.ShowUserMessageMenu) {
        // The menu panel is created on first use and then reused; onDestroy releases it.
        val context = chatPanel ?: ChatPanelView(binding.root).also { chatPanel = it }
        context.show(
            event.message,
            event.x,
            event.y,
            stateHolder::copyUserMessage,
            stateHolder::editUserMessage,
            { segments -> onUserMessageSegments(event, segments) },
        ) { item, segments ->
            onUserMessageMenuAction(
                event,
                item,
                segments
            )
        }
    }

    /**
     * Blank transcripts never overwrite lastTranscript, so the last non-blank text stays available
     * when the result is reported.
     */
    fun onVoiceTranscript(transcript: VoiceInputTranscript) {
        if (!transcript.text.isBlank()) {
            lastTranscript = transcript
        }
        if (transcript.isFinal) {
            when (inputMode) {
                VoiceInputMode.SEND -> {
                    // A blank final transcript in SEND mode is treated as an ordinary
                    // transcription rather than being forwarded.
                    if (transcript.text.isBlank()) {
                        onTranscriptReceived(stateHolder.finishTranscription(transcript.text))
                    } else {
                        // The token is captured now so the posted send matches this recording.
                        val token = voiceToken
                        // Both posts go to the same view's queue, so the forward runs before the
                        // UI refresh posted below.
                        binding.inputView.post { forwardVoiceText(token, transcript) }
                    }
                }

                VoiceInputMode.TRANSCRIBE, VoiceInputMode.AUTO_TRANSCRIBE -> {
                    onTranscriptReceived(stateHolder.finishTranscription(transcript.text))
                    isSlideFinishing = false
                }

                // A cancelled recording skips result handling, but the UI refresh below still
                // runs.
                VoiceInputMode.CANCEL -> Unit
            }
        } else {
            stateHolder.updatePartialTranscript(transcript.text)
        }
        // The refresh is posted for every transcript, partial or final, and in every mode.
        binding.inputView.post { refreshVoiceInputUi() }
    }

    fun onTranscriptReceived(result: VoiceTranscriptionResult) {
        when (result) {
            VoiceTranscriptionResult.InsertedText -> {
                // The reported length falls back from the last non-blank transcript to the partial
                // text, then to 0. For example, a last transcript of "hello" reports 5.
                val spoken = lastTranscript?.text
                    ?: stateHolder.uiStateFlow.value?.input?.state
                        ?.voicePartialText
                reportVoiceResult("success", spoken.orEmpty().length, "")
            }

            // Each failure resets voice state, reports a length of 0 with a reason equal to the
            // status, and shows its own hint.
            VoiceTranscriptionResult.NoAudio -> {
                resetVoiceState()
                reportVoiceResult("no_audio", 0, "no_audio")
                this.showToast(ResourceIds.noAudioHint)
            }

            VoiceTranscriptionResult.RecognitionFailed -> {
                resetVoiceState()
                reportVoiceResult("recognition_failed", 0, "recognition_failed")
                this.showToast(ResourceIds.recognitionFailedHint)
            }

            VoiceTranscriptionResult.NetworkFailed -> {
                resetVoiceState()
                reportVoiceResult("network_error", 0, "network_error")
                this.showToast(ResourceIds.networkError)
            }
        }
    }

    /**
     * Both tracking events are sent before navigation, and each builds its own request object.
     */
    fun openPptOutlineDetail(payload: ChatV2PptOutlineDetailPayload) {
        ChatTrackEvents.pptOutlineConfirmClick(payload.toOutlineRequest())
        ChatTrackEvents.pptOutlineDetailShow(payload.toOutlineRequest())
        val payloadToken = PayloadCache.default.buildKey(payload)
        val payloadJson = PayloadJsonMapper.toJson(payload)
        // Null officeId and outlineId are sent as empty strings. The cache token and the full JSON
        // are both passed to the detail screen.
        TheRouter.build("/project_detail/ppt_outline_detail")
            .withString("session_id", payload.sessionId)
            .withString("office_id", payload.officeId.orEmpty())
            .withString("question_id", payload.questionId)
            .withString("request_id", payload.requestId)
            .withString("node_key", payload.nodeKey)
            .withString("outline_id", payload.outlineId.orEmpty())
            .withString("render_key", payload.model.renderKey)
            .withString("payload_token", payloadToken)
            .withString("payload_json", payloadJson)
            .withInAnimation(AttrIds.attrSecond)
            .withOutAnimation(AttrIds.attrFirst)
            .navigation(this)
    }

    /**
     * Only identifiers are copied for tracking; the outline model itself is left out.
     */
    fun ChatV2PptOutlineDetailPayload.toOutlineRequest() =
        ChatV2PptOutlineDetailPayload(
            sessionId = sessionId,
            projectId = projectId,
            officeId = officeId,
            questionId = questionId,
            requestId = requestId,
        )

    /**
     * Returns null instead of throwing when called before onCreate has parsed the route args.
     */
    override fun getRouteProjectId(): String? {
        if (::routeArgs.isInitialized) {
            return routeArgs.resolveProjectId()
        }
        return null
    }

    /**
     * This always reports true.
     */
    override fun isLoggedIn(): Boolean {
        return true
    }

    /**
     * This does nothing for invalid route args. It reads routeArgs without a guard, so it must
     * only be called after onCreate.
     */
    override fun onExpand() {
        if (routeArgs.isValid) {
            openExpandedDetail()
        }
    }

    override fun onJump() {
        if (routeArgs.isValid) {
            openDetailPage()
        }
    }

    override fun onTop() {
        stateHolder.reportCurrentSession()
    }

    override fun onBind() {
        stateHolder.retryArtifactLoad()
    }

    override fun onNext() {
        stateHolder.applyAgentModeSwitch()
    }

    /**
     * The prompt is sent under the skill name, the input view is reset, and the result is always
     * true.
     */
    override fun isUnlocked(skillName: String): Boolean {
        stateHolder.sendPrompt(skillName)
        binding.inputView.resetInputState()
        return true
    }

    /**
     * This and onOriginFileOpen both open the same file and report it as handled.
     */
    override fun onOriginFileClick(originFileId: String): Boolean {
        stateHolder.openOriginFile(originFileId)
        return true
    }

    override fun onOriginFileOpen(originFileId: String): Boolean {
        stateHolder.openOriginFile(originFileId)
        return true
    }

    override fun isSelected(skill: SkillDetail): Boolean {
        stateHolder.selectSkill(skill)
        return true
    }

    /**
     * The view model's uploader serves as the source controller, so selections made through
     * bindView reach that same instance.
     */
    override fun getSettings(): SourceController {
        return stateHolder.fileUploader
    }

    override fun bindView(item: SourceFileItem) {
        stateHolder.fileUploader.emitItemSelected(item)
    }

    override fun onTagsSelected(
        text: String,
        segments: List<*>,
    ) {
        stateHolder.onSegmentsChanged(text, segments)
    }

    override fun getSessionHistory(): cy.o0_2<*> {
        return stateHolder.stateFlow
    }

    override fun onErrorDismissed() {
        stateHolder.refreshSelection()
    }

    override fun onCancelRequested() {
        stateHolder.selectNextTurn()
    }

    override fun getTaskProgress(): cy.e0_2<*> {
        return stateHolder.eventFlow
    }

    override fun updateTask(attachment: AltavikInputAttachment) {
        stateHolder.addAttachment(attachment)
    }

    override fun getHostContext(): HostContext {
        return stateHolder.hostContext()
    }

    /**
     * These strings are the values sent to tracking for each toggle direction.
     */
    fun TaskProgressToggle.toTrackValue(): String = when (this) {
        TaskProgressToggle.Expand -> "expand"
        TaskProgressToggle.Collapse -> "collapse"
    }
}
