package com.altavik.feature.project_detail.code_native

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import app.res.ArtifactStrings
import app.res.DrawableIds
import app.analytics4.BaseLandeMexActivity
import app.projectdetail2.LowCreditsBannerUiState
import app.projectdetail2.VoiceAnalyticsSnapshot
import app.projectdetail2.VoiceInputTracker
import com.cybetor.core.models.add_resource.ResourceUploadConfig
import com.cybetor.core.models.chat.ChatV2MultiImageDetailResult
import com.cybetor.core.models.skill.SkillDetail
import com.cybetor.core.models.template_selector.TemplateSelectorConfig
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import com.therouter.TheRouter
import app.landemex.render.ContentDisplay
import content.ContentSource
import app.ui.binding8.ChatScreenBinding
import feature.VoiceInputFeature
import app.projectdetail.tooldetail.ProjectDetailHost
import input.InputOptionSheetBinder
import app.chat.input.LlmModelInput
import input.ModelSelector
import app.chat.input.AltavikInputState
import app.chat.input.AltavikInputTrailingAction
import app.chat.input.TemplateAttachment
import inputkit.OptionSheetDrawables
import app.primaryskill.InputUiState
import kotlinx.coroutines.Job
import kotlinx.serialization.json.Json
import logging.Logs
import theme.ColorRes
import app.projectdetail.ProjectDetailView
import app.chat.source.AttachmentOrigin
import resource.ResourceItem
import resource.ResourceUploadHost
import app.resourceupload.ResourceUploadSheets
import skill.SkillSelectionHost
import app.common.ids.ResourceIds
import project_detail.task_progress.ui.ProjectDetailTaskProgressController
import taskprogress.TaskProgressAction
import project_detail.task_progress.ui.TaskProgressUiState
import app.template4.TemplateSelectorLauncher
import app.navigation.Titled
import toast.showToast
import toast.showToastText
import app.session.Session
import app.session.VoiceInputTranscript
import app.gesture.VoiceInputTarget

