/*
 * Drives the agent home screen: it draws the view model's UI state into the bound views and routes
 * every input request into one overlay child fragment supplied by the HomeInputService found
 * through TheRouter. onViewCreated wires insets, listeners, the stored input method and the
 * collectors, and render then runs on each state emission. Open requests, view-model events and
 * long-press voice all go through showOverlayForRequest, which either resubmits to the tagged
 * overlay or commits a new one; currentRequest and currentText record what the overlay last
 * accepted so that syncOverlayState resubmits only when recommended skills change. Sends from the
 * overlay pass a login gate, are held in pendingSend while logged out, and then go to
 * ProjectOpenNavigator. While in voice mode, a long press on the input container opens the overlay
 * in hold-to-talk mode and forwards later moves and the release in screen coordinates.
 */
package com.altavik.feature.agent

import app.result.SdkApi
import agentmode.style.AgentModeSheets
import agentmode.style.AgentModeSwitchSheetStyle
import agentui.R
import android.content.res.ColorStateList
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.main.MainTopNavLeadingState
import com.cybetor.core.models.model_selector.AgentModeSwitchResult
import app.agent.home.AgentHomeOpenEvent
import app.agent.home.AgentHomeUiState
import app.agent.home.AgentHomeViewModel
import com.altavik.feature.agent.home.AgentSceneGuideUtils
import app.agent.home.InputMethod
import app.agent.home.InputMethodPreferenceStore
import app.agent.home.canUseModel
import app.home.input2.ContextState
import app.home.input2.EntryPoint
import app.home.input2.HomeInputFrameConfig
import app.home.input2.HomeInputOpenRequest
import app.home.input2.HomeInputOption
import app.home.input2.HomeInputOptionGroup
import app.home.input2.HomeInputService
import app.home.input2.HomeInputReference
import app.home.input2.HomeInputSegment
import app.home.input2.HomeInputSendRequest
import app.home.input2.HomeSendResult
import app.controller.VoiceNoteTarget
import com.therouter.TheRouter
import app.common.ids.AppLocaleManager
import common.R as CommonR
import dagger.hilt.android.AndroidEntryPoint
import app.agent.ui.AgentArcSceneBinding
import design.R as DesignR
import app.env.EnvironmentResolver
import eventbus.EventBus
import events.AgentHomeShownEvent
import events.HomeContentEvent
import app.events.LoginSucceededEvent
import app.imageload.loadImage
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import route.login.LoginGate
import app.controller.AnchorListener
import artifact.preview.ArtifactContentState
import app.controller.Toggleable
import app.controller.TopNavLeadingProvider
import app.controller.VisibilityListener
import app.navigation.ProjectOpenNavigator
import app.ui.view.showToast

