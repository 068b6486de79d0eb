/*
 * Runs the home input bar: a ChatInputState kept in HomeInputViewModel is mirrored into an edit
 * text and send button, and each change goes to the host as a HomeInputSnapshot draft. Agent
 * context emissions from the view model set the hint and enabled features, start template preview
 * loads per scene, and rebuild the quick skill chips. Voice input works as a hold: touch dispatch
 * and target changes set voiceReleaseMode, and the final transcript from VoiceInputRuntimeSession
 * is then sent, put into the input, or dropped. Picked or requested files become attachments whose
 * UploadService task state is tracked by a client key. Sending, draft reporting and dismissal each
 * do nothing until the host has set the matching listener.
 */
package com.altavik.feature.home_input

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cybetor.core.models.add_resource.ResourceQuickSkillEntry
import com.cybetor.core.models.template_selector.TemplateSelectorConfig
import com.cybetor.core.models.template_selector.TemplateSelectorScene
import android.app.AlertDialog
import app.chat.input.AltavikInputAttachment
import app.chat.input.AttachmentStatus
import app.chat.input.AltavikInputOptionGroup
import app.chat.input.AltavikInputTemplatePreview
import app.chat.input.InputOption
import app.chat.input.InputReference
import app.chat.input.LlmModelInput
import app.chat.input.ModelSelector
import app.chat.input.TemplateAttachment
import app.gesture.VoiceInputTarget
import app.resourceupload.ResourceUploadSheets
import com.altavik.feature.home_input.skill.HomeSkillBottomSheetDialogFragment
import com.altavik.feature.home_input.skill.SkillSource
import com.cybetor.core.models.add_resource.ResourceTrackFrom
import com.cybetor.core.models.add_resource.ResourceUploadConfig
import com.cybetor.core.models.add_resource.ResourceUploadMenu
import com.cybetor.core.models.add_resource.UploadFileInfo
import app.chat.input.ChatInputState
import app.env.EnvironmentResolver
import app.home.input.HomeAttachmentFactory
import app.home.input.RequestRegistry
import app.home.input.buildPreviewUrls
import app.home.input.toUploadStatus
import app.home.input2.HomeInputReference
import app.home.input2.HomeInputOpenRequest
import app.home.input2.HomeInputSendRequest
import app.home.input2.HomeInputService
import app.home.input2.HomeInputSnapshot
import app.home.input2.HomeSendResult
import app.session.VoiceInputPhase
import app.session.VoiceInputRuntimeState
import app.session.VoiceInputTranscript
import app.template4.PreviewState as TemplateSelectorResult
import app.template4.TemplateSelectorLauncher as TemplateSelectorRepository
import com.altavik.shared.input.AltavikInputCallbacks
import com.cybetor.core.models.template_selector.TemplateSelectorPreview
import com.cybetor.core.models.template_selector.TemplateSelectorResult as SelectedTemplate
import com.therouter.TheRouter
import java.io.File
import java.time.Clock
import java.util.UUID
import databinding.FragmentHomeInputFragmentBinding
import domain.AgentContext
import domain.VoiceReleaseMode
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.json.JSONArray
import upload2.UploadService
import voice.VoiceInputRuntimeSession

/**
 * HomeInputFragment handles the Home page input bar and template selection.
 */
class HomeInputFragment : Hilt_HomeInputFragment() {

    /** Set by the app component through HomeInputFragmentInjector. */
    @JvmField
    var clock: Clock? = null

    @JvmField
    var environmentResolver: EnvironmentResolver? = null

    /**
     * Holds uiState (input state, skill references, model choice) and agentContext. The fragment
     * reads uiState.value synchronously and writes back a modified copy.
     */
    private val viewModel: HomeInputViewModel by viewModels()

    /**
     * Non-null only between onCreateView and onDestroyView. View paths check it and skip view work
     * when it is null, so late calls change only view model state.
     */
    private var binding: FragmentHomeInputFragmentBinding? = null

    /**
     * Arguments are positional in the constructor's order. The focus, send and cancel handlers
     * share the type () -> Unit, so swapping two of them would still compile but wire the wrong
     * action.
     */
    private fun createInputCallbacks() = AltavikInputCallbacks(
        ::onVoiceHoldReleased,
        ::onVoiceHoldCanceled,
        ::onInputFocusRequested,
        viewModel::onExpandVisibilityChanged,
        viewModel::canSendInputState,
        ::sendHomeInput,
        ::onInputSegmentsChanged,
    )

