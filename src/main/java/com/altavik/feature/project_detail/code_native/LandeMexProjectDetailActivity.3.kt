package com.altavik.feature.project_detail.code_native

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.artifact2.ArtifactOpenOption
import app.analytics4.BaseLandeMexActivity
import app.bottomsheet.SkyBottomSheet
import app.bottomsheet.SkyBottomSheetLayout
import app.chat.input.InputOption
import chatinput.InputOptionGroup
import chatinput.SkyworkInputSheetViews
import chatsession.ChatSession
import chatsession.ChatSessionState
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import com.altavik.feature.project_detail.code_native.request_user_input.RequestUserInputController
import com.therouter.TheRouter
import app.ui.binding8.ChatScreenBinding
import detailmodel.MenuItem
import app.projectdetail2.ProjectDetailVoiceAnalyticsSnapshot
import input.InputHost
import input.InputPanelController
import inputaction.InputActionHost
import kotlinx.coroutines.Job
import app.landemex.LogRegistry
import app.navigation.Titled
import ui.permission.MicrophonePermissionSheet
import skilllist.SkillList
import app.skill2.SkillAction
import project.skill.SkillActionMapper
import project.skill.SkillResultMapper
import skillrouter.SkillDetailResult
import skillrouter.SkillListResult
import app.skill2.SkillNavigator
import app.skill2.SkillResultType
import taskprogress.TaskProgressController
import textaction.TextDisplayActionHost
import textdisplay.TextDisplayHost
import app.ui.view.showToast
import voice.VoiceInputController
import app.session.VoiceInputPhase
import app.session.VoiceInputRuntimeState
import voicecomposer.VoiceSession
import voicecomposer.VoiceStopAction
import voicecomposer.VoiceStopResult
import com.fenvetra.tiangong.R as ColorsR
import com.fenvetra.tiangong.R as StringsR
import com.fenvetra.tiangong.R as UiKitR

class LandeMexProjectDetailActivity : BaseLandeMexActivity(), Titled, InputHost, TextDisplayHost, InputActionHost, TextDisplayActionHost {
    private var snapshot: ProjectDetailVoiceAnalyticsSnapshot? = null
    private var pendingSkillEntry: SkillList.Entry? = null
    private var pendingSkillId: String? = null
    private lateinit var binding: ChatScreenBinding
    private var contentBinder: LandeMexContentBinder? = null
    private var overwriteButton: FrameLayout? = null
    private var inputPanelController: InputPanelController? = null
    private var primaryButtonFrame: FrameLayout? = null
    private var chatSession: ChatSession? = null
    private var overwriteProgress: ProgressBar? = null
    private var taskProgressController: TaskProgressController? = null
    private var saveAsNewProgress: ProgressBar? = null
    private var requestUserInputController: RequestUserInputController? = null
    private var initialized = false
    private var voiceInputController: VoiceInputController? = null
    private var voiceJob: Job? = null
    private var voiceStarted = false
    private var voiceRequested = false
    private var hasStartedListening = false
    private var voiceToken: VoiceSession.Token? = null
    private val chatSessionState: ChatSessionState
    private var voiceStopAction: VoiceStopAction? = null

    private fun artifactOptionSelectedHandler(
        action: ProjectDetailAction.ShowArtifactOptions,
    ): (ArtifactOpenOption) -> Unit = { option ->
        getController().onArtifactOptionSelected(action.artifact, option)
    }