@AndroidEntryPoint
class AgentFragment : Hilt_AgentFragment(), Toggleable, AnchorListener, VisibilityListener, TopNavLeadingProvider,
    VoiceNoteTarget {
  companion object {
    /**
     * Every findFragmentByTag lookup and the replace in showOverlayForRequest share this tag, so
     * at most one overlay exists at a time.
     */
    private const val HOME_INPUT_OVERLAY_TAG = "agent_home_input_overlay"
  }

  /**
   * Set only between onCreateView and onDestroyView; requireBinding throws outside that window, so
   * code that can run later (the long-press runnable, cancelLongPress, refreshState) reads binding
   * with null checks.
   */
  private var binding: AgentArcSceneBinding? = null

  private val viewModel: AgentHomeViewModel by viewModels()
  /**
   * Keeps the keyboard/voice choice per Scope, which buildSourceInfo builds from the SDK token and
   * the environment name.
   */
  private val sourceTracker = InputMethodPreferenceStore()

  /**
   * Last leading state seen by render; updateTopNavState compares against it so the listener hears
   * Ready only when the state changes.
   */
  private var topNavState: MainTopNavLeadingState? = null
  /**
   * A send held while the login gate is showing; it is dispatched once by resumePendingSend, or
   * answered Unhandled on cancel or when the view is destroyed.
   */
  private var pendingSend: PendingHomeInputSend? = null

  @Inject
  lateinit var environmentResolver: EnvironmentResolver
  /**
   * Request most recently accepted by the overlay; syncOverlayState only refreshes dock requests,
   * so it reads this to decide.
   */
  private var currentRequest: HomeInputOpenRequest? = null
  /**
   * Signature of that request's HomeInputReference skills, compared with buildSignature of new
   * recommendations.
   */
  private var currentText: String = ""
  /**
   * True between onShown and onHidden; it gates AgentHomeShownEvent and feeds the carousel
   * auto-scroll decision.
   */
  private var isStarted: Boolean = false
  private var onResultListener: ((ArtifactContentState) -> Unit)? = null
  /**
   * Pending long-press trigger posted on the container; non-null only until it fires or is
   * cancelled.
   */
  private var longPressRunnable: Runnable? = null
  /**
   * True once the long press has started hold-to-talk, so later moves and the release go to the
   * overlay.
   */
  private var longPressActive = false
  /**
   * Drag tracking for the container; movement past touch slop cancels the pending long press.
   */
  private var dragMoved = false
  private var dragStartX = 0f
  private var dragStartY = 0f
  /**
   * Tap tracking for the skill chip scroller, kept apart from the container's drag state.
   */
  private var touchDownX = 0f
  private var touchDownY = 0f
  private var touchMoved = false

  /**
   * The pending send gets an Unhandled result so its callback always receives an answer. The
   * binding is cleared last because requireBinding and cancelLongPress still need the container
   * and carousel.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    pendingSend?.onResult?.invoke(HomeSendResult.Unhandled)
    pendingSend = null
    currentRequest = null
    currentText = ""
    cancelLongPress()
    requireBinding().carousel.setAutoScrollEnabled(false)
    viewModel.updateVisible(false)
    binding = null
  }

  /**
   * Retries a held send on every resume if the gate now reports logged in; with no pending send
   * this does nothing.
   */
  override fun onResume() {
    super.onResume()
    viewModel.refreshUi()
    resumePendingIfAllowed()
  }

  /**
   * Insets and listeners need the binding made in onCreateView; refreshSourceInfo pushes the
   * stored input method before the collectors start.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupInsets()
    bindClickListeners()
    refreshSourceInfo()
    observeViewLifecycle()
    observeHomeEvents()
  }

  private fun observeViewLifecycle() {
    // Collectors run only while the view is STARTED and restart on each start, so render never
    // touches views of a stopped or destroyed view.
    viewLifecycleOwner.lifecycleScope.launch {
      viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        launch { viewModel.uiState.collect(::render) }
        launch { viewModel.events.collect(::handleOpenEvent) }
        launch {
          EventBus.observe(HomeContentEvent::class.java) {
            showContent()
          }
        }
      }
    }
  }

  /**
   * Built from the current state value rather than the cached topNavState; returns null when
   * detached.
   */
  override fun getLeadingState(): MainTopNavLeadingState? {
    if (!isAdded) return null
    return viewModel.uiState.value.toTopNavLeadingState()
  }

  override fun setLeadingListener(listener: ((ArtifactContentState) -> Unit)?) {
    onResultListener = listener
  }

  /**
   * Ready means the view exists, the fragment is attached and the state's overlay-hidden flag is
   * false.
   */
  override fun isInputReady(): Boolean {
    return binding != null && isAdded && !viewModel.uiState.value.isHomeInputOverlayHidden
  }

  /**
   * isStarted must be set before showIfReady and refreshState, since both read it; the stored
   * input method is re-read because the token scope may have changed while hidden.
   */
  override fun onShown() {
    isStarted = true
    refreshSourceInfo()
    viewModel.onActivate()
    showIfReady()
    refreshState()
  }

  /**
   * Clearing isStarted first makes refreshState turn carousel auto-scroll off.
   */
  override fun onHidden() {
    isStarted = false
    viewModel.onDeactivate()
    refreshState()
  }

  /**
   * True only when the overlay fragment exists and the service reports it showing; returns false
   * while state is saved, like the other overlay paths.
   */
  override fun isEnabled(): Boolean {
    if (childFragmentManager.isStateSaved) {
      return false
    }
    val overlay = childFragmentManager.findFragmentByTag(HOME_INPUT_OVERLAY_TAG) ?: return false
    val forwardRequest = TheRouter.get(HomeInputService::class.java) ?: return false
    return forwardRequest.isShowing(overlay)
  }

  /**
   * Re-reads the preference for the current scope first, so the answer reflects the latest stored
   * choice.
   */
  override fun shouldHandleKeyboard(request: HomeInputOpenRequest): Boolean {
    refreshSourceInfo()
    return viewModel.uiState.value.inputPreview.inputMethod == InputMethod.KEYBOARD
  }

  override fun onDismissed() {
    showModeSheet()
  }

  /**
   * A plain request that brings nothing for the input opens the mode switch. Any other request
   * (a shared text, a query, files...) opens the overlay with the view model's defaults applied.
   */
  override fun handleRequest(request: HomeInputOpenRequest): Boolean {
    if (binding == null || !isAdded) return false
    // isPlainRequest and isBlankRequest are scoped to the view model, hence the with block; the
    // overlay commit stays asynchronous here.
    if (with(viewModel) { request.isPlainRequest() && request.isBlankRequest() }) {
      return handleModeSwitchTap()
    }
    return showOverlayForRequest(viewModel.applyRequestDefaults(request), executeImmediately = false)
  }

  /**
   * Outside plain mode this opens the guide and reports false instead of showing the sheet.
   */
  private fun handleModeSwitchTap(): Boolean {
    if (!viewModel.uiState.value.isPlainMode) {
      viewModel.openGuide()
      return false
    }
    return showModeSheet()
  }

  /**
   * Preview-ready means voice mode, so the button switches back to the keyboard, and otherwise to
   * voice. The choice is stored under the current scope so refreshSourceInfo restores it later.
   */
  private fun toggleVoice() {
    if (viewModel.uiState.value.isInputPreviewReady) {
      recordInputMethod(InputMethod.KEYBOARD)
      viewModel.switchToKeyboard()
      return
    }
    recordInputMethod(InputMethod.VOICE)
    viewModel.switchToVoice()
  }

  /**
   * In voice mode taps do nothing here; the container's gesture is handled by onInputTouch
   * instead.
   */
  private fun onComposerClick() {
    if (viewModel.uiState.value.isInputPreviewReady) {
      return
    }
    viewModel.commitDraft()
  }

  /**
   * Selects first so the guide opens at the tapped card.
   */
  private fun onGuideTapped(index: Int) {
    viewModel.selectGuideIndex(index)
    viewModel.openGuide()
  }

  /**
   * Passed to the overlay as its send callback. The early exits answer directly: a suppressed
   * request succeeds with clearInput, and a missing activity is Unhandled. With no LoginGate
   * registered the request is dispatched at once.
   */
  private fun sendHomeInputRequest(request: HomeInputSendRequest, onResult: (HomeSendResult) -> Unit) {
    if (isSuppressed(request)) {
      viewModel.clearAttachments()
      onResult.invoke(HomeSendResult.Success(clearInput = true))
      return
    }
    val context = activity ?: run {
      onResult.invoke(HomeSendResult.Unhandled)
      return
    }
    val gate = TheRouter.get(LoginGate::class.java)
    if (gate != null && !gate.isLoggedIn()) {
      pendingSend = PendingHomeInputSend(request, onResult)
      // Success, LoginSucceededEvent and onResume can all call resumePendingSend; the first call
      // clears pendingSend, so the request is dispatched once.
      gate.requireLogin(context, { resumePendingSend() }, {
        pendingSend = null
        onResult.invoke(HomeSendResult.Unhandled)
      })
      return
    }
    dispatchRequest(request, onResult)
  }

  /**
   * Reuses an existing overlay through bindAndSubmit and records state only when it accepts;
   * otherwise creates a fragment and commits it into the overlay container. A new fragment always
   * returns true once committed. executeImmediately uses commitNow so the fragment can be found by
   * tag right after, as tryStartVoice needs.
   */
  private fun showOverlayForRequest(
    request: HomeInputOpenRequest,
    executeImmediately: Boolean,
  ): Boolean {
    // Committing a transaction after state is saved throws, so the request is refused.
    if (childFragmentManager.isStateSaved) {
      return false
    }
    val forwardRequest = TheRouter.get(HomeInputService::class.java) ?: return false
    val overlay = childFragmentManager.findFragmentByTag(HOME_INPUT_OVERLAY_TAG)
    if (overlay != null) {
      val shown = forwardRequest.bindAndSubmit(overlay, request, ::dismissHomeInputOverlay, viewModel::applySnapshot, ::sendHomeInputRequest)
      if (shown) {
        currentRequest = request
        // Only HomeInputReference entries count, so this matches the signature syncOverlayState
        // builds from recommendSkills.
        currentText = buildSignature(request.topRecommendedSkills.filterIsInstance<HomeInputReference>())
        // The container is made visible only after the overlay accepts, keeping the view and the
        // view model's visible flag in step with the overlay.
        requireBinding().agentHomeInputOverlay.visibility = View.VISIBLE
        viewModel.updateVisible(true)
      }
      return shown
    }
    val fragment = forwardRequest.createFragment(request, ::dismissHomeInputOverlay, viewModel::applySnapshot, ::sendHomeInputRequest) ?: return false
    requireBinding().agentHomeInputOverlay.visibility = View.VISIBLE
    viewModel.updateVisible(true)
    val transaction = childFragmentManager.beginTransaction().replace(requireBinding().agentHomeInputOverlay.id, fragment, HOME_INPUT_OVERLAY_TAG)
    if (executeImmediately) {
      transaction.commitNow()
    } else {
      transaction.commit()
    }
    currentRequest = request
    currentText = buildSignature(request.topRecommendedSkills.filterIsInstance<HomeInputReference>())
    return true
  }

  private fun isSuppressed(request: HomeInputSendRequest): Boolean {
    return false
  }

  /**
   * Cleared before dispatch so a second trigger finds nothing to send.
   */
  private fun resumePendingSend() {
    val pending = pendingSend ?: return
    pendingSend = null
    dispatchRequest(pending.request, pending.onResult)
  }

  /**
   * A missing gate compares as not logged in, so the held send stays pending.
   */
  private fun resumePendingIfAllowed() {
    if (pendingSend == null) {
      return
    }
    val gate = TheRouter.get(LoginGate::class.java)
    if (gate?.isLoggedIn() == true) resumePendingSend()
  }

  /**
   * Needs a context and a ProjectOpenNavigator, or answers Unhandled. Attachments are cleared only
   * on a Success asking to clear input, before the result goes to the caller.
   */
  private fun dispatchRequest(request: HomeInputSendRequest, onResult: (HomeSendResult) -> Unit) {
    val context = context ?: run {
      onResult.invoke(HomeSendResult.Unhandled)
      return
    }
    val navigator = TheRouter.get(ProjectOpenNavigator::class.java) ?: run {
      onResult.invoke(HomeSendResult.Unhandled)
      return
    }
    navigator.openProject(context, request) { result: HomeSendResult ->
      if (result is HomeSendResult.Success && result.clearInput) {
        viewModel.clearAttachments()
      }
      onResult.invoke(result)
    }
  }

  /**
   * Returns true once the sheet is shown; the chosen result arrives later in
   * onTopAgentModeSelected. It returns false for a saved state, non-plain mode (after opening the
   * guide), no switch config or no sheets service.
   */
  private fun showModeSheet(): Boolean {
    if (childFragmentManager.isStateSaved) {
      return false
    }
    if (!viewModel.uiState.value.isPlainMode) {
      viewModel.openGuide()
      return false
    }
    val config = viewModel.buildSwitchConfig() ?: return false
    val agentModeSheets = TheRouter.get(AgentModeSheets::class.java) ?: return false
    agentModeSheets.showAgentModeSwitch(
      childFragmentManager,
      config,
      AgentModeSwitchSheetStyle(),
    ) { result ->
      onTopAgentModeSelected(result)
    }
    return true
  }

  /**
   * Removes the overlay asynchronously and resets the tracking fields and container. It then
   * re-applies the stored input method and may post the shown event, since input readiness can
   * change once the overlay is gone.
   */
  private fun dismissHomeInputOverlay() {
    if (childFragmentManager.isStateSaved) {
      return
    }
    val overlay = childFragmentManager.findFragmentByTag(HOME_INPUT_OVERLAY_TAG) ?: return
    childFragmentManager.beginTransaction().remove(overlay).commit()
    currentRequest = null
    currentText = ""
    requireBinding().agentHomeInputOverlay.visibility = View.GONE
    viewModel.updateVisible(false)
    refreshSourceInfo()
    showIfReady()
  }

  /**
   * After the view model takes the new mode, the open overlay is resubmitted so it shows the same
   * mode.
   */
  private fun onTopAgentModeSelected(result: AgentModeSwitchResult) {
    viewModel.onModeSwitch(result)
    refreshOverlayRequest()
  }

  /**
   * The snapshot's choices apply only if canUseModel accepts it for the current model options.
   * Example: a Custom snapshot whose model is no longer offered gives a null effectiveSnapshot, so
   * mode, deep research and switch config come from state. A model key is sent only for Custom
   * mode. Networking and top area still come from the raw snapshot.
   */
  private fun refreshOverlayRequest() {
    val overlay = childFragmentManager.findFragmentByTag(HOME_INPUT_OVERLAY_TAG) ?: return
    val state = viewModel.uiState.value
    val snapshot = state.inputSnapshot ?: return
    val effectiveSnapshot = snapshot.takeIf { it.canUseModel(state.modelOptions) }
    val effectiveMode = effectiveSnapshot?.agentMode ?: state.agentMode
    val forwardRequest = TheRouter.get(HomeInputService::class.java) ?: return
    val request = HomeInputOpenRequest(
      entryPoint = EntryPoint.INPUT_DOCK,
      from ="home",
      requestFocus = false,
      agentMode = effectiveMode,
      isDeepResearch = if (effectiveSnapshot != null) effectiveSnapshot.isDeepResearch else state.isDeepResearch,
      agentModeSwitchConfig = effectiveSnapshot?.agentModeSwitchConfig ?: state.agentModeSwitchConfig,
      selectedModelKey = effectiveMode.takeIf { it == AgentMode.Custom }?.let {
        effectiveSnapshot?.selectedModelKey ?: state.selectedModelKey
      },
      modelOptions = state.modelOptions,
      networkingEnabled = snapshot.networkingEnabled ?: state.networkingEnabled,
      topAreaMode = snapshot.topAreaMode,
      topRecommendedSkills = state.recommendSkills,
      restoreSnapshot = snapshot,
    )
    val shown = forwardRequest.bindAndSubmit(overlay, request, ::dismissHomeInputOverlay, viewModel::applySnapshot, ::sendHomeInputRequest)
    if (shown) {
      currentRequest = request
      currentText = buildSignature(request.topRecommendedSkills.filterIsInstance<HomeInputReference>())
    }
  }

  /**
   * Reads the stored method for the current scope and pushes it into the view model.
   */
  private fun refreshSourceInfo(): InputMethod {
    val sourceInfo = buildSourceInfo()
    val inputMethod = sourceTracker.getInputMethod(sourceInfo)
    viewModel.switchInputMethod(inputMethod)
    return inputMethod
  }

  private fun recordInputMethod(inputMethod: InputMethod) {
    sourceTracker.setInputMethod(buildSourceInfo(), inputMethod)
    viewModel.switchInputMethod(inputMethod)
  }

  private fun buildSourceInfo(): InputMethodPreferenceStore.Scope {
    // orEmpty keeps the scope's uid non-null when no SdkApi is registered or it has no token.
    val token = TheRouter.get(SdkApi::class.java)?.token
    return InputMethodPreferenceStore.Scope(uid = token.orEmpty(), envName = environmentResolver.env.name)
  }

  /**
   * Posts AgentHomeShownEvent only while shown and input-ready; onShown and overlay dismissal both
   * call it.
   */
  private fun showIfReady() {
    if (!isStarted || !isInputReady()) {
      return
    }
    EventBus.post(AgentHomeShownEvent())
  }

  /**
   * Uses binding?, so this does nothing once the view is gone; isStarted, the keyboard-hidden flag
   * and the guide count decide auto-scroll.
   */
  private fun refreshState(state: AgentHomeUiState = viewModel.uiState.value) {
    binding?.carousel?.setAutoScrollEnabled(AgentSceneGuideUtils.shouldShowCarousel(
      hasAutoPlayed = isStarted,
      isForeground = state.isHomeInputKeyboardHidden,
      count = state.sceneGuides.size,
    ))
  }

  private fun observeHomeEvents() {
    // Bound to the view lifecycle, so a login success resumes the held send only while this view
    // exists.
    EventBus.observeWithLifecycle(LoginSucceededEvent::class.java, viewLifecycleOwner) {
      resumePendingSend()
    }
  }

  private fun showContent() {
    getOnResult()?.invoke(ArtifactContentState.Ready)
  }

  /**
   * View-model open events take the same path as handleRequest, with defaults applied and an
   * asynchronous commit.
   */
  private fun handleOpenEvent(event: AgentHomeOpenEvent) {
    showOverlayForRequest(viewModel.applyRequestDefaults(event.request), executeImmediately = false)
  }

  private fun updateTopNavState(next: MainTopNavLeadingState?) {
    if (next == topNavState) {
      return
    }
    topNavState = next
    showContent()
  }

  /**
   * IME visibility counts as expanded only while the overlay-hidden flag is set. Top padding adds
   * the status bar to a fixed padding; bottom padding stacks the nav bar, dock height and padding,
   * e.g. 48 + 56 + 12 = 116 px. The insets are returned unconsumed so children still receive them.
   */
  private fun setupInsets() {
    ViewCompat.setOnApplyWindowInsetsListener(requireBinding().root) { _, insets ->
      val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
      val imeVisible = viewModel.uiState.value.isHomeInputOverlayHidden &&
        insets.isVisible(WindowInsetsCompat.Type.ime())
      viewModel.updateExpanded(imeVisible)
      val content = requireBinding().agentHomeContent
      val top = systemBars.top + resources.getDimensionPixelSize(R.dimen.agent_home_content_padding_top)
      val bottom = systemBars.bottom + resources.getDimensionPixelSize(R.dimen.agent_input_dock_height) +
        resources.getDimensionPixelSize(R.dimen.agent_home_content_padding_bottom)
      content.setPadding(content.paddingLeft, top, content.paddingRight, bottom)
      insets
    }
    // Asks for an inset pass now so padding is set without waiting for the next layout change.
    ViewCompat.requestApplyInsets(requireBinding().root)
  }

  /**
   * isInputPreviewReady picks one of two dock looks: voice mode shows a centered voice hint, round
   * background, keyboard icon and no skill segments; keyboard mode shows a start-aligned hint,
   * rectangular background, white add icon and the preview segments. The text strings use the
   * locale-wrapped context so they follow AppLocaleManager.
   */
  private fun render(state: AgentHomeUiState) {
    val binding = requireBinding()
    updateTopNavState(state.toTopNavLeadingState())
    binding.agentGreetingSection.isVisible = state.isPlainMode
    binding.agentMiddleScroll.isVisible = state.isHomeInputKeyboardHidden
    binding.agentInputDock.isVisible = state.isHomeInputKeyboardHidden
    val localizedContext = AppLocaleManager.wrapContext(binding.root.context)
    binding.title.text = localizedContext.getString(CommonR.string.agent_greeting_title, state.evvaRenName)
    binding.subtitle.text = localizedContext.getString(CommonR.string.agent_greeting_subtitle)
    binding.agentGreetingAvatar.loadImage(state.evvaRenAvatar, R.drawable.agent_avatar_placeholder)
    binding.carouselTitle.text = state.selectedGuideTitle
    binding.carouselSubtitle.text = state.selectedGuideDescription
    binding.agentInputHint.text = localizedContext.getString(
      if (state.isInputPreviewReady) CommonR.string.agent_input_voice_hint else CommonR.string.agent_input_hint,
    )
    binding.agentInputHint.gravity = if (state.isInputPreviewReady) Gravity.CENTER else Gravity.START
    binding.agentInputHint.setTextColor(
      ContextCompat.getColor(
        binding.root.context,
        if (state.isInputPreviewReady) DesignR.color.text_primary else DesignR.color.text_hint,
      ),
    )

    binding.agentInputVoice.isVisible = state.inputPreview.showVoiceIcon
    val voicePadding = resources.getDimensionPixelSize(
      if (state.isInputPreviewReady) R.dimen.agent_input_voice_padding_active else R.dimen.agent_input_voice_padding,
    )
    binding.agentInputVoice.setPadding(voicePadding, voicePadding, voicePadding, voicePadding)
    binding.agentInputVoice.setBackgroundResource(
      if (state.isInputPreviewReady) {
        R.drawable.agent_select_round
      } else {
        R.drawable.agent_select_rect
      },
    )
    binding.agentInputVoice.imageTintList = ColorStateList.valueOf(
      ContextCompat.getColor(
        binding.root.context,
        if (state.isInputPreviewReady) DesignR.color.text_primary else R.color.common_white,
      ),
    )
    binding.agentInputVoice.setImageResource(
      if (state.isInputPreviewReady) {
        R.drawable.agent_keyboard
      } else {
        R.drawable.agent_add
      },
    )

    renderSkillSegments(if (state.isInputPreviewReady) emptyList() else state.inputPreview.segments)
    binding.carousel.setGuides(state.sceneGuides, state.selectedCardIndex)
    // Runs on every emission that meets the condition, not once per change.
    if (state.homeInputKeyboardVisible && state.sceneGuides.isNotEmpty()) {
      viewModel.saveDraft()
    }
    refreshState(state)
    // Runs last so overlay resubmission sees the state this render just drew.
    syncOverlayState(state)
  }

  /**
   * The chip row is rebuilt from scratch and scrolled back to the start on each call; the hint
   * shows only when there are no segments.
   */
  private fun renderSkillSegments(segments: List<HomeInputSegment>) {
    val binding = requireBinding()
    binding.agentInputHint.isVisible = segments.isEmpty()
    binding.agentInputSkillScroll.isVisible = segments.isNotEmpty()
    binding.chipRow.removeAllViews()
    binding.agentInputSkillScroll.scrollTo(0, 0)
    segments.forEach {
      val reference = it.reference
      // Segments with a reference become chips and the rest become plain text, with null text
      // shown as empty.
      if (reference != null) binding.chipRow.addView(createSkillView(reference)) else binding.chipRow.addView(createSegmentText(it.text.orEmpty()))
    }
  }

  private fun createSegmentText(value: String): TextView {
    return TextView(requireContext()).apply {
      text = value
      maxLines = 1
      ellipsize = TextUtils.TruncateAt.END
      includeFontPadding = false
      gravity = Gravity.CENTER_VERTICAL
      setOnClickListener { onComposerClick() }
      setTextColor(ContextCompat.getColor(context, DesignR.color.text_primary))
      // getDimension gives pixels while textSize takes sp, so dividing by scaledDensity converts,
      // e.g. 42 px / 3.0 = 14 sp.
      textSize = resources.getDimension(R.dimen.agent_input_segment_text_size) / resources.displayMetrics.scaledDensity
      layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        resources.getDimensionPixelSize(R.dimen.agent_input_chip_height),
      ).apply {
        marginEnd = resources.getDimensionPixelSize(R.dimen.agent_input_chip_margin_end)
      }
    }
  }

  /**
   * Chip of icon plus label; the label falls back from skillName to displayText to label, and a
   * tap goes to onComposerClick.
   */
  private fun createSkillView(skill: HomeInputReference): LinearLayout {
    return LinearLayout(requireContext()).apply {
      orientation = LinearLayout.HORIZONTAL
      gravity = Gravity.CENTER
      setBackgroundResource(R.drawable.agent_skill_round)
      setOnClickListener { onComposerClick() }
      setPadding(
        resources.getDimensionPixelSize(R.dimen.agent_skill_chip_padding_horizontal),
        0,
        resources.getDimensionPixelSize(R.dimen.agent_skill_chip_padding_horizontal),
        0,
      )

      addView(
        ImageView(context).apply {
          val size = resources.getDimensionPixelSize(R.dimen.agent_skill_chip_icon_size)
          layoutParams = LinearLayout.LayoutParams(size, size)
          loadSkillReferenceIcon(this, skill)
        },
      )
      addView(
        TextView(context).apply {
          text = skill.skillName ?: skill.displayText ?: skill.label
          maxWidth = resources.getDimensionPixelSize(R.dimen.agent_skill_chip_text_max_width)
          maxLines = 1
          ellipsize = TextUtils.TruncateAt.END
          setTextColor(ContextCompat.getColor(context, DesignR.color.text_primary))
          textSize = resources.getDimension(R.dimen.agent_skill_chip_text_size) / resources.displayMetrics.scaledDensity
          layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
          ).apply {
            marginStart = resources.getDimensionPixelSize(R.dimen.agent_skill_chip_text_margin_start)
          }
        },
      )
      layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        resources.getDimensionPixelSize(R.dimen.agent_input_chip_height),
      ).apply {
        marginEnd = resources.getDimensionPixelSize(R.dimen.agent_input_chip_margin_end)
      }
    }
  }

  /**
   * Loads iconUrl, or the skill key when there is none, with one placeholder for both loading and
   * error.
   */
  private fun loadSkillReferenceIcon(view: ImageView, skill: HomeInputReference) {
    view.loadImage(
      skill.iconUrl ?: skill.key,
      placeHolder = R.drawable.agent_skill_icon_placeholder,
      error = R.drawable.agent_skill_icon_placeholder,
    )
  }

  /**
   * Resubmits only when an overlay exists, recommendations are non-empty, the current request is a
   * home dock request and the skill signature changed. Example: current skills [A] and new [A, B]
   * differ, so the overlay is rebound; the same list emitted again matches, so repeated renders
   * make no call. Unlike refreshOverlayRequest, the snapshot may be null and the top area is
   * forced to recommended skills.
   */
  private fun syncOverlayState(state: AgentHomeUiState) {
    val overlay = childFragmentManager.findFragmentByTag(HOME_INPUT_OVERLAY_TAG) ?: return
    if (state.recommendSkills.isEmpty()) return
    val request = currentRequest ?: return
    if (!request.isHomeDockRequest()) return
    val nextText = buildSignature(state.recommendSkills)
    if (currentText == nextText) return
    val forwardRequest = TheRouter.get(HomeInputService::class.java) ?: return
    val snapshot = state.inputSnapshot
    val effectiveSnapshot = snapshot?.takeIf { it.canUseModel(state.modelOptions) }
    val effectiveMode = effectiveSnapshot?.agentMode ?: state.agentMode
    val nextRequest = HomeInputOpenRequest(
      entryPoint = EntryPoint.INPUT_DOCK,
      from ="home",
      requestFocus = false,
      agentMode = effectiveMode,
      isDeepResearch = if (effectiveSnapshot != null) effectiveSnapshot.isDeepResearch else state.isDeepResearch,
      agentModeSwitchConfig = effectiveSnapshot?.agentModeSwitchConfig ?: state.agentModeSwitchConfig,
      selectedModelKey = effectiveMode.takeIf { it == AgentMode.Custom }?.let {
        effectiveSnapshot?.selectedModelKey ?: state.selectedModelKey
      },
      modelOptions = state.modelOptions,
      networkingEnabled = snapshot?.networkingEnabled ?: state.networkingEnabled,
      topAreaMode = ContextState.RECOMMENDED_SKILLS,
      topRecommendedSkills = state.recommendSkills,
      restoreSnapshot = snapshot,
    )
    if (forwardRequest.bindAndSubmit(overlay, nextRequest, ::dismissHomeInputOverlay, viewModel::applySnapshot, ::sendHomeInputRequest)) {
      currentRequest = nextRequest
      currentText = nextText
      requireBinding().agentHomeInputOverlay.visibility = View.VISIBLE
      viewModel.updateVisible(true)
    }
  }

  // A request opened from the home input dock that can be refreshed with recommended skills.
  private fun HomeInputOpenRequest.isHomeDockRequest(): Boolean {
    // Either from or source set to "home" qualifies.
    return entryPoint == EntryPoint.INPUT_DOCK && (from == "home" || source == "home")
  }

  /**
   * Inactive in voice mode. A tap needs no slop-exceeding move during the gesture and a release
   * within slop of the down point; then it clicks and consumes the release. Example with slop 24:
   * down at 100, move to 110, up at 112 fires. Other events return false so the scroller still
   * scrolls.
   */
  private fun onSkillTouch(view: View, event: MotionEvent): Boolean {
    if (viewModel.uiState.value.isInputPreviewReady) return false

    val touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop
    when (event.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        touchDownX = event.x; touchDownY = event.y; touchMoved = false
      }

      MotionEvent.ACTION_MOVE -> {
        if (abs(event.x - touchDownX) > touchSlop || abs(event.y - touchDownY) > touchSlop) {
          touchMoved = true
        }
      }

      MotionEvent.ACTION_UP -> {
        val fireSkill = !touchMoved && abs(event.x - touchDownX) <= touchSlop && abs(event.y - touchDownY) <= touchSlop
        touchMoved = false
        if (fireSkill) {
          view.performClick()
          return true
        }
      }

      MotionEvent.ACTION_CANCEL -> {
        touchMoved = false
      }
    }
    return false
  }

  // Signature of the skill list, used to detect when the overlay needs new recommendations.
  private fun buildSignature(skills: List<HomeInputReference>): String {
    // Skills are joined with "|" in list order, so reordering alone changes the signature.
    return skills.joinToString("|") { buildSkillSignature(it) }
  }

  /**
   * Null text fields become empty so field positions stay aligned; any change to label, text, id,
   * name or frame config changes the result.
   */
  private fun buildSkillSignature(skill: HomeInputReference): String {
    return listOf(
      skill.label ?: "",
      skill.displayText ?: "",
      skill.id,
      skill.skillName ?: "",
      buildFrameConfigSignature(skill.inputFrameConfig),
    ).joinToString(":")
  }

  /**
   * Each nesting level has its own separator (",", "#", ";", "="), so values from different levels
   * stay apart in the string.
   */
  private fun buildFrameConfigSignature(config: HomeInputFrameConfig?): String {
    return (config?.optionGroups ?: emptyList()).filterIsInstance<HomeInputOptionGroup>().joinToString(",") { buildOptionGroupSignature(it) }
  }

  private fun buildOptionGroupSignature(group: HomeInputOptionGroup): String {
    return listOf(
      group.key,
      group.title,
      group.defaultValue,
      group.options.joinToString(";") { buildOptionSignature(it) },
    ).joinToString("#")
  }

  private fun buildOptionSignature(option: HomeInputOption): String {
    return listOf(option.key, option.value, option.label).joinToString("=")
  }

  /**
   * The container has both a click and a touch listener: onInputTouch returns false outside voice
   * mode, so the click still fires. The carousel's index change only selects, while a card click
   * also opens the guide.
   */
  private fun bindClickListeners() {
    val binding = requireBinding()
    binding.evvaRenConfigButton.setOnClickListener {
      TheRouter.build("/evvaren/config").withString("from", "project").navigation(requireContext())
    }
    binding.chipRoot.setOnClickListener { viewModel.openGuide() }
    binding.agentInputDock.setOnClickListener { onComposerClick() }
    binding.container.setOnClickListener { onComposerClick() }
    binding.container.setOnTouchListener(this::onInputTouch)
    binding.agentInputSkillScroll.setOnClickListener { onComposerClick() }
    binding.agentInputSkillScroll.setOnTouchListener(this::onSkillTouch)
    binding.iconLeft.setOnClickListener { viewModel.commitDraft() }
    binding.agentInputVoice.setOnClickListener { toggleVoice() }
    binding.carousel.onIndexChanged = viewModel::selectGuideIndex
    binding.carousel.onGuideClicked = { index -> onGuideTapped(index) }
  }

  /**
   * Returns true for down, move, up and cancel so the container receives the whole gesture in
   * voice mode. A move past slop before the timeout cancels the long press. Once active, moves go
   * to the overlay, and the release is dispatched there at screen coordinates, falling back to
   * dismissOverlay.
   */
  private fun onInputTouch(view: View, event: MotionEvent): Boolean {
    if (!viewModel.uiState.value.isInputPreviewReady) return false
    when (event.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        dragStartX = event.x
        dragStartY = event.y
        dragMoved = false
        scheduleLongPress(view)
      }

      MotionEvent.ACTION_MOVE -> {
        if (longPressActive) {
          forwardOverlayTouch(view, event)
          return true
        }
        val slop = ViewConfiguration.get(view.context).scaledTouchSlop
        if (abs(event.x - dragStartX) > slop || abs(event.y - dragStartY) > slop) {
          dragMoved = true
          cancelLongPress()
        }
      }

      MotionEvent.ACTION_UP -> {
        if (longPressActive) {
          longPressActive = false
          val forwardRequest = TheRouter.get(HomeInputService::class.java)
          val overlay = childFragmentManager.findFragmentByTag(HOME_INPUT_OVERLAY_TAG)
          if (forwardRequest != null && overlay != null) {
            val release = toScreenPoint(event, view)
            forwardRequest.dispatchTouchAt(overlay, release.first, release.second)
          } else {
            dismissOverlay()
          }
          return true
        }
        cancelLongPress()
        dragMoved = false
      }

      MotionEvent.ACTION_CANCEL -> {
        if (longPressActive) {
          dismissOverlay()
        }
        cancelLongPress()
        dragMoved = false
      }

      else -> return false
    }
    return true
  }

  /**
   * Clears any earlier trigger before posting a new one after the system long-press timeout. The
   * runnable drops its own reference and re-checks the binding and voice mode, since either may
   * change during the delay.
   */
  private fun scheduleLongPress(view: View) {
    cancelLongPress()
    longPressActive = false
    val trigger = Runnable {
      longPressRunnable = null
      if (binding != null && viewModel.uiState.value.isInputPreviewReady) {
        if (!isNetworkAvailable()) {
          cancelLongPress()
          return@Runnable
        }
        longPressActive = true
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        tryStartVoice()
      }
    }
    longPressRunnable = trigger
    view.postDelayed(trigger, ViewConfiguration.getLongPressTimeout().toLong())
  }

  /**
   * The overlay is committed with commitNow so the tag lookup below finds it. If holdToTalk is
   * refused, press-to-talk is cancelled and the long press is reset.
   */
  private fun tryStartVoice() {
    if (!isNetworkAvailable()) {
      cancelLongPress()
      return
    }
    if (!showOverlayForRequest(viewModel.applyRequestDefaults(viewModel.buildOpenRequest()), executeImmediately = true)) {
      cancelLongPress()
      return
    }
    val overlay = childFragmentManager.findFragmentByTag(HOME_INPUT_OVERLAY_TAG)
    val forwardRequest = TheRouter.get(HomeInputService::class.java)
    if (overlay != null && forwardRequest != null && forwardRequest.holdToTalk(overlay)) {
      return
    }
    dismissOverlay()
    cancelLongPress()
  }

  /**
   * Coordinates are converted to screen space so the overlay can map them into its own views.
   */
  private fun forwardOverlayTouch(view: View, event: MotionEvent) {
    val overlay = childFragmentManager.findFragmentByTag(HOME_INPUT_OVERLAY_TAG) ?: return
    val forwardRequest = TheRouter.get(HomeInputService::class.java)
    if (forwardRequest != null) {
      val point = toScreenPoint(event, view)
      forwardRequest.handleTouchAt(overlay, point.first, point.second)
    }
  }

  /**
   * Cancels press-to-talk only; the overlay fragment stays attached.
   */
  private fun dismissOverlay() {
    val overlay = childFragmentManager.findFragmentByTag(HOME_INPUT_OVERLAY_TAG) ?: return
    val forwardRequest = TheRouter.get(HomeInputService::class.java)
    if (forwardRequest != null) {
      forwardRequest.cancelPressToTalk(overlay)
    }
  }

  /**
   * A missing context gives false with no toast, and a missing ConnectivityManager counts as
   * available. Otherwise the active network must have INTERNET and VALIDATED; && binds tighter
   * than ||, so failing either shows the toast and returns false.
   */
  private fun isNetworkAvailable(): Boolean {
    val context = context ?: return false
    val cm = context.getSystemService(ConnectivityManager::class.java) ?: return true
    val network = cm.activeNetwork ?: return showNetworkError()
    val caps = cm.getNetworkCapabilities(network) ?: return showNetworkError()
    return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
      caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ||
        showNetworkError()
  }

  private fun showNetworkError(): Boolean {
    context?.showToast(CommonR.string.network_unavailable)
    return false
  }

  /**
   * Removes the trigger from the container, where the runnable is attached through onInputTouch,
   * and clears both long-press fields.
   */
  private fun cancelLongPress() {
    longPressRunnable?.let { binding?.container?.removeCallbacks(it) }
    longPressRunnable = null
    longPressActive = false
  }

  /**
   * Adds the view's screen origin to the rounded local point, e.g. origin (40, 1800) and touch
   * (12.6, 30.2) give (53, 1830).
   */
  private fun toScreenPoint(event: MotionEvent, view: View): Pair<Int, Int> {
    val loc = IntArray(2)
    view.getLocationOnScreen(loc)
    return (loc[0] + event.x.roundToInt()) to (loc[1] + event.y.roundToInt())
  }

  override fun getOnResult(): ((ArtifactContentState) -> Unit)? = onResultListener

  /**
   * Throws when the view is gone; call it only from paths that run while the view exists.
   */
  private fun requireBinding(): AgentArcSceneBinding {
    return binding!!
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    // Not attached here; the fragment manager adds the returned root.
    binding = AgentArcSceneBinding.inflate(inflater, container, false)
    return requireBinding().root
  }

  /**
   * Pairs a held request with its callback so the callback can be answered when login completes or
   * fails.
   */
  private data class PendingHomeInputSend(
    val request: HomeInputSendRequest,
    val onResult: (HomeSendResult) -> Unit,
  )
}