class LandeMexProjectDetailActivity : BaseLandeMexActivity(),
    Titled,
    ProjectDetailView,
    ResourceUploadHost,
    SkillSelectionHost,
    ProjectDetailHost {

    private lateinit var binding: ChatScreenBinding

    private var feedSource: ContentSource? = null
    private var loadState: ContentDisplay? = null
    private var taskState: TaskProgressUiState? = null
    private var lowCreditsState: LowCreditsBannerUiState? = null
    private var inputMode: InputUiState = InputUiState.TRANSCRIBE
    private var socketRetryJob: Job? = null
    private var connectJob: Job? = null
    private var sessionStartMs: Long = 0L
    private var isSavingTranscript = false
    private var lastTranscript: VoiceInputTranscript? = null
    private var chatSession: Session? = null
    private var lastVoiceEventTime: Long = 0L
    private var inputSubmitted = false
    private var voiceAnalyticsSnapshot: VoiceAnalyticsSnapshot? = null
    private var pendingInputState: AltavikInputState? = null
    private var isVoiceInputActive = false
    private var isResumed: Boolean = false
    private var isSlideFinishing = false

    private lateinit var taskProgressController: ProjectDetailTaskProgressController

    private fun onTaskProgressClicked(state: TaskProgressUiState, label: String) {
        viewModel.onTaskProgressClick(state)
    }

    private fun onSkillSelected(skill: SkillDetail) {
        viewModel.selectSkill(skill)
    }

    /**
     * The default input state is taken from the current detail state, then the pending state, then
     * an empty state, so a snapshot can always be built.
     */
    private fun buildVoiceAnalyticsSnapshot(
        inputState: AltavikInputState = viewModel.detailState.value?.inputUi?.inputState
            ?: pendingInputState
            ?: AltavikInputState()
    ): VoiceAnalyticsSnapshot {
        return VoiceInputTracker.createSnapshot(
            inputState,
            viewModel.analyticsProjectId,
            viewModel.analyticsEntry,
            "code_native"
        )
    }

    private fun onTaskProgressActionClicked(state: TaskProgressUiState, action: TaskProgressAction) {
        viewModel.onTaskProgressAction(state, action.toActionKey())
    }

    private fun onSkillSelectedWithId(skill: SkillDetail, skillId: String?) {
        viewModel.selectSkill(skill, skillId)
    }

    private fun onLowCreditsBannerClicked(view: View) {
        viewModel.onLowCreditsBannerClick()
    }

    // Without a resolved skill, only a non-blank id is used to select one.
    private fun onSkillResolved(detail: SkillDetail?, skillId: String?) {
        if (detail == null) {
            skillId?.takeIf { it.isNotBlank() }?.let { viewModel.selectSkillById(it) }
        } else {
            viewModel.selectSkill(detail, skillId)
        }
    }

    private fun onLowCreditsActionClicked(view: View) {
        viewModel.onLowCreditsActionClick()
    }

    private fun showTemplatePicker() {
        // With no template scene or no registered launcher, the picker is not opened and nothing
        // is shown to the user.
        val scene = viewModel.templateScene ?: return
        val selector = TheRouter.get(TemplateSelectorLauncher::class.java) ?: return
        // Open sheets and the voice panel are closed first so the selector is not stacked on top
        // of them.
        closeSheets()
        hideVoiceOverlay()
        selector.showSelector(
            supportFragmentManager,
            TemplateSelectorConfig(
                viewModel.skillSetId,
                scene,
                viewModel.templateSource,
                mapOf(
                    "from" to "chat_input",
                    "scene" to scene.wireValue,
                    "session_id" to viewModel.sessionInfo.sessionId,
                )
            ),
            viewModel::attachTemplate
        )
    }

    private fun onFileResult(result: ActivityResult) {
        handleFileResult(result.resultCode, result.data)
    }

    private fun hideVoiceOverlay() {
        binding.projectDetailInputBar.hideVoicePanel()
    }

    private fun onImageResult(result: ActivityResult) {
        handleImageResult(result.resultCode, result.data)
    }

    private fun hideToolbarState(container: View) {
        InputOptionSheetBinder.applyContainerBackground(
            container,
            OptionSheetDrawables.containerBackground,
            OptionSheetDrawables.containerPressedBackground
        )
    }

    private fun onMultiImageResult(result: ActivityResult) {
        handleMultiImageResult(result.resultCode, result.data)
    }

    private fun collectTemplateSelection(item: ResourceItem) {
        val store = viewModel.resourceContext.materialResourceStore
        closeSheets()
        // The resource is added without sending, and a failed add is reported by toast.
        val ok = ResourceUploadSheets.addKnowledgeResource(
            activity = this,
            store = store,
            item = item,
            sendOnClick = false
        )
        if (!ok) {
            showToast(ArtifactStrings.addResourceFailed)
        }
    }

    private fun onTemplateChipClicked(chip: TemplateAttachment) {
        showTemplatePicker()
    }

    // Falls back to the JSON extra when no serializable result was passed.
    private fun readMultiImageDetailResult(data: Intent?): ChatV2MultiImageDetailResult? {
        if (data == null) {
            return null
        }
        // From API 33 the typed overload is used; older releases use the deprecated lookup, where
        // a value of another type casts to null instead of throwing.
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            data.getSerializableExtra(
                "chat_v2_multi_image_detail_result",
                ChatV2MultiImageDetailResult::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            data.getSerializableExtra("chat_v2_multi_image_detail_result") as? ChatV2MultiImageDetailResult
        }
        if (result != null) {
            return result
        }
        // A missing or blank JSON extra gives null with no error, and a malformed one is caught
        // here, so this method returns null rather than throwing.
        val decoded = runCatching {
            data.getStringExtra("chat_v2_multi_image_detail_result_json")
                ?.takeIf { it.isNotBlank() }
                ?.let { json.decodeFromString<ChatV2MultiImageDetailResult>(it) }
        }
        val error = decoded.exceptionOrNull()
        // Decode failures are logged only when logging is on or forced and at least one sink is
        // registered.
        if (error != null && (Logs.isEnabled() || Logs.forceEnabled) && Logs.sinks.isNotEmpty()) {
            val jsonExtra = data.getStringExtra("chat_v2_multi_image_detail_result_json")
            // The message records only whether the JSON extra was present, never its contents.
            val message = "event=code_native_result_json_decode_failed hasJson=" + !jsonExtra.isNullOrBlank()
            for (sink in Logs.sinks) {
                sink.error("chat.project.detail.multi_image", message, error)
            }
        }
        return decoded.getOrNull()
    }

    private fun onModelSelected(selector: ModelSelector, model: LlmModelInput?) {
        viewModel.selectModel(model)
    }

    private fun updateOptionSheet(changedGroupKey: String) {
        val dialog = supportFragmentManager
            .findFragmentByTag("LandeMexPrimarySkillOptionSheet")
                as? SkyBottomSheetDialogFragment
            ?: return
        // The selection may be null when the group has no entry; it is passed on as is.
        val option = viewModel.detailState.value?.inputUi?.inputState?.optionSelections?.get(changedGroupKey)
        InputOptionSheetBinder.updateOptionGroup(dialog.view, changedGroupKey, option)
    }

    private fun onTrailingActionClicked(action: AltavikInputTrailingAction) {
        // Only the add-template action is handled here; other trailing actions are ignored.
        if (action.id == "chatv2_add_template") {
            showTemplatePicker()
        }
    }

    private fun resetVoiceRuntime() {
        // Jobs are cancelled and the session released before their references are cleared, so
        // nothing keeps running once its handle is gone.
        socketRetryJob?.cancel()
        connectJob?.cancel()
        chatSession?.release()
        // The binding is checked first because this reset can run before the layout has been
        // bound.
        if (::binding.isInitialized) {
            binding.projectDetailVoiceOverlay.isVisible = false
        }
        viewModel.resetVoiceInputState()
        socketRetryJob = null
        connectJob = null
        chatSession = null
        sessionStartMs = 0L
        isResumed = false
        isSlideFinishing = false
        inputMode = InputUiState.TRANSCRIBE
        lastTranscript = null
        isSavingTranscript = false
        voiceAnalyticsSnapshot = null
        lastVoiceEventTime = 0L
        inputSubmitted = false
        resetVoiceState()
    }

    private fun canUseVoiceInput(): Boolean {
        // A missing detail state or input state counts as voice input being disabled.
        return viewModel.detailState.value?.inputUi?.inputState?.isVoiceInputEnabled == true
    }

    private fun renderLowCredits(state: LowCreditsBannerUiState) {
        lowCreditsState = state
        // The banner shows only when the content is idle, a source is present, and the state asks
        // for it; the state is still stored, and texts and colours are still applied while it is
        // hidden.
        binding.projectDetailLowCreditsBanner.isVisible =
            loadState == ContentDisplay.Idle && feedSource is ContentSource.Present && state.isVisible

        binding.projectDetailLowCreditsTitle.text = if (state.isFreeUser) {
            // Free users see the plan title, formatted with "Plus"; everyone else sees the plain
            // low-credits title.
            getString(ResourceIds.lowCreditsPlanTitle, "Plus")
        } else {
            getString(ResourceIds.lowCreditsTitle)
        }
        binding.projectDetailLowCreditsAction.text = getString(
            if (state.isFreeUser) ResourceIds.upgradeAction else ResourceIds.getCreditsAction
        )

        // Padding is captured before the background change so the line after it can restore it.
        val banner = binding.projectDetailLowCreditsBanner
        val left = banner.paddingLeft
        val top = banner.paddingTop
        val right = banner.paddingRight
        val bottom = banner.paddingBottom
        banner.setBackgroundResource(
            if (state.isFreeUser) DrawableIds.planBannerBackground else DrawableIds.lowCreditsBannerBackground
        )
        // The new background may replace the padding, so it is restored.
        banner.setPadding(left, top, right, bottom)

        binding.projectDetailLowCreditsTitle.setTextColor(
            ContextCompat.getColor(
                this,
                if (state.isFreeUser) ColorRes.bannerTextPrimary else ColorRes.bannerTextWarning
            )
        )
        binding.projectDetailLowCreditsAction.setTextColor(
            ContextCompat.getColor(
                this,
                if (state.isFreeUser) ColorRes.bannerTextAccent else ColorRes.bannerTextPrimary
            )
        )
        ImageViewCompat.setImageTintList(
            binding.projectDetailLowCreditsIcon,
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    this,
                    if (state.isFreeUser) ColorRes.bannerIconAccent else ColorRes.bannerIconWarning
                )
            )
        )
    }

    private fun currentSessionId(): String {
        return viewModel.sessionInfo.sessionId
    }

    // A cleared target only reaches the overlay while recording and before a release has finished.
    private fun applyVoiceTarget(target: VoiceInputTarget) {
        // The overlay is only touched while it is visible, but the view model still receives every
        // target, so its state stays current even with the overlay hidden.
        if (binding.projectDetailVoiceOverlay.isVisible) {
            // A cleared target is not shown once recording has stopped, so releasing after
            // recording ends leaves the overlay as it was.
            val skipOverlay = target == VoiceInputTarget.NONE &&
                viewModel.detailState.value?.inputUi?.inputState?.isVoiceRecording != true
            // Any non-NONE target is always shown; NONE is shown only when no slide-finish is in
            // progress.
            if (!skipOverlay && (target != VoiceInputTarget.NONE || !isSlideFinishing)) {
                binding.projectDetailVoiceOverlay.showTarget(target)
            }
        }
        viewModel.updateVoiceTarget(target)
    }

    private fun updateTaskProgress(state: TaskProgressUiState) {
        // Updates that arrive before the controller is created are dropped, not queued.
        if (::taskProgressController.isInitialized) {
            taskProgressController.render(state)
        }
    }

    private fun showResourceUploadSheet(origin: AttachmentOrigin) {
        // The limit is checked before any sheet is closed, so reaching it leaves the current UI
        // untouched and only shows a toast.
        if (viewModel.isAttachmentLimitReached()) {
            showToastText(getString(ResourceIds.uploadLimitReached, viewModel.maxAttachmentCount))
            return
        }
        closeSheets()
        val resourceContext = viewModel.resourceContext
        val session = viewModel.sessionInfo
        val sheets = ResourceUploadSheets
        val manager = supportFragmentManager
        val gateway = resourceContext.uploadGateway
        val sessionId = session.sessionId
        val conversationId = session.conversationId
        val voiceEnabled = VoiceInputFeature.isEnabled()
        // The resource context is readied before menus and config are built from it.
        resourceContext.ensureReady()
        val menus = sheets.buildUploadMenus(voiceEnabled, false)
        val maxCount = viewModel.maxAttachmentCount
        // The selected count comes from the source manager's current items, so it includes
        // attachments already in the input.
        val selectedCount = viewModel.sourceManager.uiState.value.items.size
        val uploadedResources = collectUploadedResources()
        val reference = viewModel.voiceMinutesReference
        val config = ResourceUploadConfig(
            sessionId = sessionId,
            conversationId = conversationId,
            menus = menus,
            maxCount = maxCount,
            uploadedResources = uploadedResources,
            voiceMinutesReference = reference,
            selectedCount = selectedCount
        )
        val shown = sheets.showUploadSheet(
            manager,
            gateway,
            config,
            { files -> onUploadFilesPicked(origin, files) },
            { resources -> onUploadResourcesPicked(origin, resources) },
            { items -> onUploadItemsPicked(origin, items) },
            viewModel::onVoiceMinutesRequested,
            { menu -> onUploadMenuSelected(origin, menu) },
            { menu -> handleResourceMenu(origin, menu) }
        )
        // When the sheet cannot be shown, a toast is the only feedback.
        if (!shown) {
            showToast(ArtifactStrings.uploadSheetUnavailable)
        }
    }

    companion object {
        /**
         * Unknown keys are ignored, so extra fields in the JSON extra do not make decoding fail.
         */
        private val json: Json = Json { ignoreUnknownKeys = true }
    }
}
