package com.altavik.feature.project_detail.code_native

import com.altavik.feature.project_detail.code_native.ProjectDetailAction
import android.view.View
import app.projectdetail2.ProjectDetailLowCreditsBannerUiState
import app.projectdetail2.VoiceInputTracker
import app.projectdetail.tooldetail.ProjectDetailHost
import app.analytics4.BaseLandeMexActivity
import app.analytics4.ProjectDetailRoutes
import app.ui.binding8.ChatScreenBinding
import gesture.SlideAction
import gesture.SlideGestureHandler
import input.ComposerInputState
import app.landemex.LogRegistry
import app.projectdetail3.ProjectDetailMyWorksMultiImageResult
import app.navigation.Titled
import media.toDetailResult
import prewarm.RouteWarmer
import app.primaryskill.toReleaseMode
import app.projectdetail.ProjectDetailView
import app.landemex.render.LandeMexContentBinder
import app.landemex.render.ContentOverlay
import app.landemex.render.OverlayFlagsMapper
import app.landemex.render.PageOverlay
import render.describeOverlay
import render.describeState
import app.session.Session
import app.projectdetail3.SkillFilter
import app.chat.source.AttachmentOrigin
import app.chat.source.ProfileStore
import app.chat.source.ProjectSourceAttachment
import project_detail.task_progress.ui.TaskProgressUiState
import work.ChatJob

internal class LandeMexProjectDetailActivity :
    BaseLandeMexActivity(),
    ProjectDetailView,
    ProjectDetailHost,
    ProfileStore,
    Titled,
    SkillFilter {
    private lateinit var routeArgs: LandeMexProjectDetailRouteArgs
    private lateinit var binding: ChatScreenBinding
    private lateinit var contentController: LandeMexContentBinder
    private var feedSource: ContentOverlay = ContentOverlay.Loading
    private var loadState: PageOverlay = PageOverlay.Loading
    private var autoStartVoice = false
    private var pendingInputState: ComposerInputState? = null
    private var session: Session? = null
    private var chatJob: ChatJob? = null
    private val slideGestureHandler = SlideGestureHandler()
    private var composerState = TaskProgressUiState()
    private var chatInputState = ProjectDetailLowCreditsBannerUiState()

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        if (!autoStartVoice) {
            return
        }
        // Runs the deferred warm-up only once, after the entry transition.
        autoStartVoice = false
        RouteWarmer.warmUp(ProjectDetailRoutes.current())
    }

    override fun onMoreClick(anchor: View) {
        // Actions are ignored while the route arguments are invalid.
        if (!routeArgs.isValid) {
            return
        }
        showActionPopup(anchor)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so panel visibility follows the voice setting even if it changed
        // while paused.
        viewModel.setPanelVisible(isVoiceEnabled())
        viewModel.refreshIfNeeded()
        maybeStartVoiceRecording()
    }

    override fun onStart() {
        super.onStart()
        // This is checked on every start, so My Works opens again each time while the flag stays
        // set.
        if (viewModel.shouldOpenMyWorks) {
            openMyWorks()
        }
    }

    override val maxInputFileCount: Int
        get() = viewModel.getRemainingSlots()

    override fun onSlideRelease(action: SlideAction) {
        handleSlideRelease(action.toReleaseMode(), false)
    }

    override fun onAddAttachmentClick() {
        if (!routeArgs.isValid) {
            return
        }
        openAttachmentPicker(AttachmentOrigin.COMPOSER_ADD_BUTTON)
    }

    override fun onProjectDetailAction(action: ProjectDetailAction): Boolean {
        return viewModel.handleAction(action)
    }

    override fun onStopClick() {
        viewModel.stopGeneration()
    }

    override fun onImagesPicked(result: ProjectDetailMyWorksMultiImageResult): Boolean {
        return viewModel.addImages(result.toDetailResult())
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onRetryClick() {
        loadProject(trackEntry = true)
    }

    override fun onInputModeToggle() {
        toggleInputMode()
    }

    override fun createContentView(): View {
        binding = ChatScreenBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Must run only after binding, routeArgs and contentController are assigned, or reading the
     * lateinit fields throws UninitializedPropertyAccessException.
     */
    fun renderState() {
        // All visibility below comes from these flags, so each shell state is decided in one place
        // from the route validity and both overlays.
        val flags = OverlayFlagsMapper.computeFlags(routeArgs.isValid, loadState, feedSource)
        val logRegistry = LogRegistry
        // Debug trace of the shell visibility, only while a log sink is active.
        if ((logRegistry.isEnabled() || LogRegistry.forceEnabled) && logRegistry.sinks().isNotEmpty()) {
            // The message is built only when at least one sink will receive it.
            val message = "event=page_shell_visibility routeValid=${routeArgs.isValid}" +
                " pageOverlay=${loadState.describeOverlay()}" +
                " contentOverlay=${feedSource.describeState()}" +
                " contentVisible=${flags.contentVisible}" +
                " unavailableVisible=${flags.unavailableVisible}" +
                " loadingVisible=${flags.loadingVisible}" +
                " errorVisible=${flags.errorVisible}" +
                " bottomStackVisible=${flags.bottomStackVisible}" +
                " voiceOverlayAllowed=${flags.voiceOverlayAllowed}" +
                " taskProgressAllowed=${flags.taskProgressAllowed}"
            for (sink in logRegistry.sinks()) {
                sink.debug("chat.project.detail.scroll", message, null)
            }
        }
        binding.headerBinding.root.visibility = if (flags.contentVisible) View.VISIBLE else View.GONE
        binding.landeMexDetailUnavailableContainer.visibility = if (flags.unavailableVisible) View.VISIBLE else View.GONE
        binding.landeMexDetailLoading.visibility = if (flags.loadingVisible) View.VISIBLE else View.GONE
        binding.landeMexDetailError.visibility = if (flags.errorVisible) View.VISIBLE else View.GONE
        binding.projectDetailBottomStack.visibility = if (flags.bottomStackVisible) View.VISIBLE else View.GONE
        // Paging follows content visibility, so the pages cannot be swiped while loading, error or
        // unavailable views cover them.
        contentController.setPagingEnabled(flags.contentVisible)
        // The status text is only rewritten for a failed display; in other states it keeps its
        // last value while hidden.
        if (loadState is PageOverlay.FailedDisplay) {
            binding.statusText.text = errorMessage(loadState)
        }
        if (flags.voiceOverlayAllowed) {
            pendingInputState?.let(::updateVoiceOverlay)
        } else {
            binding.projectDetailVoiceOverlay.visibility = View.GONE
            binding.inputView.dismissVoiceInput()
        }
        if (flags.taskProgressAllowed) {
            renderTaskProgress(composerState)
        } else {
            hideTaskProgress()
        }
        // The low credits banner is rendered in every state, without a flag check.
        renderLowCreditsBanner(chatInputState)
    }

    override fun onKeyboardModeClick() {
        val inputState = viewModel.composerState.value?.primarySkill?.inputState
        // The switch is reported only when leaving voice mode; the waiting state is entered either
        // way.
        if (inputState != null && inputState.isVoiceMode) {
            VoiceInputTracker.inputModeSwitched(voiceTrackingSource(inputState), "voice", "keyboard").report()
        }
        onWaitingState()
    }

    override fun onAttachmentAdded(attachment: ProjectSourceAttachment): Boolean {
        viewModel.addAttachment(attachment)
        // Returns true whether or not the view model keeps the attachment.
        return true
    }

    companion object
}