    /**
     * Collects only while the view lifecycle is at least STARTED, and starts again on the next
     * start. The scope is the view's, so collection ends with the view.
     */
    private fun observeAgentContext() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The order matters: updateFeatures must run before refreshTemplateSelector,
                // because template scenes are filtered by enabledFeatures.
                viewModel.agentContext.collect { context ->
                    updateInputHint(context.inputHint)
                    updateFeatures(context.features)
                    refreshTemplateSelector(context)
                    refreshQuickSkills(context)
                }
            }
        }
    }

    /**
     * Called only after refreshTemplateSelector has put requestKey into pendingTemplateRequests.
     * The key's set membership decides whether results count and whether the load is tried again.
     */
    private fun observeTemplatePreviews(
        repository: TemplateSelectorRepository,
        context: AgentContext,
        scene: TemplateSelectorScene,
        requestKey: String,
    ) {
        // There is no repeatOnLifecycle here, so the flow is collected until it completes, throws,
        // or the view is destroyed. In every case, finally frees the key.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // A missing agent or skill id is tracked as an empty string. MAX_TEMPLATE_PREVIEWS
                // (20) is passed along with the config.
                repository.observeTemplatePreviews(
                    TemplateSelectorConfig(
                        templateSelectorId(context, scene),
                        scene,
                        trackParams = mapOf(
                            "from" to "home_input",
                            "scene" to scene.wireValue,
                            "agent_id" to (context.agentId ?: ""),
                            "skill_id" to (context.skillId ?: ""),
                        ),
                    ),
                    MAX_TEMPLATE_PREVIEWS,
                ).collect { result ->
                    // Results of a request that is no longer pending are ignored.
                    if (requestKey !in pendingTemplateRequests) {
                        return@collect
                    }
                    when (result) {
                        is TemplateSelectorResult.Success -> {
                            // Marking the key as loaded keeps later agentContext emissions from
                            // requesting the same scene again. The cache and the view model are
                            // keyed by scene wire value only.
                            loadedTemplateRequests.add(requestKey)
                            templatePreviewCache[scene.wireValue] = result.previews
                            viewModel.showTemplatePreviews(
                                scene.wireValue,
                                result.previews.map { preview -> toTemplateItem(preview, scene) },
                            )
                        }
                        is TemplateSelectorResult.Failure -> {
                            // A failure undoes any earlier success for this key and scene. After
                            // finally removes the pending mark, the next context emission or
                            // retryTemplateLoad requests it again.
                            loadedTemplateRequests.remove(requestKey)
                            templatePreviewCache.remove(scene.wireValue)
                            viewModel.clearTemplatePreviews(scene.wireValue)
                        }
                    }
                }
            } finally {
                // Runs on completion, failure and cancellation alike. Without it a key would stay
                // pending and its scene would never be requested again.
                pendingTemplateRequests.remove(requestKey)
            }
        }
    }

    /** Entries without an order (0) go last; equal orders are sorted by title. */
    private fun sortQuickSkills(
        entries: List<Pair<ResourceQuickSkillEntry, Int>>,
    ): List<Pair<ResourceQuickSkillEntry, Int>> =
        entries.sortedWith(
            compareBy<Pair<ResourceQuickSkillEntry, Int>> { (_, order) ->
                if (order == 0) Int.MAX_VALUE else order
            }.thenBy { it.first.title },
        )

    /**
     * Two child coroutines share one parent: the first clears the hold flag from phase changes,
     * the second handles transcripts.
     */
    private fun observeVoiceState(session: VoiceInputRuntimeSession) {
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                // handleVoiceRuntimeState ends a hold when the session goes IDLE or ERROR, even
                // without a release gesture.
                session.state.collect { runtimeState ->
                    handleVoiceRuntimeState(runtimeState)
                }
            }
            launch {
                session.resultFlow.collect { result ->
                    if (!result.text.isBlank()) {
                        showVoiceTranscript(result)
                    }
                    // A final result acts on voiceReleaseMode as it stands now, set by the hold
                    // callbacks, dispatchTouchAt or onVoiceTargetChanged.
                    if (result.isFinal) {
                        when (voiceReleaseMode) {
                            VoiceReleaseMode.SEND -> {
                                // A blank final result under SEND has nothing to send, so it goes
                                // through transcribedInputState like a transcription.
                                if (result.text.isBlank()) {
                                    applyInputState(viewModel.transcribedInputState(result.text))
                                } else {
                                    // The draft is captured before posting, so the send carries
                                    // the input state as it was when the final result arrived. The
                                    // inner binding check skips the send if the view was destroyed
                                    // before the posted block ran.
                                    val draft = currentSendDraft()
                                    binding?.inputContainer?.post {
                                        if (binding != null) {
                                            sendVoiceText(draft, result.text)
                                        }
                                    }
                                }
                            }
                            VoiceReleaseMode.TRANSCRIBE,
                            VoiceReleaseMode.AUTO_TRANSCRIBE -> {
                                applyInputState(viewModel.transcribedInputState(result.text))
                            }
                            // A cancelled hold discards the transcript entirely.
                            VoiceReleaseMode.CANCEL -> Unit
                        }
                    } else {
                        // A non-final result only updates the partial text in the view model.
                        viewModel.updateVoicePartialText(result.text)
                    }
                    // Posted after every result so the container measures again once the hint or
                    // text has changed.
                    binding?.inputContainer?.post {
                        binding?.inputContainer?.requestLayout()
                    }
                }
            }
        }
    }

    /**
     * Stored by setResultListener; tryCompleteDismiss calls it and returns false while it is null.
     */
    private var onDismissRequest: (() -> Unit)? = null
    /**
     * Receives a fresh draft after each input, reference or state change.
     */
    private var onSnapshotChanged: ((HomeInputSnapshot) -> Unit)? = null
    /**
     * The sender used by send(). While it is null nothing is sent.
     */
    private var onSendRequest: HomeInputService.SendRequest? = null
    /**
     * Kept for the view's lifetime and cleared in onDestroyView.
     */
    private var inputCallbacks: AltavikInputCallbacks? = null

    /** Template requests (by request key) in flight, and those that loaded. */
    private val pendingTemplateRequests = mutableSetOf<String>()
    /**
     * A key in neither set is requested again by refreshTemplateSelector.
     */
    private val loadedTemplateRequests = mutableSetOf<String>()

    /** The last loaded previews per scene wire value. */
    private val templatePreviewCache = mutableMapOf<String, List<TemplateSelectorPreview>>()

    /**
     * Feature names from the agent context. Scene wire values found here enable template loading
     * and pick the fallback scene in sceneOf.
     */
    private var enabledFeatures: Set<String> = emptySet()

    /** What releasing the current hold does with the speech. */
    private var voiceReleaseMode: VoiceReleaseMode = VoiceReleaseMode.TRANSCRIBE
    /**
     * True from onVoiceHoldStart until release, cancel, or an IDLE or ERROR phase. While it is
     * true, touches choose SEND or CANCEL and dismissal is refused.
     */
    private var pressToTalkActive = false

    /** Keeps the edit text from echoing a state it was just given back into the view model. */
    private var applyingInputState = false

    /**
     * Stores the callback that tryCompleteDismiss invokes after it has pushed the draft.
     */
    fun setResultListener(listener: () -> Unit) {
        onDismissRequest = listener
    }

    /**
     * Stores the receiver of every draft snapshot.
     */
    fun setNavigationController(listener: (HomeInputSnapshot) -> Unit) {
        onSnapshotChanged = listener
    }

    /**
     * Stores the sender that send() hands each HomeInputSendRequest to, together with its result
     * callback.
     */
    fun setResultRegistry(registry: HomeInputService.SendRequest) {
        onSendRequest = registry
    }

    /** Takes a new open request; an auto-send request is sent at once when the view exists. */
    fun submitRequest(request: HomeInputOpenRequest) {
        // The view model takes the request first. Without a view, the files, focus and auto-send
        // steps are skipped in this call.
        viewModel.openRequest(request)
        if (binding == null) return
        // Pushes the request's input state into the views before files are attached, since
        // attachments are added on top of that state.
        applyInputState(viewModel.uiState.value.inputState)
        request.filesJson?.let { attachRequestFiles(it) }
        if (request.requestFocus) {
            onInputFocusRequested()
        }
        // Goes through sendHomeInput, so an auto-send with blank text sends nothing.
        if (request.autoSend) {
            sendHomeInput()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        val binding = FragmentHomeInputFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        val callbacks = createInputCallbacks()
        inputCallbacks = callbacks
        // User edits reach the view model through onSegmentsChanged. Edits made by applyInputState
        // are skipped via applyingInputState.
        binding.inputEdit.doAfterTextChanged { text ->
            if (!applyingInputState) callbacks.onSegmentsChanged(text?.toString().orEmpty())
        }
        // The click re-checks canSend against the current state, because the button's enabled flag
        // may lag behind.
        binding.sendButton.setOnClickListener {
            if (callbacks.canSend(viewModel.uiState.value.inputState)) callbacks.onSend()
        }
        binding.addButton.setOnClickListener { onAddFileButtonClick() }
        // Focus changes are forwarded as expand visibility changes.
        binding.inputEdit.setOnFocusChangeListener { _, hasFocus ->
            callbacks.onExpandVisibilityChanged(hasFocus)
        }
        observeAgentContext()
        // Voice handling is wired only when the router supplies a VoiceInputRuntimeSession.
        TheRouter.get(VoiceInputRuntimeSession::class.java)?.let { observeVoiceState(it) }
        // A request handed over by token in the arguments is submitted once the listeners above
        // are in place. Otherwise the stored input state is pushed into the fresh views.
        val request = RequestRegistry.takeRequest(arguments?.getString("home_input_request_token"))
        if (request != null) {
            submitRequest(request)
        } else {
            applyInputState(viewModel.uiState.value.inputState)
        }
    }

    override fun onDestroyView() {
        // Cleared before super so that calls arriving after the view is gone fall into the
        // null-binding branches.
        binding = null
        inputCallbacks = null
        super.onDestroyView()
    }

    /** True when the screen point lies on the input bar. */
    fun handleTouchAt(screenX: Int, screenY: Int): Boolean {
        // isShown is false when the container or any ancestor is not visible, so a hidden bar
        // never counts as hit.
        val container = binding?.inputContainer ?: return false
        if (!container.isShown) return false
        val location = IntArray(2)
        // Left and top edges are inclusive, right and bottom edges exclusive. For example, a bar
        // at (0, 1800) of size 1080×200 contains (500, 1999) but not (500, 2000).
        container.getLocationOnScreen(location)
        return screenX >= location[0] && screenX < location[0] + container.width &&
            screenY >= location[1] && screenY < location[1] + container.height
    }

    /** A touch on the bar during a hold keeps the hold; one elsewhere is not taken. */
    fun dispatchTouchAt(screenX: Int, screenY: Int): Boolean {
        val onBar = handleTouchAt(screenX, screenY)
        // During a hold, every touch is consumed and its position picks the release mode: on the
        // bar it sends, elsewhere it cancels.
        if (pressToTalkActive) {
            voiceReleaseMode = if (onBar) VoiceReleaseMode.SEND else VoiceReleaseMode.CANCEL
            return true
        }
        return onBar
    }

    fun cancelPressToTalk(): Boolean {
        // Returns false when no hold is active, so the caller can handle the gesture another way.
        if (!pressToTalkActive) return false
        onVoiceHoldCanceled()
        return true
    }

    /** Hands the current draft to the host and asks to be dismissed; not during a voice hold. */
    fun tryCompleteDismiss(): Boolean {
        // Refused during a hold so the recording is not cut off. The draft is pushed even when no
        // dismiss listener is set, in which case the method returns false.
        if (pressToTalkActive) return false
        onSnapshotChanged?.invoke(currentSendDraft())
        val dismiss = onDismissRequest ?: return false
        dismiss()
        return true
    }

    fun handleHoldToTalk(): Boolean {
        // A hold needs a view and cannot start twice.
        if (binding == null || pressToTalkActive) return false
        onVoiceHoldStart()
        return true
    }

    fun onVoiceHoldStart() {
        pressToTalkActive = true
        // SEND is the default until a touch or target change says otherwise, and the old partial
        // text is cleared.
        voiceReleaseMode = VoiceReleaseMode.SEND
        viewModel.updateVoicePartialText("")
    }

    private fun onVoiceHoldReleased(mode: VoiceReleaseMode) {
        // The mode chosen by the input component is kept for the coming final transcript, which
        // the resultFlow collector applies.
        pressToTalkActive = false
        voiceReleaseMode = mode
    }

    private fun onVoiceHoldCanceled() {
        pressToTalkActive = false
        // CANCEL makes the final transcript be dropped, and the partial text is cleared at once.
        voiceReleaseMode = VoiceReleaseMode.CANCEL
        viewModel.updateVoicePartialText("")
    }

    fun onInputFocusRequested() {
        val edit = binding?.inputEdit ?: return
        edit.requestFocus()
        // SHOW_IMPLICIT asks the input method to show the keyboard unless the user has explicitly
        // hidden it.
        val imm = edit.context.getSystemService(InputMethodManager::class.java)
        imm?.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun onInputSegmentsChanged(text: String) {
        // Only the text is replaced, so attachments and other input fields stay. The send button
        // is then computed from the state read back from the view model.
        viewModel.updateInputState(viewModel.uiState.value.inputState.copy(text = text))
        binding?.sendButton?.isEnabled = viewModel.canSendInputState(viewModel.uiState.value.inputState)
        onSnapshotChanged?.invoke(currentSendDraft())
    }

    private fun applyInputState(state: ChatInputState) {
        // Every programmatic change goes through here. The view model is updated first, so the
        // state survives even without a view.
        viewModel.updateInputState(state)
        val binding = binding ?: return
        // The text is set only when it differs, so frequent updates such as upload progress do not
        // reset the cursor. The cursor is placed at the end of the new text.
        if (binding.inputEdit.text.toString() != state.text) {
            // Raised around setText so the text watcher does not feed the same text back as a user
            // edit.
            applyingInputState = true
            binding.inputEdit.setText(state.text)
            binding.inputEdit.setSelection(state.text.length)
            applyingInputState = false
        }
        binding.inputEdit.isEnabled = state.isEnabled
        binding.sendButton.isEnabled = viewModel.canSendInputState(state)
        // Every applied state gives the host a new draft.
        onSnapshotChanged?.invoke(currentSendDraft())
    }

    /** The input as a draft: the typed text with the agent, skill, mode and model it goes to. */
    private fun currentSendDraft(): HomeInputSnapshot {
        val state = viewModel.uiState.value
        // draftSnapshot supplies the base fields and live uiState values override the rest. Only
        // InputReference skill references are carried, converted to HomeInputReference.
        return state.draftSnapshot.copy(
            text = state.inputState.text,
            skillReferences = state.skillReferences.filterIsInstance<InputReference>().map { HomeInputReference(it.id, it.key, it.label) },
            agentMode = state.agentMode,
            isDeepResearch = state.isDeepResearch,
            selectedModelKey = state.selectedModelKey,
            selectedModelName = state.selectedModelName,
            networkingEnabled = state.networkingEnabled,
            from = state.from,
            agentId = state.agentId,
            skillId = state.skillId,
            caseName = state.caseName,
            customPlaceholder = state.customPlaceholder,
        )
    }

    private fun sendHomeInput() {
        val draft = currentSendDraft()
        // Blank typed text sends nothing, even when attachments are present.
        if (draft.text.isBlank()) return
        send(draft, draft.text, "user")
    }

    private fun sendVoiceText(draft: HomeInputSnapshot, text: String) {
        // The voice text replaces the draft's text, and the query is marked as coming from
        // "voice".
        send(draft.copy(text = text), text, "voice")
    }

    private fun send(draft: HomeInputSnapshot, query: String, queryFrom: String) {
        val sender = onSendRequest ?: return
        val state = viewModel.uiState.value
        val request = HomeInputSendRequest(
            snapshot = draft,
            queryFrom = queryFrom,
            sendQuery = query,
            externalFileIds = state.inputState.attachments.mapNotNull { it.fileId },
            selectedModelKey = state.selectedModelKey,
            networkingEnabled = state.networkingEnabled,
            homeSkillTagClickFrom = state.homeSkillTagClickFrom,
            source = state.from,
            caseName = state.caseName,
        )
        // On success with clearInput, the input is replaced by a default ChatInputState. On
        // failure, a message string wins over a message resource id, and nothing is shown when
        // both are missing or blank.
        sender.send(request) { result ->
            when (result) {
                is HomeSendResult.Success -> if (result.clearInput) applyInputState(ChatInputState())
                is HomeSendResult.Failure -> {
                    // The context is null once the fragment is detached; the toast is then
                    // skipped.
                    val context = context ?: return@send
                    val message = result.message ?: result.messageResId?.let { context.getString(it) }
                    if (!message.isNullOrBlank()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
                HomeSendResult.Unhandled -> Unit
            }
        }
    }

    private fun updateInputHint(hint: String) {
        binding?.inputEdit?.hint = hint
    }

    private fun updateFeatures(features: List<String>) {
        // Stored as a set, so duplicate feature names collapse.
        enabledFeatures = features.toSet()
    }

    /** Loads the template previews of each template scene the agent turns on, once per request key. */
    private fun refreshTemplateSelector(context: AgentContext) {
        // Without a registered repository, no templates are loaded.
        val repository = TheRouter.get(TemplateSelectorRepository::class.java) ?: return
        TemplateSelectorScene.entries
            .filter { scene -> scene.wireValue in enabledFeatures }
            .forEach { scene ->
                val requestKey = "${templateSelectorId(context, scene)}:${scene.wireValue}"
                // The key joins the selector id and the scene's wire value. For agent "a1" and
                // wire value "w" it is "a1:w"; with no agent it is "w:w". A key that is pending or
                // loaded is not requested again.
                if (requestKey !in pendingTemplateRequests && requestKey !in loadedTemplateRequests) {
                    pendingTemplateRequests.add(requestKey)
                    observeTemplatePreviews(repository, context, scene, requestKey)
                }
            }
    }

    fun retryTemplateLoad() {
        // Only loaded keys are forgotten. Keys still pending keep their running request instead of
        // starting a second one.
        loadedTemplateRequests.clear()
        refreshTemplateSelector(viewModel.agentContext.value)
    }

    /** The office id the selector loads for: the agent's, else the scene's own. */
    private fun templateSelectorId(context: AgentContext, scene: TemplateSelectorScene): String =
        context.agentId?.takeIf { it.isNotBlank() } ?: scene.wireValue

    /**
     * The raw template fields stay null when the preview carries no rawTemplate. officeId is
     * computed from the current agent context.
     */
    private fun toTemplateItem(preview: TemplateSelectorPreview, scene: TemplateSelectorScene) =
        AltavikInputTemplatePreview(
            id = preview.id,
            title = preview.title,
            coverUrl = preview.coverUrl,
            category = preview.category,
            scene = scene.wireValue,
            officeId = templateSelectorId(viewModel.agentContext.value, scene),
            fileType = preview.rawTemplate?.fileType,
            templateType = preview.rawTemplate?.templateType,
            templateTypeL2 = preview.rawTemplate?.templateTypeL2,
        )

    /** Shows the quick skills the home offers, in their order, as taps that fill the input. */
    private fun refreshQuickSkills(context: AgentContext) {
        val container = binding?.quickSkillContainer ?: return
        // Each entry's order is its position plus one, so sortQuickSkills keeps list order. For
        // example, [B, A] becomes (B,1), (A,2), which sorts as B, then A.
        val entries = viewModel.uiState.value.topRecommendedSkills
            .filterIsInstance<ResourceQuickSkillEntry>()
            .mapIndexed { index, entry -> entry to index + 1 }
        // This runs on every agent context emission, so old chips are removed before new ones are
        // added.
        container.removeAllViews()
        sortQuickSkills(entries).forEach { (entry, _) ->
            container.addView(TextView(container.context).apply {
                text = entry.title
                // The padding values are raw pixels.
                setPadding(16, 8, 16, 8)
                setOnClickListener {
                    // A tap replaces the typed text with the title plus a trailing space, keeping
                    // attachments, and then focuses the input.
                    applyInputState(viewModel.uiState.value.inputState.copy(text = entry.title + " "))
                    onInputFocusRequested()
                }
            })
        }
        // Chips are hidden when there are none or when the context already names a skill.
        container.visibility = if (entries.isEmpty() || context.skillId != null) View.GONE else View.VISIBLE
    }

    private fun handleVoiceRuntimeState(runtimeState: VoiceInputRuntimeState) {
        when (runtimeState.phase) {
            // Only IDLE and ERROR end a hold; other phases leave the flag unchanged.
            VoiceInputPhase.IDLE, VoiceInputPhase.ERROR -> pressToTalkActive = false
            else -> Unit
        }
    }

    private fun showVoiceTranscript(result: VoiceInputTranscript) {
        // Partial speech is shown as the hint rather than the text, so typed text is never
        // overwritten mid-hold.
        val binding = binding ?: return
        if (!result.isFinal) {
            binding.inputEdit.hint = result.text
        } else {
            binding.inputEdit.hint = viewModel.agentContext.value.inputHint
        }
    }

    /**
     * Opens the add-resource sheet with nothing preselected.
     */
    fun onAddFileButtonClick() = openAddResourceSheet()

    /**
     * The router's add-resource sheet; picked files join the input's attachments. From the attachment
     * list's more entry (fromMore) the files already attached stay selected in the sheet.
     */
    fun openAddResourceSheet(fromMore: Boolean = false) {
        val sheets = TheRouter.get(ResourceUploadSheets::class.java) ?: return
        val attached = viewModel.uiState.value.inputState.attachments
        // With no agent the office id is empty. A preselected attachment is identified by its
        // fileId, else by its id, and attachments with neither are skipped.
        val config = ResourceUploadConfig(
            officeId = viewModel.agentContext.value.agentId.orEmpty(),
            menus = ADD_MENUS,
            selectedIds = if (fromMore) attached.mapNotNull { it.fileId ?: it.id } else emptyList(),
        )
        // Only the picked-files callback is supplied; the seven remaining slots are null.
        sheets.showAddBottomSheet(
            childFragmentManager, config, ResourceTrackFrom.HOME_INPUT,
            { files -> uploadPickedFiles(files.filterIsInstance<UploadFileInfo>()) },
            null, null, null, null, null, null, null,
        )
    }

    fun openAttachmentMore() = openAddResourceSheet(fromMore = true)

    private fun addAttachments(added: List<AltavikInputAttachment>) {
        if (added.isEmpty()) return
        val state = viewModel.uiState.value.inputState
        // Duplicates are detected by fileId, else id, else name, and the first occurrence wins.
        // For example, an existing attachment with fileId "f1" keeps its place over an added one
        // with the same fileId.
        applyInputState(state.copy(attachments = (state.attachments + added).distinctBy { it.fileId ?: it.id ?: it.name }))
    }

    /**
     * Each picked file joins the input as an uploading attachment under a new client key, and its
     * "home_input" upload is queued; the attachment then follows its task's state.
     */
    private fun uploadPickedFiles(files: List<UploadFileInfo>) {
        // Without an UploadService, the picked files are not attached at all.
        val uploader = TheRouter.get(UploadService::class.java) ?: return
        // Each file gets a fresh UUID key. That key becomes the attachment id that
        // updateAttachment matches, so the same file picked twice gives two attachments.
        val picked = files.associateBy { UUID.randomUUID().toString() }
        // Attachments are added before any upload starts, so state updates always find their entry
        // by key.
        addAttachments(picked.map { (key, info) -> pickedAttachment(key, info) })
        picked.forEach { (key, info) ->
            lifecycleScope.launch {
                try {
                    val taskId = uploader.uploadFile(HomeAttachmentFactory.fromUploadFileInfo(info, key, saveCloud = false))
                    // Progress 0–100 is scaled to 0–1, so 45 becomes 0.45. A blank fileId is
                    // stored as null, and a missing preview URL keeps the old displayUrl.
                    uploader.observeUploadState(taskId).collect { state ->
                        val urls = buildPreviewUrls(state.analysisFile, state.remoteFile, null, null)
                        updateAttachment(key) {
                            it.copy(
                                fileId = state.fileId.ifBlank { null },
                                status = state.status.toUploadStatus(false, state.fileType),
                                progress = state.progress / 100f,
                                displayUrl = urls.previewUrl ?: it.displayUrl,
                            )
                        }
                    }
                } catch (error: Exception) {
                    // Cancellation is rethrown so the coroutine ends normally. Any other error
                    // marks the attachment failed with progress reset and the error's message.
                    if (error is CancellationException) throw error
                    updateAttachment(key) {
                        it.copy(status = AttachmentStatus.UPLOAD_FAILED, progress = 0f, errorMessage = error.message)
                    }
                }
            }
        }
    }

    /**
     * The files that a request hands in as files_json (a share, an artifact, knowledge resources):
     * local files are uploaded as picked ones, remote ones join the attachments as they are.
     */
    private fun attachRequestFiles(filesJson: String) {
        // The string must be a JSON array of objects; otherwise JSONArray or getJSONObject throws
        // a JSONException to the caller.
        val entries = JSONArray(filesJson).let { array -> (0 until array.length()).map { array.getJSONObject(it) } }
        // An entry with a non-blank localPath is uploaded; any other entry is attached as
        // described.
        val (local, remote) = entries.partition { it.optString("localPath").isNotBlank() }
        // A missing sizeBytes reads as 0 through optLong.
        uploadPickedFiles(local.map { UploadFileInfo.file(it.getString("localPath"), it.optLong("sizeBytes"), it.optString("name")) })
        addAttachments(
            remote.map {
                // Missing fields read as empty strings. fileId, displayUrl and thumbnailUrl turn
                // blank into null, so an entry without a fileId is not sent as a file id.
                AltavikInputAttachment(
                    id = it.optString("id"), name = it.optString("name"), fileId = it.optString("fileId").ifBlank { null },
                    fileName = it.optString("fileName"), fileType = it.optString("fileType"),
                    displayUrl = it.optString("displayUrl").ifBlank { null }, thumbnailUrl = it.optString("thumbnailUrl").ifBlank { null },
                )
            },
        )
    }

    private fun pickedAttachment(key: String, info: UploadFileInfo): AltavikInputAttachment {
        // The name falls back from displayName to webUrl to the last segment of localPath; for
        // example, "/tmp/a.pdf" gives "a.pdf".
        val name = info.displayName.ifBlank { info.webUrl.ifBlank { File(info.localPath).name } }
        return AltavikInputAttachment(
            id = key,
            name = name,
            fileName = name,
            sizeBytes = info.sizeInBytes,
            localPath = info.localPath.ifBlank { null },
            webUrl = info.webUrl.ifBlank { null },
            status = AttachmentStatus.UPLOADING,
            progress = 0f,
        )
    }

    /**
     * Matches by attachment id. An unknown id leaves the list as it is, but the state is still
     * applied.
     */
    private fun updateAttachment(id: String, change: (AltavikInputAttachment) -> AltavikInputAttachment) {
        val state = viewModel.uiState.value.inputState
        applyInputState(state.copy(attachments = state.attachments.map { if (it.id == id) change(it) else it }))
    }

    /** Opens what the attachment shows in the in-app web page. */
    fun openAttachment(attachment: AltavikInputAttachment) {
        // displayUrl wins over webUrl; with neither, nothing opens.
        val url = attachment.displayUrl ?: attachment.webUrl ?: return
        TheRouter.build("/web").withString("url", url).navigation(requireContext())
    }

    /**
     * The selected skill becomes an InputReference built from its name, id and key.
     */
    fun openSkillPicker() {
        HomeSkillBottomSheetDialogFragment.show(
            childFragmentManager,
            SkillSource.HOME,
            HomeSkillBottomSheetDialogFragment.SelectionHandler(onSelected = { skill, _ ->
                insertTopSkillReference(InputReference(label = skill.name, id = skill.skillId, key = skill.skillKey))
            }),
        )
    }

    fun insertTopSkillReference(reference: InputReference) {
        // A reference whose id is already present is ignored. A new one is appended and also
        // becomes the selected skillId.
        viewModel.updateUiState { state ->
            if (state.skillReferences.any { (it as? InputReference)?.id == reference.id }) state
            else state.copy(skillReferences = state.skillReferences + reference, skillId = reference.id)
        }
        onSnapshotChanged?.invoke(currentSendDraft())
    }

    fun onInputReferenceRemoved(reference: InputReference) {
        // skillId is cleared only when it pointed at the removed reference.
        viewModel.updateUiState { state ->
            state.copy(
                skillReferences = state.skillReferences.filterNot { (it as? InputReference)?.id == reference.id },
                skillId = if (state.skillId == reference.id) null else state.skillId,
            )
        }
        onSnapshotChanged?.invoke(currentSendDraft())
    }

    /** A list of the selector's models; the chosen one becomes the selected model. */
    fun openPrimarySkillModelSelector(selector: ModelSelector, current: LlmModelInput?) {
        // A disabled selector or one without models opens nothing.
        if (!selector.enabled || selector.models.isEmpty()) return
        val models = selector.models
        // The checked row is the current model's key, else the default key. When no row matches,
        // the index is -1 and no row starts checked.
        val checked = models.indexOfFirst { it.modelKey == (current?.modelKey ?: selector.defaultModelKey) }
        AlertDialog.Builder(requireContext())
            .setTitle(selector.sheetTitle)
            .setSingleChoiceItems(models.map { it.modelName }.toTypedArray(), checked) { dialog, which ->
                val model = models[which]
                viewModel.updateUiState { it.copy(selectedModelKey = model.modelKey, selectedModelName = model.modelName) }
                dialog.dismiss()
            }
            .show()
    }

    /** A list of the group's options; the chosen one is kept under the group's key. */
    fun openPrimarySkillOptionSheet(group: AltavikInputOptionGroup, current: InputOption?) {
        if (group.options.isEmpty()) return
        val options = group.options
        // The checked row is the current value, else the group default. When nothing matches, no
        // row starts checked.
        val checked = options.indexOfFirst { it.value == (current?.value ?: group.defaultValue) }
        AlertDialog.Builder(requireContext())
            .setTitle(group.sheetTitle.ifBlank { group.title })
            .setSingleChoiceItems(options.map { it.label }.toTypedArray(), checked) { dialog, which ->
                val option = options[which]
                // The map is keyed by group key, so a new choice replaces the earlier one for the
                // same group.
                viewModel.updateUiState { it.copy(selectedPrimarySkillOptions = it.selectedPrimarySkillOptions + (group.key to option)) }
                dialog.dismiss()
            }
            .show()
    }

    fun onRecommendQueryClick(query: String, rank: Int) {
        // The query replaces the typed text, keeping attachments, and the input is then focused.
        applyInputState(viewModel.uiState.value.inputState.copy(text = query))
        onInputFocusRequested()
    }

    /** Switches the voice button between press-to-talk and the keyboard. */
    fun toggleVoiceInputMode() {
        // keyboardSuppressedByVoice always follows the panel flag, so showing the panel also
        // suppresses the keyboard.
        val state = viewModel.uiState.value.inputState
        val voice = !state.showPressToSpeakPanel
        applyInputState(state.copy(showPressToSpeakPanel = voice, keyboardSuppressedByVoice = voice))
    }

    fun onVoiceTargetChanged(target: VoiceInputTarget) {
        // Outside a hold, target changes are ignored. NONE transcribes into the input instead of
        // sending.
        if (!pressToTalkActive) return
        voiceReleaseMode = when (target) {
            VoiceInputTarget.SEND -> VoiceReleaseMode.SEND
            VoiceInputTarget.CANCEL -> VoiceReleaseMode.CANCEL
            VoiceInputTarget.NONE -> VoiceReleaseMode.TRANSCRIBE
        }
    }

    /** Over the input bar a release sends; anywhere else it cancels. */
    fun resolveVoiceTarget(screenX: Int, screenY: Int): VoiceInputTarget =
        if (handleTouchAt(screenX, screenY)) VoiceInputTarget.SEND else VoiceInputTarget.CANCEL

    /**
     * Used by the selector and preview sheets; its tracking params omit the agent and skill ids.
     */
    private fun templateConfig(scene: TemplateSelectorScene) = TemplateSelectorConfig(
        templateSelectorId(viewModel.agentContext.value, scene),
        scene,
        trackParams = mapOf("from" to "home_input", "scene" to scene.wireValue),
    )

    /**
     * The scene is chosen in order: the one matching the wire value, then the first enabled scene,
     * then PPT.
     */
    private fun sceneOf(wireValue: String?): TemplateSelectorScene =
        TemplateSelectorScene.entries.firstOrNull { it.wireValue == wireValue }
            ?: TemplateSelectorScene.entries.firstOrNull { it.wireValue in enabledFeatures }
            ?: TemplateSelectorScene.PPT

    /**
     * A chosen template becomes the input's template attachment, tagged with its scene.
     */
    private fun applyTemplateResult(result: SelectedTemplate, scene: TemplateSelectorScene) {
        val state = viewModel.uiState.value.inputState
        applyInputState(
            state.copy(
                templateAttachment = TemplateAttachment(
                    name = result.name,
                    id = result.templateId,
                    url = result.url,
                    fileType = result.fileType,
                    templateType = result.templateType,
                    templateFirstImage = result.templateFirstImage,
                    templateTypeL2 = result.templateTypeL2,
                    category = result.rawTemplate.category,
                    scene = scene.wireValue,
                ),
                text = if (result.detailPrompt.isNotBlank() && state.text.isBlank()) result.detailPrompt else state.text,
            ),
        )
    }

    private fun previewOf(template: AltavikInputTemplatePreview) =
        TemplateSelectorPreview(template.id, template.title, template.coverUrl, template.category)

    /** Uses a top template at once: resolved through the selector, else as shown. */
    fun applyTopTemplate(template: AltavikInputTemplatePreview) {
        val scene = sceneOf(template.scene)
        // A null here, or no repository, falls through to an attachment built from the preview
        // alone, which carries no url.
        val result = TheRouter.get(TemplateSelectorRepository::class.java)
            ?.resolveResult(templateConfig(scene), previewOf(template))
        if (result != null) {
            applyTemplateResult(result, scene)
        } else {
            val state = viewModel.uiState.value.inputState
            applyInputState(
                state.copy(
                    templateAttachment = TemplateAttachment(
                        name = template.title,
                        id = template.id,
                        fileType = template.fileType,
                        templateType = template.templateType,
                        templateFirstImage = template.coverUrl,
                        templateTypeL2 = template.templateTypeL2,
                        category = template.category,
                        scene = scene.wireValue,
                    ),
                ),
            )
        }
    }

    /**
     * The preview sheet's choice is applied under the preview's own scene.
     */
    fun openTemplateDetail(template: AltavikInputTemplatePreview) {
        val scene = sceneOf(template.scene)
        TheRouter.get(TemplateSelectorRepository::class.java)
            ?.showPreviews(childFragmentManager, templateConfig(scene), previewOf(template)) { applyTemplateResult(it, scene) }
    }

    fun openTemplateMoreActions() {
        // With no wire value given, sceneOf picks the first enabled scene, else PPT.
        val scene = sceneOf(null)
        TheRouter.get(TemplateSelectorRepository::class.java)
            ?.showSelector(childFragmentManager, templateConfig(scene)) { applyTemplateResult(it, scene) }
    }

    fun openTemplateAttachment(attachment: TemplateAttachment) {
        // The preview is rebuilt from the attachment's stored fields, with its first image used as
        // the cover.
        val scene = sceneOf(attachment.scene)
        val preview = TemplateSelectorPreview(attachment.id, attachment.name, attachment.templateFirstImage, attachment.category)
        TheRouter.get(TemplateSelectorRepository::class.java)
            ?.showPreviews(childFragmentManager, templateConfig(scene), preview) { applyTemplateResult(it, scene) }
    }

    /**
     * Opens the full selector for the attachment's scene. The choice replaces the current template
     * attachment through applyTemplateResult.
     */
    fun replaceTemplateAttachment(attachment: TemplateAttachment) {
        val scene = sceneOf(attachment.scene)
        TheRouter.get(TemplateSelectorRepository::class.java)
            ?.showSelector(childFragmentManager, templateConfig(scene)) { applyTemplateResult(it, scene) }
    }

    private companion object {
        const val MAX_TEMPLATE_PREVIEWS = 20

        /** The add sheet's entries whose picks come back as files for the input. */
        val ADD_MENUS = listOf(
            ResourceUploadMenu.CAMERA, ResourceUploadMenu.ALBUM, ResourceUploadMenu.LOCAL,
            ResourceUploadMenu.LINK, ResourceUploadMenu.TEXT,
        )
    }
}