    /**
     * Opens a bottom sheet for one option group. An empty group does nothing; the PPT and video
     * keys go to their own sheets instead of the generic list.
     */
    private fun handleSkillOption(group: InputOptionGroup, selectedOption: InputOption?) {
        if (group.options.isEmpty()) return

        // Both PPT keys open one combined sheet, so choosing either group shows mode and page
        // count together.
        if (group.key == "ppt_mode" || group.key == "ppt_page_count") {
            showPptOptionSheet()
            return
        }
        if (group.key == "video_duration" || group.key == "video_ratio") {
            showPrimarySkillOptions()
            return
        }

        // Open sheets are hidden first, so only one sheet is showing at a time.
        hideSheets()
        val sheetTag = "LandeMexPrimarySkillOptionSheet"
        // Declared before show() so the header and list callbacks can use the returned fragment.
        // The callbacks read it when clicked, by which time it has been assigned.
        var sheet: SkyBottomSheetDialogFragment? = null
        sheet = SkyBottomSheet.show(supportFragmentManager, sheetTag) {
            setHeader { ctx, container ->
                attachContainer(container)
                SkyworkInputSheetViews.createHeader(
                    ctx,
                    SkyworkInputSheetViews.groupTitle(ctx, group),
                    SkyworkInputSheetViews.defaultMargins(),
                ) {
                    sheet?.H()
                }
            }
            setContent { ctx, container ->
                attachContainer(container)
                SkyworkInputSheetViews.createOptionList(
                    ctx,
                    group,
                    selectedOption,
                    SkyworkInputSheetViews.defaultMargins(),
                ) { selectedGroup, option ->
                    getController().selectPrimarySkillOption(selectedGroup, option)
                    sheet?.H()
                }
            }
        }
    }

    /**
     * Builds the confirmation sheet shown when a skill is repeated: a title and two equal-width
     * buttons that each call the controller with the same item.
     */
    private fun skillRepeatConfirmContent(
        action: ProjectDetailAction.ShowSkillRepeatConfirm,
    ): (Context, SkyBottomSheetLayout) -> View = { ctx, _ ->
        LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            val hp = resources.getDimensionPixelSize(UiKitR.dimen.sheet_padding_horizontal)
            val vp = resources.getDimensionPixelSize(UiKitR.dimen.sheet_padding_top)
            setPadding(hp, vp, hp, resources.getDimensionPixelSize(UiKitR.dimen.sheet_padding_bottom))

            TextView(ctx).apply {
                text = getString(StringsR.string.skill_repeat_confirm_title, action.skillName)
                setTextColor(getColor(ColorsR.color.sheet_title_text))
                // getDimension already returns pixels, so the size is applied in px to avoid
                // scaling it twice.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(UiKitR.dimen.sheet_title_text_size))
            }.also { addView(it) }

            val buttonGap = resources.getDimensionPixelSize(UiKitR.dimen.sheet_action_spacing)
            LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = resources.getDimensionPixelSize(UiKitR.dimen.sheet_actions_margin_top)
                }

                val (saveNewFrame, saveNewBar) = createActionButton(
                    getString(StringsR.string.skill_repeat_save_as_new),
                    isPrimary = false,
                ) {
                    updateSaveButtons(true)
                    getController().retryItem(action.item)
                }

                val (retryFrame, retryBar) = createActionButton(
                    getString(StringsR.string.skill_repeat_overwrite),
                    isPrimary = true,
                ) {
                    updateSaveButtons(false)
                    getController().onItemRetried(action.item)
                }

                overwriteButton = saveNewFrame
                overwriteProgress = saveNewBar
                primaryButtonFrame = retryFrame
                saveAsNewProgress = retryBar

