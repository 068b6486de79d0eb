package com.altavik.feature.project_detail.code_native

import account.AccountService
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.analytics4.BaseLandeMexActivity
import base.ProjectDetailActionHandler
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.add_resource.ResourceUploadMenu
import com.cybetor.core.models.add_resource.VoiceNoteTask
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import com.altavik.feature.project_detail.chatv2.ChatPanel
import com.altavik.feature.project_detail.code_native.request_user_input.RequestUserInputView
import com.therouter.TheRouter
import composer.ClipboardPayloadGuard
import composer.EntryContext
import composer.EntrySource
import composer.WorkspaceToolState
import app.ui.binding8.ChatScreenBinding
import app.projectdetail.tooldetail.ProjectDetailHost
import app.chat.input.AltavikInputState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import logger.SkyLog
import app.navigation.Titled
import app.permission.Permission
import app.permission.PermissionRequester
import app.permission.PermissionResult
import app.permission.PermissionStatus
import app.projectdetail.ProjectDetailController
import app.projectdetail.ProjectDetailView
import app.landemex.render.LandeMexContentBinder
import resources.R
import share.ShareSessionBanner
import share.ShareState
import shell.LoadState
import shell.PanelState
import shell.ProjectDetailEventBus
import shell.ProjectDetailHeaderBar
import app.projectdetail3.SkillFilter
import source.ArtifactRequestParser
import app.chat.source.ProfileStore
import project_detail.task_progress.ui.ProjectDetailTaskProgressController
import app.ui.view.showToast
import voice.VoiceFeatureService
import voice.VoiceRecorder
import voice.VoiceRecordingPhase
import voice.VoiceRecordingReason
import voice.VoiceRecordingState
import voice.VoiceTranscriber
import voicegesture.InputModePreference
import voicegesture.VoiceGestureHitTester
import voicegesture.VoiceGestureTarget
import voicetoken.VoiceInputMode
import voicetoken.VoiceTokenController
import java.util.LinkedHashSet

