package com.altavik.feature.project_detail.code_native

import app.projectdetail2.ProjectDetailVoiceAnalyticsSnapshot
import app.projectdetail2.VoiceInputTracker
import analytics.snapshotKey
import android.content.Context
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.lifecycle.lifecycleScope
import app.analytics4.BaseLandeMexActivity
import base.ProjectPageController
import com.cybetor.core.models.add_resource.ResourceUploadMenu
import com.cybetor.core.models.add_resource.VoiceNoteTask
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.ResourceStatus
import com.cybetor.core.models.skill.SkillDetail
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import com.therouter.TheRouter
import app.primaryskill.ActionGate
import composer.ReleaseMode
import app.landemex.render.LandeMexContentBinder
import content.ContentState
import app.ui.binding8.ChatScreenBinding
import app.projectdetail3.SkillFilter
import gesture.GestureController
import app.projectdetail.tooldetail.ProjectDetailHost
import app.chat.input.InputOption
import input.InputOptionViews
import app.chat.input.AltavikInputOptionGroup
import app.chat.input.AltavikInputState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import app.navigation.Titled
import page.PageLoadState
import page.PageMode
import app.projectdetail.ProjectDetailView
import resources.UiStrings
import app.bottomsheet.SkyBottomSheet
import app.bottomsheet.SkyBottomSheetConfig
import app.bottomsheet.SkyBottomSheetLayout
import app.navigation2.SkillPickerCallbacks
import skillpicker.SkillPickerScene
import skillpicker.SkillPickerService
import app.chat.source.AttachmentOrigin
import app.chat.source.ProfileStore
import app.chat.source.SourceAnalytics
import app.ui.view.showToast
import app.session.Session
import app.session.SessionProvider
import app.session.VoiceInputConfig
import app.session.VoiceInputError
import app.session.VoiceInputTranscript