                // The cast holds because createActionButton always gives the frame LinearLayout
                // params. Only the second button gets a start margin, so the gap appears between
                // the buttons and not at the row edge.
                addView(saveNewFrame)
                (retryFrame.layoutParams as LinearLayout.LayoutParams).let { params ->
                    params.marginStart = buttonGap
                    retryFrame.layoutParams = params
                }
                addView(retryFrame)
            }.also { addView(it) }
        }
    }

    /**
     * Only RESULT_OK is handled; a cancelled pick is silently ignored.
     */
    private fun handleMultiImageResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val result = decodeMultiImageResult(data)
            if (result != null) {
                getController().onMultiImageResult(result)
                return
            }
            // A successful result that fails to decode is only logged, and only when logging is
            // enabled or forced and loggers exist. The message records only whether an Intent was
            // present.
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val message = "event=code_native_result_decode_empty hasData=${data != null}"
                for (logger in LogRegistry.loggers) {
                    logger.warn("chat.project.detail.multi_image", message, null)
                }
            }
        }
    }

    private fun handleSkillDetailResult(resultCode: Int, data: Intent?) {
        // If the navigator cannot be obtained, an empty SkillDetailResult is used, which ends in
        // the None branch or a null decision.
        val navigator = runCatching { TheRouter.get(SkillNavigator::class.java) }.getOrNull()
        val detailResult = navigator?.parseSkillDetailResult(resultCode, data) ?: SkillDetailResult()
        // The skill id remembered when the detail screen was opened is used only once.
        val skillId = pendingSkillId
        pendingSkillId = null
        val decision = SkillResultMapper.map(detailResult, skillId)
        when (detailResult.type) {
            SkillResultType.Use -> {
                val detail = decision.skillToUse
                // A Use result without a resolved skill is dropped without any feedback.
                if (detail != null) {
                    getController().useSkill(detail)
                }
            }

            SkillResultType.Added, SkillResultType.Updated, SkillResultType.Deleted -> {
                val changedSkillId = decision.changedSkillId
                if (changedSkillId != null) {
                    getController().refreshSkill(changedSkillId)
                }
            }

            SkillResultType.None -> Unit
        }
    }

    private fun handleSkillListResult(resultCode: Int, data: Intent?) {
        // The pending entry is cleared before parsing, so a later list result with no newly stored
        // entry is ignored.
        val entry = pendingSkillEntry
        if (entry != null) {
            pendingSkillEntry = null
            val navigator = runCatching { TheRouter.get(SkillNavigator::class.java) }.getOrNull()
            // A missing navigator is treated as SkillListResult.Empty, the same as no choice.
            val listResult = navigator?.parseSkillListResult(resultCode, data) ?: SkillListResult.Empty
            when (SkillActionMapper.map(listResult).action) {
                SkillAction.TrySkill -> getController().trySkill(entry.skill)
                SkillAction.AddSkill -> getController().addSkill(entry.skill)
                SkillAction.None -> Unit
            }
        }
    }

    private fun handleVoicePermissionDenied(permanent: Boolean) {
        // The snapshot is taken before any state is reset, and a fresh one is created if none
        // exists, so the denial is always reported to analytics.
        val voiceSnapshot = snapshot ?: createVoiceSnapshot()
        voiceStarted = false
        voiceRequested = false
        // Voice flags are cleared and the job is cancelled before the controller is told, so a
        // late job cannot restart capture after the denial.
        voiceJob?.cancel()
        voiceJob = null
        resetVoiceState()
        getController().onVoicePermissionDenied(permanent)
        sendVoiceAnalytics(voiceSnapshot, "permission_denied", 0, "permission_denied")
        // On a permanent denial the toast is deferred to the permission sheet's callback instead
        // of being shown at once.
        if (permanent) {
            MicrophonePermissionSheet.show(supportFragmentManager) {
                showToast(StringsR.string.voice_permission_denied)
            }
            return
        }
        showToast(StringsR.string.voice_permission_denied)
    }

    private fun actionMenuClickHandler(
        action: ProjectDetailAction.ShowUserMessageMenu,
    ): (MenuItem, List<MenuItem>) -> Unit = { clicked, menuItems ->
        getController().showActionMenu(action.action, menuItems, clicked)
    }

    private fun actionMenuShownHandler(
        action: ProjectDetailAction.ShowUserMessageMenu,
    ): (List<MenuItem>) -> Unit = { menuItems ->
        getController().onActionMenuShown(action.action, menuItems)
    }

    private fun showPptOptionSheet() {
        // Does nothing when there is no input state, or when neither PPT group is present. The
        // full group list is passed, so the sheet can show whichever groups exist.
        val inputState = getController().inputScreenState.value?.composerState?.inputState ?: return
        val optionGroups = inputState.optionGroups
        val pptModeGroup = optionGroups.firstOrNull { it.key == "ppt_mode" }
        val pageCountGroup = optionGroups.firstOrNull { it.key == "ppt_page_count" }
        if (pptModeGroup == null && pageCountGroup == null) return

        hideSheets()
        var sheet: SkyBottomSheetDialogFragment? = null
        // This uses the same tag as the generic option sheet, so the two sheets share one fragment
        // tag.
        sheet = SkyBottomSheet.show(supportFragmentManager, "LandeMexPrimarySkillOptionSheet") {
            setHeader { ctx, container ->
                attachContainer(container)
                SkyworkInputSheetViews.createHeader(
                    ctx,
                    SkyworkInputSheetViews.pptOptionsTitle(ctx),
                    SkyworkInputSheetViews.defaultMargins(),
                ) {
                    sheet?.H()
                }
            }
            setContent { ctx, container ->
                attachContainer(container)
                SkyworkInputSheetViews.createPptOptionList(
                    ctx,
                    optionGroups,
                    inputState,
                    SkyworkInputSheetViews.defaultMargins(),
                )
            }
        }
    }

    /**
     * Always returns false, so a caller can return this call directly as its "not handled" result.
     */
    private fun showUnavailableToast(): Boolean {
        showToast(StringsR.string.action_unavailable)
        return false
    }

    private fun handleVoiceRuntimeState(runtimeState: VoiceInputRuntimeState) {
        // Only a listening or recognizing phase sets this flag, and this method never clears it.
        if (runtimeState.phase == VoiceInputPhase.LISTENING || runtimeState.phase == VoiceInputPhase.RECOGNIZING) {
            hasStartedListening = true
        }
        if (runtimeState.phase == VoiceInputPhase.IDLE) {
            val inputState = getController().inputScreenState.value?.composerState?.inputState
            // Auto-send after a SEND stop skips the controller's own handling of the runtime
            // state.
            if (inputState != null && inputState.isVoiceAutoSend && voiceStopAction == VoiceStopAction.SEND) {
                val voiceText = getController().currentVoiceText()
                if (!voiceText.isNullOrBlank()) {
                    // The token is captured now, so the posted submission uses this session's
                    // token even if voiceToken changes before it runs.
                    val token = voiceToken
                    // Posted so the submission runs after the current state callback has finished.
                    binding.inputView.post { submitVoiceToken(token, voiceText) }
                    return
                }
                // When auto-send finds no text, the result is handled as NoAudio instead of
                // sending an empty message.
                handleTranscriptionResult(VoiceStopResult.NoAudio)
                return
            }
        }
        // For every other phase the controller decides the outcome; null means there is nothing to
        // show.
        val result = getController().onVoiceRuntimeStateChanged(runtimeState)
        if (result != null) {
            handleTranscriptionResult(result)
        }
    }

    /**
     * Returns the button frame and its spinner. The spinner starts GONE so callers can show
     * progress on it later.
     */
    private fun createActionButton(
        text: String,
        isPrimary: Boolean,
        onClick: () -> Unit,
    ): Pair<FrameLayout, ProgressBar> {
        val spinner = ProgressBar(this@LandeMexProjectDetailActivity).apply {
            isIndeterminate = true
            visibility = View.GONE
            layoutParams = LinearLayout.LayoutParams(
                resources.getDimensionPixelSize(UiKitR.dimen.action_progress_width),
                resources.getDimensionPixelSize(UiKitR.dimen.action_progress_height),
            )
        }

        // The frame is clickable as a whole, not just the label.
        val frame = FrameLayout(this@LandeMexProjectDetailActivity).apply {
            setBackgroundResource(
                if (isPrimary) UiKitR.drawable.bg_action_primary else UiKitR.drawable.bg_action_secondary,
            )
            setOnClickListener { onClick() }

            val label = TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                setTextColor(
                    context.getColor(
                        if (isPrimary) ColorsR.color.action_primary_text else ColorsR.color.action_secondary_text,
                    ),
                )
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(UiKitR.dimen.action_text_size))
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
            }
            // The label fills the frame so its text is centred over the whole button. The spinner
            // is added after it, so it draws on top.
            addView(label)

            // This replaces the LinearLayout params set at construction, because the spinner's
            // parent is a FrameLayout, where it is centred.
            spinner.layoutParams = FrameLayout.LayoutParams(
                resources.getDimensionPixelSize(UiKitR.dimen.action_progress_width),
                resources.getDimensionPixelSize(UiKitR.dimen.action_progress_height),
                Gravity.CENTER,
            )
            addView(spinner)

            // Zero width with weight 1 makes buttons in the same row split the width equally.
            layoutParams = LinearLayout.LayoutParams(
                0,
                resources.getDimensionPixelSize(UiKitR.dimen.action_height),
                1f,
            )
        }

        return frame to spinner
    }

    companion object
}