class LandeMexProjectDetailActivity : BaseLandeMexActivity(),
    Titled,
    ProjectDetailView,
    ProfileStore,
    SkillFilter,
    ProjectDetailHost {

    companion object {
        /**
         * Unknown keys are skipped instead of failing the decode.
         */
        val json = Json { ignoreUnknownKeys = true }
    }

    var pendingRequest: String? = null
    var entrySource: EntrySource? = null
    var voiceInputStartTime: Long = 0
    var isUploadingFile: Boolean = false
    var taskProgressState: ProjectDetailTaskProgressController.UiState? = null
    var pendingFileId: String? = null
    var originSheet: SkyBottomSheetDialogFragment? = null
    var originFileId: String? = null
    lateinit var binding: ChatScreenBinding
    var originSheetDismissed: Boolean = false
    lateinit var routeArgs: LandeMexProjectDetailRouteArgs
    var saveAsNewButton: FrameLayout? = null
    var contentController: ProjectDetailController? = null
    var saveButton: FrameLayout? = null
    var projectDetailHeaderBar: ProjectDetailHeaderBar? = null
    var saveAsNewProgress: ProgressBar? = null
    var chatSession: ShareSessionBanner? = null
    var saveProgress: ProgressBar? = null
    var requestUserInputView: RequestUserInputView? = null
    var isSavingTranscript: Boolean = false
    var isNavigating: Boolean = false
    var filePickerLauncher: ActivityResultLauncher<Intent>? = null
    var knowledgePickerLauncher: ActivityResultLauncher<Intent>? = null
    var voiceNotePickerLauncher: ActivityResultLauncher<Intent>? = null
    var resourcePickerLauncher: ActivityResultLauncher<Intent>? = null
    var settingsLauncher: ActivityResultLauncher<Intent>? = null
    var actionHandler: ProjectDetailActionHandler? = null
    var contentBinder: LandeMexContentBinder? = null
    var lastInputState: AltavikInputState? = null
    var autoVoiceChecked: Boolean = false
    lateinit var microphonePermissionRequester: PermissionRequester
    var chatPanel: ChatPanel? = null
    var voiceRecorder: VoiceRecorder? = null
    var connectJob: Job? = null
    var pollingJob: Job? = null
    var isResumed: Boolean = false
    var isVoiceSending: Boolean = false
    var voiceTranscriber: VoiceTranscriber? = null
    var isSlideFinishing: Boolean = false
    var currentVoiceToken: VoiceTokenController.Token? = null
    var lastVoiceEventTime: Long = 0
    val viewModel: LandeMexViewModel by viewModels()
    val inputModePreference: InputModePreference = InputModePreference()
    val timelineController: ProjectDetailEventBus = ProjectDetailEventBus()
    var viewState: LoadState = LoadState.Idle
    var panelState: PanelState = PanelState.Idle
    var shareState: ShareState = ShareState()
    var chatInput: WorkspaceToolState = WorkspaceToolState()
    var voiceInputMode: VoiceInputMode = VoiceInputMode.TRANSCRIBE
    val tokenController: VoiceTokenController = VoiceTokenController()
    /**
     * A LinkedHashSet keeps insertion order and drops duplicate entries.
     */
    val chatHistory: MutableSet<String> = LinkedHashSet()

    private fun onInputStateChanged(inputState: AltavikInputState) {
        updateAnalyticsKey(inputState)
    }

    private fun onFilesSelected(origin: ArtifactRequestParser, files: List<Uri>) {
        getSessionHistory().sourceController.addFiles(files, origin)
    }

    // The overlay is shown while recording, or while the finger rests on the send target
    private fun updateVoiceOverlay(inputState: AltavikInputState) {
        val showOverlay = inputState.isVoiceRecording ||
            (inputState.isVoiceReleasing && inputState.voiceGestureTarget == VoiceGestureTarget.SEND)
        binding.projectDetailVoiceOverlay.isVisible = showOverlay
        // Targets other than SEND and CANCEL are shown as NONE.
        binding.projectDetailVoiceOverlay.setActiveTarget(
            when (inputState.voiceGestureTarget) {
                VoiceGestureTarget.SEND -> VoiceGestureTarget.SEND
                VoiceGestureTarget.CANCEL -> VoiceGestureTarget.CANCEL
                else -> VoiceGestureTarget.NONE
            },
        )
    }

    private fun collectVoiceRecordingState() {
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return. Each call launches another
            // collector, so calling this twice renders every state twice.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                getSessionHistory().voiceRecordingState.collect { state ->
                    renderVoiceRecordingState(state)
                }
            }
        }
    }

    private fun onResourcesSelected(origin: ArtifactRequestParser, resources: List<ResourceInfo>) {
        // The flag is true only when the resources came from the composer add button.
        getSessionHistory().sourceController.addResources(
            resources,
            origin == ArtifactRequestParser.COMPOSER_ADD_BUTTON,
        )
    }

    private fun requestMicrophoneAndStart() {
        when (
            microphonePermissionRequester.check(Permission.Microphone).statusOf(Permission.Microphone)
        ) {
            PermissionStatus.Granted, PermissionStatus.Limited, PermissionStatus.NotRequired -> startVoiceSession()

            // Permanent denials never prompt again and go straight to the denied handling.
            PermissionStatus.PermanentlyDenied,
            PermissionStatus.SettingsRequired,
            -> onPermissionDenied(true)

            // Only a plain denial leads to a system prompt. The state moves to
            // REQUESTING_PERMISSION first, so the UI reflects the wait before the dialog shows.
            PermissionStatus.Denied -> {
                getSessionHistory().updateVoiceRecordingState(
                    VoiceRecordingState(VoiceRecordingPhase.REQUESTING_PERMISSION, VoiceRecordingReason.UNKNOWN),
                )
                microphonePermissionRequester.request(Permission.Microphone) { result ->
                    onMicrophonePermissionResult(result)
                }
            }
        }
    }

    private fun clearOriginSheet() {
        originSheet = null
        originFileId = null
        saveAsNewButton = null
        saveButton = null
        saveAsNewProgress = null
        saveProgress = null
    }

    private fun onVoiceNotesSelected(origin: ArtifactRequestParser, tasks: List<VoiceNoteTask>) {
        val sourceController = getSessionHistory().sourceController
        // Voice-note tasks are converted to resource infos and follow the same add-button flag as
        // other resources.
        sourceController.addVoiceNotes(
            tasks.map { task -> toResourceInfo(task) },
            origin == ArtifactRequestParser.COMPOSER_ADD_BUTTON,
        )
    }

    private fun onMicrophonePermissionResult(result: PermissionResult) {
        // The permission result can arrive after the activity has paused or begun finishing; then
        // the voice state is reset instead of starting a recording.
        if (!isFinishing && isResumed) {
            when (result.statusOf(Permission.Microphone)) {
                PermissionStatus.Granted, PermissionStatus.Limited, PermissionStatus.NotRequired -> beginVoiceRecording()

                PermissionStatus.PermanentlyDenied,
                PermissionStatus.SettingsRequired,
                -> onPermissionDenied(true)

                // A plain denial passes false and the permanent cases pass true, so only the
                // permanent ones are treated as needing settings.
                PermissionStatus.Denied -> onPermissionDenied(false)
            }
            return
        }
        resetVoiceState()
    }

    private fun onUploadMenuSelected(origin: ArtifactRequestParser, menu: ResourceUploadMenu) {
        handleUploadMenu(origin, menu)
    }

    private fun dismissOriginSheet(originFileId: String) {
        // A dismissal for a file other than the one the sheet was opened for is ignored, so a late
        // callback cannot close the current sheet.
        if (this.originFileId != originFileId) {
            return
        }
        originSheetDismissed = true
        originSheet?.H()
        // Dropping the sheet and its button and progress references keeps later save updates from
        // touching views of a closed sheet.
        clearOriginSheet()
    }

    private fun onExtraMenuSelected(origin: ArtifactRequestParser, menu: ResourceUploadMenu) {
        when (menu) {
            ResourceUploadMenu.KNOWLEDGE -> attachFiles(origin)
            // Posting defers opening the panel until the current event has finished. Menus other
            // than KNOWLEDGE and MCP_TOOLS are ignored.
            ResourceUploadMenu.MCP_TOOLS -> binding.root.post { showMcpToolsPanel(false) }
            else -> Unit
        }
    }

    private fun copyToClipboard(text: String) {
        // An oversized payload is refused before the clipboard is touched. The log records only
        // the length, never the text.
        if (!ClipboardPayloadGuard.isWithinLimit(text)) {
            if ((SkyLog.isEnabled() || SkyLog.forceEnabled) && SkyLog.sinks().isNotEmpty()) {
                val message =
                    "event=copy_to_clipboard_failed flow=code_native reason=payload_too_large text_length=" + text.length
                for (sink in SkyLog.sinks()) {
                    sink.log("chat.project.detail.lifecycle", message, null)
                }
            }
            showToast(R.string.copy_failed)
            return
        }
        val manager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        try {
            manager.setPrimaryClip(ClipData.newPlainText("code_native", text))
            showToast(R.string.copy_success)
        } catch (e: SecurityException) {
            if ((SkyLog.isEnabled() || SkyLog.forceEnabled) && SkyLog.sinks().isNotEmpty()) {
                for (sink in SkyLog.sinks()) {
                    sink.log(
                        "chat.project.detail.lifecycle",
                        "event=copy_to_clipboard_failed flow=code_native reason=security_exception",
                        e,
                    )
                }
            }
            showToast(R.string.copy_failed)
        } catch (e: RuntimeException) {
            if ((SkyLog.isEnabled() || SkyLog.forceEnabled) && SkyLog.sinks().isNotEmpty()) {
                val message =
                    "event=copy_to_clipboard_failed flow=code_native reason=runtime_exception text_length=" + text.length
                for (sink in SkyLog.sinks()) {
                    sink.log("chat.project.detail.lifecycle", message, e)
                }
            }
            showToast(R.string.copy_failed)
        }
    }

    private fun resolveVoiceGestureTarget(xOnScreen: Int, yOnScreen: Int): VoiceGestureTarget {
        // Hits are tested only while the overlay is visible, so bounds from a hidden overlay never
        // match.
        if (binding.projectDetailVoiceOverlay.isVisible) {
            return VoiceGestureHitTester.hitTest(
                xOnScreen,
                yOnScreen,
                binding.projectDetailVoiceOverlay.targetBoundsOnScreen,
            )
        }
        return VoiceGestureTarget.NONE
    }

    // Preferred input mode is remembered per user and per page scene
    private fun inputModeKey(): InputModePreference.Key {
        return InputModePreference.Key(
            TheRouter.get(AccountService::class.java)?.currentUserId() ?: "",
            getPageInfo().scene.name,
        )
    }

    private fun isVoiceEnabled(): Boolean {
        val voiceFeature = TheRouter.get(VoiceFeatureService::class.java)
        return voiceFeature != null && voiceFeature.isEnabled()
    }

    /**
     * Blank file ids are dropped, so the list can be shorter than the attached items.
     */
    private fun attachedFileIds(): List<String> {
        return getSessionHistory().sourceController.uiState.value.items
            .map { it.fileId }
            .filter { !it.isBlank() }
    }

    // Runs once: starts voice input on entry when the route asks for it and voice was the last used mode
    private fun maybeAutoStartVoice() {
        if (autoVoiceChecked) {
            return
        }
        // If the route does not ask for auto start, or voice is already active, the check is
        // settled for good.
        if (!routeArgs.autoStartVoice || lastInputState?.isVoiceActive == true) {
            autoVoiceChecked = true
            return
        }
        // The flag stays unset here, so a later call can try again once auto start becomes
        // possible.
        if (!getSessionHistory().canAutoStartVoice()) {
            return
        }
        if (inputModePreference.preferredMode(inputModeKey()) != InputModePreference.Mode.VOICE) {
            autoVoiceChecked = true
            return
        }
        // With voice disabled the flag also stays unset, and the check repeats on the next call.
        if (isVoiceEnabled()) {
            val voiceEntry = binding.projectDetailInput.captureVoiceEntry()
            binding.projectDetailInput.clearInputFocus()
            getSessionHistory().startAutoVoiceInput(voiceEntry.mode, voiceEntry.origin)
            autoVoiceChecked = true
        }
    }

    // Only the result of the still-current recording token is sent
    private fun submitVoiceText(token: VoiceTokenController.Token, voiceText: String) {
        // A stale token does nothing, not even a result report. For the current token the mode
        // returns to TRANSCRIBE and recording finishes before the text is sent.
        tokenController.runIfCurrent(token) {
            reportVoiceResult("success", voiceText.length, "")
            voiceInputMode = VoiceInputMode.TRANSCRIBE
            binding.projectDetailVoiceOverlay.isVisible = false
            getSessionHistory().finishVoiceRecording()
            isVoiceSending = false
            getSessionHistory().sendVoiceText(
                voiceText,
                EntryContext(entrySource ?: defaultEntrySource(), voiceInputStartTime),
            )
        }
    }

    /**
     * Both buttons stay disabled while a save runs. The chosen one gets alpha 0.65 and its
     * spinner; the other drops to 0.45 without a spinner.
     */
    private fun updateSaveButtons(saveAsNew: Boolean) {
        saveAsNewButton?.isEnabled = false
        saveButton?.isEnabled = false
        saveAsNewButton?.alpha = if (saveAsNew) 0.65f else 0.45f
        saveButton?.alpha = if (!saveAsNew) 0.65f else 0.45f
        saveAsNewProgress?.isVisible = saveAsNew
        saveProgress?.isVisible = !saveAsNew
    }

    /**
     * Usable means the system both reports internet capability and has validated it. When the
     * service is missing this answers true, so a missing service never blocks the caller. When
     * there is no active network, no capabilities, or no validation, the answer comes from
     * isNetworkReachableFallback.
     */
    private fun hasUsableNetwork(): Boolean {
        val connectivityManager = getSystemService(ConnectivityManager::class.java) ?: return true
        val activeNetwork = connectivityManager.activeNetwork ?: return isNetworkReachableFallback()
        val networkCapabilities =
            connectivityManager.getNetworkCapabilities(activeNetwork) ?: return isNetworkReachableFallback()
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        ) {
            return true
        }
        return isNetworkReachableFallback()
    }
}