class LandeMexProjectDetailActivity : BaseLandeMexActivity(),
    Titled,
    ProjectDetailView,
    ProfileStore,
    SkillFilter,
    ProjectDetailHost {

    /**
     * Null means the next visible input state reports an exposure event.
     */
    private var lastSnapshotKey: String? = null
    private var snapshot: ProjectDetailVoiceAnalyticsSnapshot? = null
    private var sessionStartMs: Long = 0L
    private var isSavingTranscript: Boolean = false
    private lateinit var binding: ChatScreenBinding
    private lateinit var contentBinder: LandeMexContentBinder
    private lateinit var pageController: ProjectPageController
    private var inputSubmitted: Boolean = false
    /**
     * The current voice session, compared by identity in the one-minute timer.
     */
    private var pendingOrigin: Session? = null
    private var socketRetryJob: Job? = null
    private var connectJob: Job? = null
    private var voiceSessionActive: Boolean = false
    private var voiceToken: ActionGate.Token? = null
    private var lastVoiceEventTime: Long = 0L
    private val gestureController = GestureController()
    private var pageLoadState: PageLoadState? = null
    private var pageMode: PageMode? = null
    private val tokenQueue = ActionGate()

    companion object {
        @JvmField
        val json = Json {
            g(true)
            d(true)
            e(true)
        }
    }

    private fun startVoiceSession() {
        if (!this.isFinishing && this.voiceSessionActive) {
            val obj = TheRouter.get(SessionProvider::class.java)
            if (obj != null && obj.isAvailable()) {
                this.lastVoiceEventTime = System.currentTimeMillis()
                this.controller.startVoiceInput()
                // The previous collector job and session are dropped before the new session is
                // created, so an old session's states and transcripts can no longer reach the
                // handlers.
                this.connectJob?.cancel()
                this.pendingOrigin?.release()
                val session = obj.createSession(VoiceInputConfig("chat", this.controller.getTargetKey()))
                this.pendingOrigin = session
                // States and transcripts are collected under one job, so cancelling connectJob
                // stops both.
                this.connectJob = lifecycleScope.launch {
                    launch { session.states.collect { onSessionState(it) } }
                    session.transcripts.collect { onTranscriptReceived(it) }
                }
                this.socketRetryJob = lifecycleScope.launch {
                    try {
                        // A connect failure is reported as "socket_retry_exhausted" with the
                        // exception message.
                        runCatching { session.connect() }.exceptionOrNull()?.let { error ->
                            showErrorResult(
                                controller.onVoiceError(VoiceInputError("socket_retry_exhausted", error.message))
                            )
                        }
                    } finally {
                        // Runs whether connect returns, fails or the job is cancelled, so the
                        // active flag is cleared once the connection attempt ends.
                        voiceSessionActive = false
                    }
                }
                // Transcribes automatically when the same session is still recording after a minute.
                lifecycleScope.launch {
                    // 60000 ms is one minute.
                    delay(60000L)
                    // Identity check: a later start replaces pendingOrigin, so a timer left over
                    // from an earlier session does nothing.
                    if (pendingOrigin === session) {
                        val inputState = controller.uiStateFlow.value?.input?.inputState
                        if (inputState != null && inputState.isVoiceRecording) {
                            onSlideFinished(ReleaseMode.AUTO_TRANSCRIBE, false)
                        }
                    }
                }
                return
            }
            // Reached when no SessionProvider is routed or it is not available: the input is
            // cleared and a failure with transcript length 0 is reported.
            this.voiceSessionActive = false
            resetVoiceState()
            this.controller.clearInput()
            reportVoiceResult("failed", 0, "voice_unavailable")
            return
        }
        // When voiceSessionActive is false and the activity is not finishing, nothing is changed.
        if (this.isFinishing) {
            resetVoiceState()
        }
    }

    private fun submitTranscript(token: ActionGate.Token, transcript: VoiceInputTranscript) {
        submitVoiceToken(token, transcript.text)
    }

    private fun relayoutInputBar() {
        binding.inputBar.requestLayout()
    }

    private fun gestureEventName(mode: ReleaseMode): String {
        // The when is an expression, so every ReleaseMode value must have a branch.
        return when (mode) {
            ReleaseMode.SEND -> "slide_direct_send"
            // Manual and automatic transcription report the same event name.
            ReleaseMode.TRANSCRIBE, ReleaseMode.AUTO_TRANSCRIBE -> "release_transcribe"
            ReleaseMode.CANCEL -> "slide_cancel"
        }
    }

    private fun serializePayload(payload: ChatV2MultiImageDetailArgs): String {
        return json.encodeToString(ChatV2MultiImageDetailArgs.serializer(), payload)
    }

    private fun toResourceInfo(note: VoiceNoteTask): ResourceInfo {
        // A blank channelId falls back to the note id, and that value is used for both id and
        // docId.
        val channelId = note.channelId.takeUnless { it.isBlank() }
            ?: note.id
        // A blank filePath falls back to fileCdnUrl for the url, e.g. filePath "" gives url =
        // fileCdnUrl; localPath still takes filePath as is.
        val remoteUrl = note.filePath.takeUnless { it.isBlank() }
            ?: note.fileCdnUrl
        return ResourceInfo(
            id = channelId,
            path = note.title,
            docId = channelId,
            name = note.title,
            type = "mp3",
            url = remoteUrl,
            localPath = note.filePath,
            uploadStatus = ResourceStatus.ANALYZE_SUCCESS,
            biz = "voice_note",
            duration = note.durationSeconds,
        )
    }

    private fun createSheetTitleView(
        ratio: AltavikInputOptionGroup?,
        duration: AltavikInputOptionGroup?,
        holder: Ref.ObjectRef<SkyBottomSheetDialogFragment?>,
        ctx: Context,
        container: SkyBottomSheetLayout,
    ): View {
        requestContentLayout(container)
        val views = InputOptionViews
        // Prefers the ratio group's title, then the duration group's, then the default one.
        val title = ratio?.title?.takeUnless { it.isBlank() }
            ?: duration?.title?.takeUnless { it.isBlank() }
            ?: views.defaultTitle(ctx)
        return views.createSheetHeader(ctx, title, views.sheetStyle) { dismissSheet(holder) }
    }

    private fun showPrimarySkillOptions() {
        val inputState = this.controller.uiStateFlow.value?.input?.inputState ?: return
        val primaryskills = inputState.optionGroups
        val shape = primaryskills.firstOrNull { it.key == "video_ratio" }
        val selected = primaryskills.firstOrNull { it.key == "video_duration" }
        // Returns without showing anything when neither the ratio group nor the duration group
        // exists.
        if (shape == null && selected == null) return
        // Closes any open sheet before showing the option sheet.
        this.dismissSheets()
        // The close action in the sheet header reads the fragment from this holder, which is
        // filled only when show returns; dismissSheet does nothing while it is still null.
        val mediaFileServer = Ref.ObjectRef<SkyBottomSheetDialogFragment?>()
        mediaFileServer.element = SkyBottomSheet.show(supportFragmentManager, "LandeMexPrimarySkillOptionSheet") {
            showOptionSheet(shape, selected, mediaFileServer, primaryskills, inputState, this)
        }
    }

    private fun showOptionSheet(
        ratio: AltavikInputOptionGroup?,
        duration: AltavikInputOptionGroup?,
        holder: Ref.ObjectRef<SkyBottomSheetDialogFragment?>,
        list: List<AltavikInputOptionGroup>,
        inputState: AltavikInputState,
        sheet: SkyBottomSheetConfig,
    ) {
        sheet.header { context, layout ->
            createSheetTitleView(ratio, duration, holder, context, layout)
        }
        sheet.content { context, layout ->
            createOptionListView(list, inputState, context, layout)
        }
    }

    private fun createOptionListView(
        list: List<AltavikInputOptionGroup>,
        inputState: AltavikInputState,
        ctx: Context,
        container: SkyBottomSheetLayout,
    ): View {
        requestContentLayout(container)
        val views = InputOptionViews
        return views.createOptionList(
            ctx, list, inputState.selections, views.sheetStyle,
        ) { group, option ->
            selectOption(group, option)
        }
    }

    private fun createAttachmentListView(
        list: List<AltavikInputOptionGroup>,
        inputState: AltavikInputState,
        ctx: Context,
        container: SkyBottomSheetLayout,
    ): View {
        requestContentLayout(container)
        val views = InputOptionViews
        return views.createOptionGrid(
            ctx, list, inputState.selections, views.sheetStyle,
        ) { group, option ->
            selectOptionForSheet(group, option)
        }
    }

    private fun dismissSheet(holder: Ref.ObjectRef<SkyBottomSheetDialogFragment?>) {
        val skyBottomSheetDialogFragment = holder.element
        if (skyBottomSheetDialogFragment != null) {
            skyBottomSheetDialogFragment.H()
        }
    }

    private fun submitResourceUpload(
        origin: AttachmentOrigin,
        menu: ResourceUploadMenu,
    ) {
        val sessionIds = this.controller.currentSessionIds()
        SourceAnalytics.trackUploadMenuClick(sessionIds.projectId, sessionIds.sessionId, origin, menu)
    }

    private fun handleResourceResult(result: ActivityResult) {
        onResourceActivityResult(result.resultCode, result.data)
    }

    private fun handleActivityResult(result: ActivityResult) {
        onUploadActivityResult(result.resultCode, result.data)
    }

    /**
     * Clears the current token and the queued ones together, so no earlier token is left to
     * submit.
     */
    private fun resetVoiceState() {
        this.voiceToken = null
        tokenQueue.clear()
    }

    private fun selectOption(
        group: AltavikInputOptionGroup,
        option: InputOption,
    ) {
        this.controller.onOptionSelected(group, option)
        updateGroupSelection(group.key)
    }

    private fun selectOptionForSheet(
        group: AltavikInputOptionGroup,
        option: InputOption,
    ) {
        this.controller.onOptionSelected(group, option)
        updateGroupSelection(group.key)
    }

    private fun isPreviewLoaded(): Boolean {
        // True only when both the mode is Preview and the page is Loaded.
        return pageMode == PageMode.Preview && pageLoadState is PageLoadState.Loaded
    }

    private fun contentStateKey(state: ContentState): String {
        return state.key
    }

    /**
     * Falls back to a freshly built snapshot when none has been stored.
     */
    private fun reportVoiceResult(result: String, transcriptLength: Int, errorCode: String) {
        sendVoiceAnalytics(this.snapshot ?: buildAnalyticsSnapshot(), result, transcriptLength, errorCode)
    }

    private fun sendVoiceAnalytics(snapshot: ProjectDetailVoiceAnalyticsSnapshot, result: String, transcriptLength: Int, errorCode: String) {
        // Reports only the first outcome of a voice input.
        if (isSavingTranscript) {
            return
        }
        // The flag is set before reporting, so a later call returns even if this report throws.
        isSavingTranscript = true
        VoiceInputTracker.voiceInputResult(snapshot, result, this.sessionStartMs, transcriptLength, errorCode).report()
    }

    private fun showSkillSheet() {
        // A failing router lookup is treated like a missing service: a toast is shown and the
        // picker is not opened.
        val skillPicker = runCatching {
            TheRouter.get(SkillPickerService::class.java)
        }.getOrNull()
        if (skillPicker == null) {
            showToast(UiStrings.skillUnavailable)
            return
        }
        // The input is collapsed before the picker opens.
        collapseInput()
        skillPicker.show(
            supportFragmentManager,
            SkillPickerScene.CHAT,
            SkillPickerCallbacks(
                { detail: SkillDetail -> onSkillSelected(detail) },
                { detail: SkillDetail, value: String -> onSkillApplied(detail, value) },
                { detail: SkillDetail, value: String -> onSkillShared(detail, value) },
            ),
        )
    }

    /**
     * Exposure is reported once per distinct snapshot key while input is visible and not
     * generating.
     */
    private fun updateAnalyticsKey(inputState: AltavikInputState) {
        if (inputState.isInputVisible && !inputState.isGenerating) {
            val analyticsSnapshot = buildAnalyticsSnapshot(inputState)
            val s1 = snapshotKey(analyticsSnapshot)
            if (this.lastSnapshotKey == s1) {
                return
            }
            this.lastSnapshotKey = s1
            VoiceInputTracker.voiceEntryExposure(analyticsSnapshot).report()
            return
        }
        // Clearing the key makes the next visible state report exposure again, even with the same
        // key.
        this.lastSnapshotKey = null
    }

    private fun toggleInputMode() {
        val inputState = this.controller.uiStateFlow.value?.input?.inputState ?: return
        // The snapshot is taken before the mode changes, so the events describe the state before
        // the switch.
        val analyticsSnapshot = buildAnalyticsSnapshot(inputState)
        if (inputState.isVoiceMode) {
            this.clearVoiceState()
            gestureController.setMode(gestureAnchor(), GestureController.GestureTarget.KEYBOARD)
            this.controller.switchToKeyboard()
            binding.inputBar.showKeyboard()
            VoiceInputTracker.inputModeSwitch(analyticsSnapshot, "voice", "keyboard").report()
            return
        }
        // The voice button click is always reported here; the mode switch event only when voice is
        // enabled.
        VoiceInputTracker.voiceButtonClick(analyticsSnapshot).report()
        if (isVoiceEnabled()) {
            VoiceInputTracker.inputModeSwitch(analyticsSnapshot, "keyboard", "voice").report()
        }
    }
}
