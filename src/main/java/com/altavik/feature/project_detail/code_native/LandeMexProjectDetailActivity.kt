/*
 * Hosts a project detail chat page. onCreate inflates the page, registers the result launchers and
 * builds a shell controller, a content binder, a user-input overlay and a task-progress
 * controller, all wired to one view model. View-model state is applied through renderState and
 * several setters, and one-shot ProjectDetailAction events go through dispatchEvent to sheets,
 * routed screens and toasts. Voice input runs in this order: onUpdate issues a token and checks
 * the microphone permission, then beginVoiceRecording and startVoiceSession open a Session whose
 * state and transcripts feed handleVoiceRuntimeState and onVoiceTranscript. On release,
 * handleSlideRelease chooses to cancel, transcribe or send.
 */
package com.altavik.feature.project_detail.code_native

import account.AccountService
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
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
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.add_resource.ResourceUploadMenu
import com.cybetor.core.models.add_resource.VoiceNoteTask
import com.cybetor.core.models.add_resource.UploadFileInfo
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
import app.landemex.LogRegistry as SkyLog
import app.navigation.Titled
import app.permission.Permission
import app.permission.PermissionRequester
import app.permission.PermissionResult
import app.permission.PermissionStatus
import app.projectdetail.ProjectDetailController
import app.projectdetail.ProjectDetailView
import app.landemex.render.LandeMexContentBinder
import resources.R
import share.ShareState
import shell.LoadState
import shell.PanelState
import shell.ProjectDetailEventBus
import app.projectdetail3.SkillFilter
import app.chat.source.AttachmentOrigin as ArtifactRequestParser
import app.chat.source.ProfileStore
import project_detail.task_progress.ui.ProjectDetailTaskProgressController
import app.ui.view.showToast
import voice.VoiceFeatureService
import voice.VoiceRecordingPhase
import voice.VoiceRecordingReason
import voice.VoiceRecordingState
import voicegesture.InputModePreference
import app.gesture.TouchHitTester as VoiceGestureHitTester
import app.gesture.VoiceInputTarget as VoiceGestureTarget
import domain.VoiceReleaseMode as VoiceInputMode
import app.primaryskill.ActionGate as VoiceTokenController
import java.util.LinkedHashSet
import android.os.Build
import android.view.Gravity
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.cybetor.core.models.skill.SkillDetail
import artifact.ArtifactPayloadTokenService
import app.artifact2.ArtifactSubmission
import app.chat.source.AttachmentOrigin
import app.chat.source.UploadMenuLauncher
import app.theme.ThemedActivity
import app.bottomsheet.SkyBottomSheetConfig
import detail.PanelMenuItem
import app.projectdetail2.VoiceInputTracker
import gesture.VoiceGestureTracker
import app.landemex.LogRegistry as Logger
import app.popup.SkyPopupMenu
import app.projectdetail.ProjectDetailShellMoreMenuCallbacks
import app.projectdetail.actionsFor
import app.projectdetail.buildActionItem
import domain.VoiceReleaseMode as ReleaseMode
import app.primaryskill.shouldStopOnRelease
import app.skill2.SkillNavigator
import submission.SubmissionResultListener
import app.session.SessionProvider
import app.session.VoiceInputTranscript
import app.chat.multiimage2.ProjectDetailMultiImageRoutePayloadBuilder
import kotlinx.coroutines.delay
import com.fenvetra.tiangong.R as ChatR
import com.fenvetra.tiangong.R as UiR
import android.app.Activity
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.artifact2.ArtifactOpenOption
import app.artifact2.CreateWithFileSheetRequest
import app.bottomsheet.SkyBottomSheet
import app.bottomsheet.SkyBottomSheetLayout
import app.chat.input.InputOption
import detailmodel.MenuItem
import app.projectdetail2.ProjectDetailVoiceAnalyticsSnapshot
import input.InputHost
import inputaction.InputActionHost
import app.landemex.LogRegistry
import ui.permission.MicrophonePermissionSheet
import skilllist.SkillList
import app.skill2.SkillAction
import project.skill.SkillResultMapper
import app.skill2.SkillMyDetailResult
import app.skill2.SkillResultType
import taskprogress.TaskProgressController
import textaction.TextDisplayActionHost
import textdisplay.TextDisplayHost
import app.session.VoiceInputPhase
import app.session.VoiceInputRuntimeState
import app.primaryskill.ActionGate as VoiceSession
import domain.VoiceReleaseMode as VoiceStopAction
import primaryskill.VoiceTranscriptionResult as VoiceStopResult
import com.fenvetra.tiangong.R as ColorsR
import com.fenvetra.tiangong.R as StringsR
import com.fenvetra.tiangong.R as UiKitR
import app.projectdetail2.snapshotKey
import androidx.activity.result.ActivityResult
import com.cybetor.core.models.resource.ResourceStatus
import app.primaryskill.ActionGate
import gesture.GestureController
import input.InputOptionViews
import app.chat.input.AltavikInputOptionGroup
import kotlin.jvm.internal.Ref
import page.PageLoadState
import page.PageMode
import app.common.ids.ResourceIds as UiStrings
import app.navigation2.SkillPickerCallbacks
import app.navigation2.FragmentShower
import app.navigation2.ProjectDetailFeedItem
import app.chat.source.SourceAnalytics
import app.session.Session
import app.session.VoiceInputConfig
import app.session.VoiceInputError
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import app.res.ArtifactStrings
import app.res.DrawableIds
import app.projectdetail2.ProjectDetailLowCreditsBannerUiState
import com.cybetor.core.models.add_resource.ResourceUploadConfig
import com.cybetor.core.models.chat.ChatV2MultiImageDetailResult
import com.cybetor.core.models.template_selector.TemplateSelectorConfig
import app.analytics4.FeatureFlags as VoiceInputFeature
import input.InputOptionSheetBinder
import app.chat.input.LlmModelInput
import app.chat.input.ModelSelector
import app.chat.input.AltavikInputTrailingAction
import app.chat.input.TemplateAttachment
import inputkit.OptionSheetDrawables
import domain.VoiceReleaseMode as InputUiState
import app.landemex.LogRegistry as Logs
import theme.ColorRes
import resource.ResourceUploadHost
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import skill.SkillSelectionHost
import app.common.ids.ResourceIds
import taskprogress.TaskProgressAction
import project_detail.task_progress.ui.TaskProgressUiState
import app.template4.TemplateSelectorLauncher
import app.ui.view.showTextToast as showToastText
import app.gesture.VoiceInputTarget
import com.cybetor.core.models.artifact.ArtifactFamilyOpenRequest
import com.altavik.feature.project_detail.common.myworks.ProjectDetailMyWorksBottomSheetFragment
import com.altavik.feature.project_detail.common.tooldetail.ProjectDetailToolDetailBottomSheetFragment
import app.artifact2.ArtifactNavigator
import com.altavik.shared.artifact.internal.download.ArtifactDownloadedFilesBottomSheet
import app.analytics4.LandeMexEmailDraftTarget
import chat.ProtocolChatListener
import chatinput.ChatInputListener
import content.ComposerState
import app.env.EnvironmentResolver
import app.chat.input.AltavikInputAttachment
import app.membership.MemberRole
import app.membership.Navigator2 as MembershipNavigator
import app.membership.MembershipTier
import app.skill2.SkillFileListOpenRequest
import source.AttachmentOriginListener
import app.timeline.ProjectDetailItem
import app.projectdetail.tooldetail.ProjectDetailToolDetailUiState
import app.projectdetail.tooldetail.ToolDetailEffect
import app.landemex.setKeyboardVisible
import app.gesture.ProjectDetailAction as SlideAction
import com.fenvetra.tiangong.R as CommonR
import resources.R as ProjectR
import agentmode.style.AgentModeSheets
import agentmode.style.AgentModeSwitchSheetStyle
import app.artifact2.ArtifactOpenNavigator
import app.landemex.render.ContentUpdateMode
import app.landemex.render.LandeMexContentErrorReason
import app.ralvedor.RuntimeState
import app.knowledge4.KnowledgeMaterialGateway
import app.membership.Navigator2
import app.projectdetail.ProjectRenameDialog
import app.projectdetail.mcp.ProjectDetailMcpEmailDraftChangedHandoff
import app.projectdetail.mcp.ProjectDetailMcpEmailDraftSendHandoff
import app.session.ui.SessionShareDialogs
import app.ui.view.showTextToast
import com.altavik.feature.project_detail.chatv2.mcp_legacy.openExternalUrl
import com.altavik.feature.project_detail.chatv2.report.ChatV2ReportBottomSheetFragment
import com.altavik.feature.project_detail.chatv2.selecttext.ProjectDetailSelectTextBottomSheetFragment
import com.altavik.feature.project_detail.common.source.ui.ProjectDetailSourceBottomSheetFragment
import android.os.Bundle
import android.view.MotionEvent
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.altavik.feature.project_detail.chatv2.outline.PayloadCache
import app.chat.source.SourceController
import app.chat.source.ProjectDetailSourceFileItem
import app.chat.source.toResourceInfo
import app.chat.source.ProjectDetailSourceAttachment
import app.project.ProjectDetailSessionIdentity
import app.analytics4.ChatTrackEvents
import app.analytics4.PptOutlineTrackPayload
import chat.pptoutline.ChatV2PptOutlineDetailPayload
import app.analytics4.ProjectDetailRoutes
import app.analytics4.ProjectDetailViewHolder
import host.HostContext
import chat.pptoutline.PayloadJsonMapper
import primaryskill.VoiceTranscriptionResult
import app.projectdetail.InputBridge
import app.res.AttrIds
import app.landemex.render.ContentOverlay
import app.landemex.render.ContentStateResolver
import app.landemex.render.PageOverlay
import app.userinput.LandeMexRequestUserInputOverlayCallbacks
import taskprogress.TaskProgressToggle
import com.altavik.feature.project_detail.code_native.ProjectDetailAction
import app.projectdetail3.ProjectDetailMyWorksMultiImageResult
import app.projectdetail3.toChatResult
import prewarm.RouteWarmer
import app.primaryskill.toReleaseMode
import app.landemex.render.OverlayFlagsMapper
import app.landemex.render.ScrollDebugFormat

/**
 * Implements the callback interfaces of the shell, the input bar, the source and skill sheets and
 * the chat panels. Many overrides below forward straight to the view model, so the activity mostly
 * routes calls and owns views, launchers and the voice session lifecycle.
 */
class LandeMexProjectDetailActivity : BaseLandeMexActivity(),
    Titled,
    ProjectDetailView,
    ProfileStore,
    SkillFilter,
    ProjectDetailHost,
    SubmissionResultListener,
    InputHost,
    TextDisplayHost,
    InputActionHost,
    TextDisplayActionHost,
    ResourceUploadHost,
    SkillSelectionHost,
    ProtocolChatListener,
    AttachmentOriginListener,
    ChatInputListener {

    companion object {
        /**
         * One decoder and encoder for the multi-image payload and result JSON. With
         * ignoreUnknownKeys, a result that carries fields this class does not declare still
         * decodes instead of throwing.
         */
        val json = Json { ignoreUnknownKeys = true }
    }

    /**
     * Set to the stable id of the item whose generated skill file list was opened most recently.
     */
    var pendingRequest: String? = null
    /**
     * Entry source attached to voice text when it is sent. When this is null, submitVoiceText
     * falls back to defaultEntrySource.
     */
    var entrySource: EntrySource? = null
    /**
     * Start time passed along with voice text in the EntryContext that submitVoiceText builds.
     */
    var voiceInputStartTime: Long = 0
    var isUploadingFile: Boolean = false
    var taskProgressState: TaskProgressUiState? = null
    /**
     * Trimmed origin file id of the skill whose detail screen was opened last, or null when that
     * id was blank. openSkillDetail copies it into pendingSkillId.
     */
    var pendingFileId: String? = null
    /**
     * The skill-repeat sheet currently tracked as the origin sheet. closeSheets and
     * dismissOriginSheet dismiss it through this reference, then clearOriginSheet drops it.
     */
    var originSheet: SkyBottomSheetDialogFragment? = null
    /**
     * Origin file id of the card the repeat sheet was opened for. dismissOriginSheet compares
     * incoming ids against it, so a close request for another card is ignored.
     */
    var originFileId: String? = null
    lateinit var binding: ChatScreenBinding
    /**
     * Becomes true once dismissOriginSheet has closed a matching sheet.
     */
    var originSheetDismissed: Boolean = false
    /**
     * Parsed from the launch intent in onCreate. getRouteProjectId checks isInitialized because it
     * can be called before that has happened.
     */
    lateinit var routeArgs: LandeMexProjectDetailRouteArgs
    /**
     * The two action buttons and their spinners are built inside the repeat sheet's content. They
     * are kept here so updateSaveButtons can lock them after a tap, and clearOriginSheet nulls
     * them together with the sheet.
     */
    var saveAsNewButton: FrameLayout? = null
    /**
     * Bound in onCreate. onBackTapped and onDestroy check isInitialized before they use it.
     */
    lateinit var contentController: LandeMexContentBinder
    var saveButton: FrameLayout? = null
    var saveAsNewProgress: ProgressBar? = null
    var saveProgress: ProgressBar? = null
    var requestUserInputView: RequestUserInputView? = null
    /**
     * Latch for voice analytics: sendVoiceAnalytics reports only while this is false and then sets
     * it. onUpdate and resetVoiceRuntime clear it, so each recording reports one outcome.
     */
    var isSavingTranscript: Boolean = false
    /**
     * While this is true, the repeat sheet's confirm callback does nothing.
     */
    var isNavigating: Boolean = false
    var filePickerLauncher: ActivityResultLauncher<Intent>? = null
    var knowledgePickerLauncher: ActivityResultLauncher<Intent>? = null
    var voiceNotePickerLauncher: ActivityResultLauncher<Intent>? = null
    var resourcePickerLauncher: ActivityResultLauncher<Intent>? = null
    var settingsLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Card and turn the email draft screen was opened for. handleSheetResult reads it once and
     * clears it before checking the returned ids against it.
     */
    var actionHandler: LandeMexEmailDraftTarget? = null
    /**
     * Read by maybeAutoStartVoice: if voice is already active in this state, auto-start is skipped
     * and latched.
     */
    var lastInputState: AltavikInputState? = null
    /**
     * Latch that makes maybeAutoStartVoice act at most once. Some early exits leave it false on
     * purpose so that a later onResume can try again.
     */
    var autoVoiceChecked: Boolean = false
    lateinit var microphonePermissionRequester: PermissionRequester
    /**
     * Created on the first message menu and reused afterwards. onDestroy releases it.
     */
    var chatPanel: ChatPanel? = null
    /**
     * Collection job for the current Session's state and transcripts. startVoiceSession cancels
     * the previous one before it starts a new one, and resetVoiceRuntime cancels it as well.
     */
    var connectJob: Job? = null
    var pollingJob: Job? = null
    /**
     * True from onResume until resetVoiceRuntime. A microphone permission answer is acted on only
     * while this is true.
     */
    var isScreenResumed: Boolean = false
    var isVoiceSending: Boolean = false
    /**
     * Guards handleSlideRelease against running twice for one recording. Cancel paths, completed
     * transcriptions and resetVoiceRuntime clear it.
     */
    var isSlideFinishing: Boolean = false
    /**
     * Token issued by onUpdate for the press that is in progress. Unlike voiceToken,
     * resetVoiceState does not clear it.
     */
    private var currentVoiceToken: VoiceTokenController.Token? = null
    /**
     * Wall-clock time at which startVoiceSession began the session. handleSlideRelease measures
     * how long the press lasted against it.
     */
    var lastVoiceEventTime: Long = 0
    /**
     * This and stateHolder are both obtained with viewModels() for the same class from the
     * activity's store, so they refer to one view model instance.
     */
    val viewModel: LandeMexViewModel by viewModels()
    val inputModePreference: InputModePreference = InputModePreference()
    val timelineController: ProjectDetailEventBus = ProjectDetailEventBus()
    var viewState: LoadState = LoadState.Idle
    var panelState: PanelState = PanelState.Idle
    var shareState: ShareState = ShareState()
    var chatInput: WorkspaceToolState = WorkspaceToolState()
    var voiceInputMode: VoiceInputMode = VoiceInputMode.TRANSCRIBE
    /**
     * Issues a fresh token for every press in onUpdate and runs a send only through runIfFresh
     * with the token captured earlier.
     */
    private val tokenController: VoiceTokenController = VoiceTokenController()
    /**
     * Ordered set: insertion order is kept and duplicate strings are stored once.
     */
    val chatHistory: MutableSet<String> = LinkedHashSet()

    private fun onInputStateChanged(inputState: AltavikInputState) {
        // Every input state change goes through the analytics dedupe in updateAnalyticsKey.
        updateAnalyticsKey(inputState)
    }

    private fun onFilesSelected(origin: ArtifactRequestParser, files: List<UploadFileInfo>) {
        // Picked local files are handed to the source controller together with the origin of the
        // menu that opened the picker.
        viewModel.sourceController.attachUploadFiles(files, origin)
    }

    // The overlay is shown while recording, or while the finger rests on the send target
    private fun updateVoiceOverlay(inputState: AltavikInputState) {
        // While releasing, the overlay stays up only over SEND. Example: releasing over CANCEL
        // hides it, and releasing over SEND keeps it shown.
        val showOverlay = inputState.voiceRecording ||
            (inputState.isVoiceReleasing && inputState.voiceTarget == VoiceGestureTarget.SEND)
        binding.projectDetailVoiceOverlay.isVisible = showOverlay
        // The target is narrowed to SEND, CANCEL or NONE before it reaches the overlay, so any
        // other target value is drawn as NONE.
        binding.projectDetailVoiceOverlay.setTarget(
            when (inputState.voiceTarget) {
                VoiceGestureTarget.SEND -> VoiceGestureTarget.SEND
                VoiceGestureTarget.CANCEL -> VoiceGestureTarget.CANCEL
                else -> VoiceGestureTarget.NONE
            },
        )
    }

    private fun collectVoiceRecordingState() {
        // repeatOnLifecycle(STARTED) stops the collection when the page stops and restarts it on
        // the next start. The overlay is therefore never updated while the page is not visible.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.voiceRecordingState.collect { state ->
                    renderVoiceRecordingState(state)
                }
            }
        }
    }

    private fun onResourcesSelected(origin: ArtifactRequestParser, resources: List<ResourceInfo>) {
        // The second argument is true only for the composer's add button. Resources from any other
        // origin are merged with it set to false.
        viewModel.sourceController.mergeRemoteResources(
            resources,
            origin == ArtifactRequestParser.COMPOSER_ADD_BUTTON,
        )
    }

    private fun requestMicrophoneAndStart() {
        // The current status is checked first, so an already granted permission starts recording
        // without a prompt. Limited and NotRequired are treated the same as Granted.
        when (
            microphonePermissionRequester.checkPermissions(Permission.Microphone).getStatus(Permission.Microphone)
        ) {
            PermissionStatus.Granted, PermissionStatus.Limited, PermissionStatus.NotRequired -> beginVoiceRecording()

            // Statuses that a prompt cannot change go straight to the permanent-denial path, which
            // shows the settings sheet.
            PermissionStatus.PermanentlyDenied,
            PermissionStatus.SettingsRequired,
            -> handleVoicePermissionDenied(true)

            PermissionStatus.Denied -> {
                // The phase is set before the prompt appears. isWaitingForPermission reads it,
                // handleSlideRelease waits on it, and renderVoiceRecordingState hides the overlay
                // while it lasts.
                viewModel.updateVoiceRecordingState(
                    VoiceRecordingState(VoiceRecordingPhase.REQUESTING_PERMISSION, VoiceRecordingReason.UNKNOWN),
                )
                // The answer returns asynchronously through onMicrophonePermissionResult, which
                // may find the page already paused or finishing.
                microphonePermissionRequester.requestPermissions(arrayOf(Permission.Microphone)) { result ->
                    onMicrophonePermissionResult(result)
                }
            }
        }
    }

    private fun clearOriginSheet() {
        // Only drops the references and never dismisses anything. Callers that need the sheet
        // closed call dismiss before this.
        originSheet = null
        originFileId = null
        saveAsNewButton = null
        saveButton = null
        saveAsNewProgress = null
        saveProgress = null
    }

    private fun onVoiceNotesSelected(origin: ArtifactRequestParser, tasks: List<VoiceNoteTask>) {
        // Voice notes become ResourceInfo through toResourceInfo and are synced to the session.
        // The add-button flag is derived the same way as for remote resources.
        val sourceController = viewModel.sourceController
        sourceController.syncResourcesToSession(
            tasks.map { task -> toResourceInfo(task) },
            origin == ArtifactRequestParser.COMPOSER_ADD_BUTTON,
        )
    }

    private fun onMicrophonePermissionResult(result: PermissionResult) {
        // A late answer that arrives after the page paused or began finishing starts no recording.
        // It only clears the token and the picker flag through resetVoiceState.
        if (!isFinishing && isScreenResumed) {
            when (result.getStatus(Permission.Microphone)) {
                PermissionStatus.Granted, PermissionStatus.Limited, PermissionStatus.NotRequired -> beginVoiceRecording()

                PermissionStatus.PermanentlyDenied,
                PermissionStatus.SettingsRequired,
                -> handleVoicePermissionDenied(true)

                // A plain denial, which may be asked again later, shows only a toast and no
                // settings sheet.
                PermissionStatus.Denied -> handleVoicePermissionDenied(false)
            }
            return
        }
        resetVoiceState()
    }

    private fun onUploadMenuSelected(origin: ArtifactRequestParser, menu: ResourceUploadMenu) {
        // Selecting an upload menu entry only records the add-menu click through
        // submitResourceUpload.
        submitResourceUpload(origin, menu)
    }

    private fun dismissOriginSheet(originFileId: String) {
        // Ids are compared exactly. Example: if the sheet was opened for "f1", a close request for
        // "f2" leaves it open.
        if (this.originFileId != originFileId) {
            return
        }
        // The flag is set before dismiss and before the references are cleared.
        originSheetDismissed = true
        originSheet?.dismiss()
        clearOriginSheet()
    }

    private fun onExtraMenuSelected(origin: ArtifactRequestParser, menu: ResourceUploadMenu) {
        // Only KNOWLEDGE and MCP_TOOLS have their own handling here; every other menu entry is
        // ignored.
        when (menu) {
            ResourceUploadMenu.KNOWLEDGE -> pickResources(origin)
            // Posted to the root view, so the MCP tools route opens after the upload sheet's
            // callback has returned.
            ResourceUploadMenu.MCP_TOOLS -> binding.root.post { showMcpToolsPanel(false) }
            else -> Unit
        }
    }

    private fun copyToClipboard(text: String) {
        // A payload over the guard's limit is refused before the clipboard service is touched. The
        // log line records only the text length, never the text itself.
        if (!ClipboardPayloadGuard.isWithinLimit(text)) {
            // Logging uses the same gate throughout this class: the registry must be enabled or
            // forced and have at least one sink, and then every sink receives the same line.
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
        // setPrimaryClip can throw. A SecurityException and any other RuntimeException both end in
        // the copy-failed toast, but only the runtime case logs the length.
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
        // Hit testing only happens while the overlay is visible. Both the point and the target
        // bounds are in screen coordinates, so a hidden overlay always gives NONE.
        if (binding.projectDetailVoiceOverlay.isVisible) {
            return VoiceGestureHitTester.hitTest(
                xOnScreen,
                yOnScreen,
                binding.projectDetailVoiceOverlay.getTargetBoundsOnScreen(),
            )
        }
        return VoiceGestureTarget.NONE
    }

    // Preferred input mode is remembered per user and per page scene (this page is "code_native")
    private fun inputModeKey(): InputModePreference.Key {
        // The key pairs the current user id with the page scene. When no account service or no
        // current user is found, the user id is an empty string.
        return InputModePreference.Key(
            TheRouter.get(AccountService::class.java)?.currentUser()?.userId ?: "",
            "code_native",
        )
    }

    private fun isVoiceEnabled(): Boolean {
        val voiceFeature = TheRouter.get(VoiceFeatureService::class.java)
        // Voice counts as enabled only when the service is registered and reports itself enabled.
        // A missing service means disabled.
        return voiceFeature != null && voiceFeature.isEnabled()
    }

    private fun attachedFileIds(): List<String> {
        // Blank ids are dropped. Example: files with ids "a", "" and " " give ["a"].
        return viewModel.sourceController.state.value.files
            .map { it.fileId }
            .filter { !it.isBlank() }
    }

    // Runs once: starts voice input on entry when the route asks for it and voice was the last used mode
    private fun maybeAutoStartVoice() {
        // Exits that set autoVoiceChecked end the check for good. Returning without setting it,
        // when the view model cannot start yet or voice is disabled, leaves the check for a later
        // onResume.
        if (autoVoiceChecked) {
            return
        }
        if (!autoStartVoice || lastInputState?.isVoiceActive == true) {
            autoVoiceChecked = true
            return
        }
        // Not latched: a view model that is not ready yet can be retried on the next onResume.
        if (!viewModel.canAutoStartVoice()) {
            return
        }
        if (inputModePreference.preferredMode(inputModeKey()) != InputModePreference.Mode.VOICE) {
            autoVoiceChecked = true
            return
        }
        // When voice is disabled the latch stays open, so the check runs again on every resume.
        if (isVoiceEnabled()) {
            // The voice entry is captured before focus is cleared, so the mode and origin reflect
            // the composer as it was.
            val voiceEntry = binding.projectDetailInput.captureVoiceEntry()
            binding.projectDetailInput.clearInputFocus()
            viewModel.startAutoVoiceInput(voiceEntry.mode, voiceEntry.origin)
            autoVoiceChecked = true
        }
    }

    // Only the result of the still-current recording token is sent
    private fun submitVoiceText(token: VoiceTokenController.Token, voiceText: String) {
        tokenController.runIfFresh(token) {
            // Inside the fresh-token block, the analytics result is reported first, the overlay
            // and recording are closed next, and the text is sent last. A stale token runs none of
            // these steps.
            reportVoiceResult("success", voiceText.length, "")
            // Resets the mode so that the next recording starts in TRANSCRIBE.
            voiceInputMode = VoiceInputMode.TRANSCRIBE
            binding.projectDetailVoiceOverlay.isVisible = false
            viewModel.finishVoiceRecording()
            isVoiceSending = false
            viewModel.sendVoiceText(
                voiceText,
                EntryContext(entrySource ?: defaultEntrySource(), voiceInputStartTime),
            )
        }
    }

    private fun updateSaveButtons(saveAsNew: Boolean) {
        // Both buttons are disabled whichever one was tapped, so the sheet takes no second choice
        // while the request runs.
        saveAsNewButton?.isEnabled = false
        saveButton?.isEnabled = false
        // The tapped button is dimmed less and shows its spinner. Example: saveAsNew = true gives
        // save-as-new alpha 0.65 with its spinner and overwrite alpha 0.45 with none.
        saveAsNewButton?.alpha = if (saveAsNew) 0.65f else 0.45f
        saveButton?.alpha = if (!saveAsNew) 0.65f else 0.45f
        saveAsNewProgress?.isVisible = saveAsNew
        saveProgress?.isVisible = !saveAsNew
    }

    private fun hasUsableNetwork(): Boolean {
        // With no connectivity service at all, the network is assumed to be usable.
        val connectivityManager = getSystemService(ConnectivityManager::class.java) ?: return true
        val activeNetwork = connectivityManager.activeNetwork ?: return isNetworkReachableFallback()
        val networkCapabilities =
            connectivityManager.getNetworkCapabilities(activeNetwork) ?: return isNetworkReachableFallback()
        // Both capabilities are needed. Example: a network with INTERNET but not VALIDATED, such
        // as one behind a sign-in portal, falls through to the legacy check.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        ) {
            return true
        }
        return isNetworkReachableFallback()
    }

    /**
     * Last content-panel overlay pushed by updateContentStatus. renderState and renderLowCredits
     * read it.
     */
    private var feedSource: ContentOverlay = ContentOverlay.Loading

    // 左右进度条
    private var leadingProgress: ProgressBar? = null

    /**
     * Read only by the repeat sheet's loading check, where a visible leading or trailing bar makes
     * the sheet report that it is loading.
     */
    private var trailingProgress: ProgressBar? = null

    // ===== 导航 Launcher =====
    private lateinit var multiImageDetailLauncher: ActivityResultLauncher<Intent>

    /**
     * Opens the skill detail screen. Its result goes through handleResourceResult to
     * handleSkillDetailResult.
     */
    private lateinit var skillDetailLauncher: ActivityResultLauncher<Intent>

    /**
     * Holds the press duration measured at release, not a start time. sendVoiceAnalytics sends it
     * as the duration of the transcribe result.
     */
    private var sessionStartMs: Long = 0

    // ===== Voice 状态 =====
    private var lastTranscript: VoiceInputTranscript? = null

    /**
     * Records which input type, voice or keyboard, was used, together with an analytics snapshot.
     */
    private val attachmentTracker = VoiceGestureTracker()

    /**
     * Trimmed action tokens that have already been dispatched. Each token is dispatched at most
     * once while this activity lives.
     */
    private val pendingTasks: MutableSet<String> = mutableSetOf()

    // ===== 上传流程 =====

    private fun pickResources(origin: AttachmentOrigin) {
        val store = viewModel.resourceContext.materialResourceStore
        // The keyboard is hidden before the picker opens.
        setKeyboardVisible(false)
        // The picked resources take the same add-button flag as other resources.
        val launched = UploadMenuLauncher.showSessionPicker(
            this, store, getString(ChatR.string.upload_from_source),
            viewModel.sessionInfo.sessionId
        ) { resources ->
            onResourcesSelected(origin, resources.orEmpty().filterIsInstance<ResourceInfo>())
        }
        // A false return means no picker could be shown, and a toast says so.
        if (!launched) showToast(UiR.string.no_upload_method)
    }

    // ===== 语音输入 =====

    /**
     * 语音采集前置检查，就绪则开始采集并返回 true。
     */
    private fun startVoiceCapture(): Boolean {
        // 1. 前置条件不满足 → 直接放弃
        if (!canUseVoiceInput()) {
            return false
        }

        // 2. 语音服务未就绪 → 交由 ViewModel 处理
        val sc = TheRouter.get(SessionProvider::class.java)
        // A missing or unready SessionProvider makes the view model reconnect voice, and no
        // capture starts.
        if (sc == null || !sc.isReady()) {
            viewModel.reconnectVoice()
            return false
        }

        // 3. 取触点位置并结束触摸，记录语音输入后交给 ViewModel
        val ic = binding.inputView
        // The touch target is read before stopTouch ends the touch, so the selection covers the
        // range from the touch that started voice input.
        val touchTarget = ic.getTouchTarget()
        ic.stopTouch()
        attachmentTracker.onInputStarted(buildVoiceAnalyticsSnapshot(), VoiceGestureTracker.InputType.VOICE)
        // Start and end of the touch target become the view model's selection, where the voice
        // text will go.
        viewModel.setSelection(touchTarget.start, touchTarget.end)
        return true
    }

    // ===== 同步 UI =====

    private fun updateVoiceUiInternal() {
        // Thin forwarder used by the runnable that onVoiceTranscript posts.
        updateVoiceUi()
    }

    // ===== 松手处理 =====

    private fun handleSlideRelease(releaseMode: ReleaseMode, stopRequested: Boolean) {
        // The picker flag is cleared even when a release is already being handled, so the shell's
        // isPressToSpeakPanelVisible reports the panel as hidden right away.
        chatPickerActive = false
        if (isSlideFinishing) return
        isSlideFinishing = true
        // Press length in milliseconds, clamped at zero in case the clock moved back. Example: a
        // session started at 1000 and released at 4500 gives 3500.
        val elapsed = (System.currentTimeMillis() - lastVoiceEventTime).coerceAtLeast(0L)
        sessionStartMs = elapsed

        // Runs in lifecycleScope and is cancelled if the activity is destroyed while it waits.
        lifecycleScope.launch {
            // 等待权限确认完成
            while (isWaitingForPermission) delay(200)

            // pendingOrigin is the session that startVoiceSession opened. Without one there is
            // nothing to stop, so only the start job is cleared and the guard is released.
            val sc = pendingOrigin
            if (sc == null) {
                socketRetryJob?.cancel()
                socketRetryJob = null
                isSlideFinishing = false
                return@launch
            }

            // 判断松手是否取消
            if (shouldStopOnRelease(
                releaseMode,
                stopRequested,
                sc.state.value.phase,
                hasStartedListening,
                lastTranscript != null
            )) {
                // Cancel path: the token is cleared, the session is released, the editor is reset
                // and a slide_cancel gesture event is sent. The finishing guard is then released.
                voiceStopAction = ReleaseMode.CANCEL
                resetVoiceState()
                sc.release()
                viewModel.resetEditor()
                // Uses the stored snapshot when one exists; otherwise a fresh one is built from
                // the current input state.
                val snapshot = snapshot ?: buildVoiceAnalyticsSnapshot()
                VoiceInputTracker.voiceGestureResultEvent(
                    snapshot, "slide_cancel", elapsed
                ).send()
                isSlideFinishing = false
            } else {
                // The chosen mode is stored in voiceStopAction for handleVoiceRuntimeState. The
                // session is made inactive instead of being released, so a pending transcription
                // can still arrive.
                voiceStopAction = releaseMode
                // Stops capture while keeping the session, so recognition already in progress can
                // still finish.
                sc.updateActive(false)

                // 控制异步转写结果是否自动发送
                viewModel.setKeepSendTarget(releaseMode == ReleaseMode.SEND)

                val snapshot = snapshot ?: buildVoiceAnalyticsSnapshot()
                VoiceInputTracker.voiceGestureResultEvent(snapshot, gestureEventName(releaseMode), elapsed).send()

                // SEND with a final transcript already present submits it at once. Without one,
                // sending waits for handleVoiceRuntimeState, which submits the current voice text
                // when the session reaches IDLE with auto-send on.
                if (releaseMode == ReleaseMode.SEND) {
                    // When the transcript is not final yet, the finishing guard stays set and this
                    // path sends nothing.
                    if (lastTranscript?.isFinal == true) {
                        submitVoiceToken(voiceToken, lastTranscript?.text ?: "")
                    }
                } else {
                    // For transcribe modes the token is cleared first, so a later SEND path cannot
                    // post this recording's text.
                    resetVoiceState()
                    // With a final transcript, the text becomes editor input right away and the
                    // finishing guard is released. Otherwise the final transcript that arrives
                    // later in onVoiceTranscript does both.
                    if (lastTranscript?.isFinal == true) {
                        val input = viewModel.buildTextInput(lastTranscript?.text ?: "")
                        onTranscriptReceived(input)
                        isSlideFinishing = false
                    }
                }
            }

            // Reached by every path except the early return above, which cancels the retry job on
            // its own.
            socketRetryJob?.cancel()
            socketRetryJob = null
        }
    }

    // ===== ⋯ 弹窗 =====

    private fun showActionPopup(anchor: View) {
        // Shows nothing unless the UI state, its top bar and the bar's action state all exist.
        val ui = viewModel.uiStateFlow.value ?: return
        val topBarState = ui.topBar ?: return
        val actionState = topBarState.actionState ?: return
        // Each callback goes straight to a view model handler. buildActionItem attaches the
        // matching one to each action that actionsFor returns.
        val callbacks = ProjectDetailShellMoreMenuCallbacks(viewModel::onMoreFavoriteClick, viewModel::onMoreShareClick, viewModel::onMoreDownloadListClick, viewModel::onMoreSourceClick, viewModel::onMoreRenameClick, viewModel::onMoreDeleteClick)
        // 弹窗尺寸
        val popupWidth = resources.getDimensionPixelSize(UiR.dimen.popup_width)
        val popupHeight = resources.getDimensionPixelSize(UiR.dimen.popup_height_single)
        val menuItemHeight = resources.getDimensionPixelSize(UiR.dimen.item_height32)
        val popupBg = UiR.drawable.bg_morechat_default_white
        // Worked example of the conversion below: at density 3.0, 240 px gives 80 dp and 241 px
        // gives 80 as well, because toInt truncates.
        SkyPopupMenu.show(
            anchor = anchor,
            items = actionsFor(actionState).map {
                it.buildActionItem(this, callbacks)
            },
            gravity = Gravity.END,
            // The menu takes its sizes in dp, so the pixel dimensions are converted back.
            minWidthDp = (popupWidth / resources.displayMetrics.density).toInt(),
            itemHeightDp = (menuItemHeight / resources.displayMetrics.density).toInt(),
            backgroundResId = popupBg
        )
    }

    // ===== 多图详情 =====

    private fun openMultiImageDetail(args: ChatV2MultiImageDetailArgs): Boolean {
        // The payload can carry a service token, the serializable args, and JSON produced by
        // serializePayload. A failing token service is logged and yields no token.
        val routePayload = ProjectDetailMultiImageRoutePayloadBuilder.createPayload(
            args, {
                runCatching {
                    TheRouter.get(ArtifactPayloadTokenService::class.java)?.createPayloadToken(args)
                }.onFailure { throwable ->
                    if ((Logger.isEnabled() || Logger.forceEnabled) && Logger.sinks().isNotEmpty()) {
                        val message = "event=code_native_payload_token_failed images=${args.images.size}"
                        for (sink in Logger.sinks()) {
                            sink.warn("chat.project.detail.multi_image", message, throwable)
                        }
                    }
                }.getOrNull()
            }, this::serializePayload
        )
        // Building the intent can throw. The failure is logged with the image count only and
        // leaves intent null.
        val intent = runCatching {
            TheRouter.build("/artifact/design/multi_image_detail").apply {
                // Only the parts of the payload that are present are added as extras.
                routePayload.token?.let { token -> withString("payload_token", token) }
                routePayload.bean?.let { bean -> withSerializable("chat_v2_multi_image_detail_args", bean) }
                routePayload.json?.let { json -> withString("payload_json", json) }
            }.createIntent(this)
        }.onFailure { throwable ->
            if ((Logger.isEnabled() || Logger.forceEnabled) && Logger.sinks().isNotEmpty()) {
                val message = "event=code_native_create_intent_failed images=${args.images.size}"
                for (sink in Logger.sinks()) {
                    sink.warn("chat.project.detail.multi_image", message, throwable)
                }
            }
        }.getOrNull()
        // Returning false tells the caller that the detail screen did not open.
        if (intent == null) {
            showToast(UiR.string.artifact_multi_image_detail_entry_error)
            return false
        }
        multiImageDetailLauncher.launch(intent)
        return true
    }

    // ===== Skill 详情 =====

    private fun handleArtifactFamilyResult(resultCode: Int, data: Intent?) {
        // Only a successful result that carries data is handled. Cancellations are dropped
        // silently.
        if (resultCode != RESULT_OK || data == null) return
        // API 33 and later use the typed getSerializableExtra. Older versions use the deprecated
        // untyped call with a safe cast, so a value of the wrong type becomes null.
        val action = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            data.getSerializableExtra("artifact_family_action_request", ArtifactSubmission::class.java)
        } else {
            @Suppress("DEPRECATION")
            data.getSerializableExtra("artifact_family_action_request") as? ArtifactSubmission
        } ?: return
        // Actions meant for another session are dropped before the token check.
        if (!viewModel.acceptsFamilyAction(action)) return
        // Trimming makes "  t1 " and "t1" the same key.
        val key = action.actionToken.trim()
        // A blank key is never dispatched. add returns false for a key already seen, so a repeated
        // action with the same token is ignored.
        if (key.isNotBlank() && pendingTasks.add(key)) {
            // dispatchFamilyAction returning false means the request was not taken, and the user
            // is told a request is already streaming.
            if (!viewModel.dispatchFamilyAction(action)) showToast(UiR.string.artifact_family_repeat_request_streaming)
        }
    }

    private fun openSkillDetail(skill: SkillDetail, entrySource: String) {
        // resolveProjectId may give null. orEmpty turns that into "", and the log reports
        // project_id_present=false in that case.
        val pid = routeArgs.resolveProjectId().orEmpty()
        if ((Logger.isEnabled() || Logger.forceEnabled) && Logger.sinks().isNotEmpty()) {
            val message = "event=skill_detail_entry skill_id=${skill.skillId}" +
                " origin_file_id=${skill.originFileId} is_added=${skill.isAdded}" +
                " project_id=$pid project_id_present=${pid.isNotBlank()}" +
                " session_id=${routeArgs.sessionId} entry_source=$entrySource"
            for (sink in Logger.sinks()) {
                sink.info("chat.project.detail.code_native.vm", message, null)
            }
        }
        // runCatching covers a router lookup that throws as well as one that returns null; both
        // end in the failure toast.
        val nav = runCatching { TheRouter.get(SkillNavigator::class.java) }.getOrNull() ?: run {
            showToast(ChatR.string.artifact_png_save_failed)
            return
        }
        // A blank entry source is sent as "unknown". A null intent ends in the same failure toast.
        val intent = nav.createMySkillDetailIntent(
            this,
            skill,
            true,
            pid,
            entrySource.ifBlank { "unknown" }
        ) ?: run {
            showToast(ChatR.string.artifact_png_save_failed)
            return
        }
        // A blank or whitespace-only origin file id is stored as null, not as an empty id.
        pendingFileId = skill.originFileId.trim().ifBlank { null }
        // Remembered for handleSkillDetailResult, which uses it once and then clears it.
        pendingSkillId = pendingFileId
        // Both ids are set before launch, so they are ready when the result callback runs.
        skillDetailLauncher.launch(intent)
    }

    // ===== 菜单面板回调 =====

    private fun onMenuItemsChanged(item: ProjectDetailAction.ShowMenuPanel, menuItems: List<PanelMenuItem>) {
        // Menu list changes are reported under the panel id of the event that opened the panel.
        viewModel.updateMenuItems(item.panelId, menuItems)
    }

    private fun onMenuItemClicked(item: ProjectDetailAction.ShowMenuPanel, clicked: PanelMenuItem, menuItems: List<PanelMenuItem>) {
        // The click is passed on with the full current list, so the view model sees the clicked
        // item in context.
        viewModel.onMenuItemClicked(item.panelId, menuItems, clicked)
    }

    // ===== Skill 重复确认弹窗 =====

    private fun configureSkillRepeatSheet(item: ProjectDetailAction.ShowSkillRepeatConfirm, sheet: SkyBottomSheetConfig) {
        // The skill name fills the format argument of the confirm title.
        val title = getString(ChatR.string.skill_repeat_confirm, item.skillName)
        sheet.setTitle(title)
        // The loading check is evaluated by the sheet whenever it asks, so it reflects the
        // spinners at that moment.
        sheet.setShowCancel(true)
        // 任一进度条可见时视为加载中
        sheet.setLoadingCheck {
            leadingProgress?.visibility == View.VISIBLE || trailingProgress?.visibility == View.VISIBLE
        }
        sheet.setOnConfirm {
            // The confirm action is ignored while navigation is in progress.
            if (!isNavigating) {
                viewModel.confirmSkillRepeat(item.skillKey)
            }
        }
        // The factory runs each time the sheet builds its content, and each run creates new
        // buttons whose references replace the stored ones.
        sheet.setContentFactory { context, container -> skillRepeatConfirmContent(item)(context, container) }
    }

    /**
     * Voice analytics snapshot reused across the events of one recording when present.
     * resetVoiceRuntime does not clear it.
     */
    private var snapshot: ProjectDetailVoiceAnalyticsSnapshot? = null

    /**
     * Skill whose generated file list screen is open. handleSkillListResult takes it once and
     * clears it.
     */
    private var pendingSkillEntry: SkillList.Entry? = null

    /**
     * Origin file id of the skill whose detail screen is open, read once by
     * handleSkillDetailResult.
     */
    private var pendingSkillId: String? = null

    private var overwriteButton: FrameLayout? = null

    private var primaryButtonFrame: FrameLayout? = null

    private var overwriteProgress: ProgressBar? = null

    /**
     * Built in onCreate. Every use checks isInitialized, so calls that arrive earlier do nothing.
     */
    private lateinit var taskProgressController: ProjectDetailTaskProgressController

    private var initialized = false

    /**
     * Job tied to the current press. onUpdate and a permission denial cancel it.
     */
    private var voiceJob: Job? = null

    /**
     * Set when recording begins and cleared when the permission is denied.
     */
    private var voiceStarted = false

    private var voiceRequested = false

    /**
     * Becomes true once the session reports LISTENING or RECOGNIZING. shouldStopOnRelease receives
     * it when deciding whether a release cancels.
     */
    private var hasStartedListening = false

    /**
     * Token of the recording in progress. It is captured into local values before posting so that
     * a later reset does not change which recording a post belongs to.
     */
    private var voiceToken: VoiceSession.Token? = null

    /**
     * How the last release ended. handleVoiceRuntimeState sends on IDLE only when this is SEND.
     */
    private var voiceStopAction: VoiceStopAction? = null

    /**
     * Builds a closure that binds the sheet request, so only the chosen option is needed when it
     * is called.
     */
    private fun artifactOptionSelectedHandler(
        action: ProjectDetailAction.OpenCreateWithFileSheet,
    ): (ArtifactOpenOption) -> Unit = { option ->
        viewModel.onArtifactOptionSelected(action.request, option)
    }

    private fun handleSkillOption(group: AltavikInputOptionGroup, selectedOption: InputOption?) {
        // A group with no options opens nothing.
        if (group.options.isEmpty()) return

        // Either PPT key opens the combined PPT sheet, which shows both PPT groups together.
        if (group.key == "ppt_mode" || group.key == "ppt_page_count") {
            showPptOptionSheet()
            return
        }
        // Either video key opens the combined sheet for ratio and duration.
        if (group.key == "video_duration" || group.key == "video_ratio") {
            showPrimarySkillOptions()
            return
        }

        // Other sheets are closed first, so only one sheet is open. The tag is the same one
        // updateOptionSheet and closeSheets look up.
        closeSheets()
        val sheetTag = "LandeMexPrimarySkillOptionSheet"
        // Declared before show so that the header and option callbacks, which run later, can
        // dismiss the fragment that show returns.
        var sheet: SkyBottomSheetDialogFragment? = null
        sheet = SkyBottomSheet.show(supportFragmentManager, sheetTag) {
            setHeader { ctx, container ->
                hideToolbarState(container)
                InputOptionViews.createHeader(
                    ctx,
                    InputOptionViews.groupTitle(ctx, group),
                    InputOptionViews.defaultMargins(),
                ) {
                    sheet?.dismiss()
                }
            }
            setContent { ctx, container ->
                hideToolbarState(container)
                InputOptionViews.createOptionList(
                    ctx,
                    group,
                    selectedOption,
                    InputOptionViews.defaultMargins(),
                ) { selectedGroup, option ->
                    viewModel.selectPrimarySkillOption(selectedGroup, option)
                    // Picking an option in this single-group sheet closes it right away.
                    sheet?.dismiss()
                }
            }
        }
    }

    private fun skillRepeatConfirmContent(
        action: ProjectDetailAction.ShowSkillRepeatConfirm,
    ): (Context, SkyBottomSheetLayout) -> View = { ctx, _ ->
        LinearLayout(ctx).apply {
            // Vertical layout with the title on top and a row holding the two action buttons
            // beneath.
            orientation = LinearLayout.VERTICAL
            val hp = resources.getDimensionPixelSize(UiKitR.dimen.sheet_padding_horizontal)
            val vp = resources.getDimensionPixelSize(UiKitR.dimen.sheet_padding_top)
            setPadding(hp, vp, hp, resources.getDimensionPixelSize(UiKitR.dimen.sheet_padding_bottom))

            TextView(ctx).apply {
                text = getString(StringsR.string.skill_repeat_confirm_title, action.skillName)
                setTextColor(getColor(ColorsR.color.sheet_title_text))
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

                // The secondary button saves as new through retryItem. The primary button
                // overwrites through onItemRetried. Both first lock the buttons through
                // updateSaveButtons.
                val (saveNewFrame, saveNewBar) = createActionButton(
                    getString(StringsR.string.skill_repeat_save_as_new),
                    isPrimary = false,
                ) {
                    updateSaveButtons(true)
                    viewModel.retryItem(action.item)
                }

                val (retryFrame, retryBar) = createActionButton(
                    getString(StringsR.string.skill_repeat_overwrite),
                    isPrimary = true,
                ) {
                    updateSaveButtons(false)
                    viewModel.onItemRetried(action.item)
                }

                // Stored so that updateSaveButtons and clearOriginSheet reach the buttons of the
                // sheet shown most recently.
                saveAsNewButton = saveNewFrame
                saveAsNewProgress = saveNewBar
                saveButton = retryFrame
                saveProgress = retryBar

                // Save-as-new is added first, so it sits at the start of the row.
                addView(saveNewFrame)
                (retryFrame.layoutParams as LinearLayout.LayoutParams).let { params ->
                    params.marginStart = buttonGap
                    // Only the second button gets a start margin, which leaves one gap between the
                    // pair.
                    retryFrame.layoutParams = params
                }
                addView(retryFrame)
            }.also { addView(it) }
        }
    }

    private fun handleMultiImageResult(resultCode: Int, data: Intent?) {
        // Results other than OK are ignored without a log.
        if (resultCode == Activity.RESULT_OK) {
            val result = readMultiImageDetailResult(data)
            if (result != null) {
                viewModel.onMultiImageResult(result)
                return
            }
            // An OK result that decoded to nothing is logged with hasData only.
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val message = "event=code_native_result_decode_empty hasData=${data != null}"
                for (logger in LogRegistry.loggers) {
                    logger.warn("chat.project.detail.multi_image", message, null)
                }
            }
        }
    }

    private fun handleSkillDetailResult(resultCode: Int, data: Intent?) {
        val navigator = runCatching { TheRouter.get(SkillNavigator::class.java) }.getOrNull()
        // A missing navigator or an unparsed result becomes a default SkillMyDetailResult. Its
        // action then decides what follows, and the view model may do nothing.
        val detailResult = navigator?.parseTrySkillResult(resultCode, data) ?: SkillMyDetailResult()
        // The skill id remembered when the detail screen was opened is used only once.
        val skillId = pendingSkillId
        // Cleared before the decision is made, so a second result cannot reuse the same id.
        pendingSkillId = null
        val decision = SkillResultMapper.toDecision(detailResult, skillId)
        // Use selects the resolved skill. Added, Updated and Deleted refresh it by origin file id.
        // Each does nothing when the mapper gives null.
        when (detailResult.action) {
            SkillResultType.Use -> {
                val detail = decision.skillToSelect
                if (detail != null) {
                    viewModel.useSkill(detail)
                }
            }

            SkillResultType.Added, SkillResultType.Updated, SkillResultType.Deleted -> {
                val changedSkillId = decision.refreshOriginFileId
                if (changedSkillId != null) {
                    viewModel.refreshSkill(changedSkillId)
                }
            }

            SkillResultType.None -> Unit
        }
    }

    private fun handleSkillListResult(resultCode: Int, data: Intent?) {
        // Acts only when a skill file list was opened through openGeneratedSkillFileList.
        val entry = pendingSkillEntry
        if (entry != null) {
            // Cleared before parsing, so a repeated result finds no entry and does nothing.
            pendingSkillEntry = null
            val navigator = runCatching { TheRouter.get(SkillNavigator::class.java) }.getOrNull()
            // A missing navigator is treated as NoneAction, the same as no choice.
            when (navigator?.parseResult(resultCode, data)) {
                is SkillAction.TrySkillAction -> viewModel.trySkill(entry.skill)
                is SkillAction.AddSkillAction -> viewModel.addSkill(entry.skill)
                else -> Unit
            }
        }
    }

    private fun handleVoicePermissionDenied(permanent: Boolean) {
        // The snapshot is built before any voice state is reset, so it describes the attempt that
        // was denied.
        val voiceSnapshot = snapshot ?: buildVoiceAnalyticsSnapshot()
        voiceStarted = false
        voiceRequested = false
        voiceJob?.cancel()
        voiceJob = null
        // Clears the token and picker flag, so the rest of the press flow finds no recording to
        // finish.
        resetVoiceState()
        viewModel.onVoicePermissionDenied(permanent)
        // Goes through the once-per-recording latch, so an earlier outcome from the same press
        // takes precedence.
        sendVoiceAnalytics(voiceSnapshot, "permission_denied", 0, "permission_denied")
        // A permanent denial opens the microphone permission sheet, and its callback shows the
        // same toast as a plain denial.
        if (permanent) {
            MicrophonePermissionSheet.show(supportFragmentManager) {
                showToast(StringsR.string.voice_permission_denied)
            }
            return
        }
        showToast(StringsR.string.voice_permission_denied)
    }

    /**
     * Builds a closure that binds the originating action, so the menu only needs to pass the
     * clicked item and the list.
     */
    private fun actionMenuClickHandler(
        action: ProjectDetailAction.ShowUserMessageMenu,
    ): (MenuItem, List<MenuItem>) -> Unit = { clicked, menuItems ->
        viewModel.showActionMenu(action.action, menuItems, clicked)
    }

    /**
     * Same idea as the click handler, for the menu-shown callback.
     */
    private fun actionMenuShownHandler(
        action: ProjectDetailAction.ShowUserMessageMenu,
    ): (List<MenuItem>) -> Unit = { menuItems ->
        viewModel.onActionMenuShown(action.action, menuItems)
    }

    private fun showPptOptionSheet() {
        // Nothing opens without a current input state.
        val inputState = viewModel.uiStateFlow.value?.input?.inputState ?: return
        val optionGroups = inputState.primarySkillOptions
        val pptModeGroup = optionGroups.firstOrNull { it.key == "ppt_mode" }
        val pageCountGroup = optionGroups.firstOrNull { it.key == "ppt_page_count" }
        // One PPT group is enough to open the sheet. Example: only "ppt_mode" present still opens
        // it with that group.
        if (pptModeGroup == null && pageCountGroup == null) return

        // Other sheets close first, and this sheet reuses the option sheet tag so
        // updateOptionSheet can find it.
        closeSheets()
        var sheet: SkyBottomSheetDialogFragment? = null
        sheet = SkyBottomSheet.show(supportFragmentManager, "LandeMexPrimarySkillOptionSheet") {
            setHeader { ctx, container ->
                hideToolbarState(container)
                InputOptionViews.createHeader(
                    ctx,
                    InputOptionViews.pptOptionsTitle(ctx),
                    InputOptionViews.defaultMargins(),
                ) {
                    sheet?.dismiss()
                }
            }
            setContent { ctx, container ->
                hideToolbarState(container)
                // A selection leaves the sheet open; only the header's close action dismisses it.
                InputOptionViews.createPptOptionList(
                    ctx,
                    optionGroups,
                    inputState,
                    InputOptionViews.defaultMargins(),
                ) { selectedGroup, option ->
                    viewModel.selectPrimarySkillOption(selectedGroup, option)
                }
            }
        }
    }

    /**
     * Returns false so it can serve directly as the result of a boolean callback.
     */
    private fun showUnavailableToast(): Boolean {
        showToast(StringsR.string.action_unavailable)
        return false
    }

    private fun handleVoiceRuntimeState(runtimeState: VoiceInputRuntimeState) {
        // Either phase shows that audio was being processed. shouldStopOnRelease takes that into
        // account.
        if (runtimeState.phase == VoiceInputPhase.LISTENING || runtimeState.phase == VoiceInputPhase.RECOGNIZING) {
            hasStartedListening = true
        }
        // IDLE after a SEND release with auto-send on is the moment the pending send happens.
        if (runtimeState.phase == VoiceInputPhase.IDLE) {
            val inputState = viewModel.uiStateFlow.value?.input?.inputState
            if (inputState != null && inputState.isVoiceAutoSend && voiceStopAction == VoiceStopAction.SEND) {
                val voiceText = viewModel.currentVoiceText()
                if (!voiceText.isNullOrBlank()) {
                    // The token is captured before posting, so the post sends for the recording
                    // that was in progress even if a new press issues a new token meanwhile.
                    val token = voiceToken
                    binding.inputView.post { submitVoiceToken(token, voiceText) }
                    return
                }
                // Nothing was recognised, so the no-audio hint is shown instead of a send.
                onTranscriptReceived(VoiceStopResult.NoAudio)
                return
            }
        }
        // Every other state goes to the view model, which may turn it into a transcription result
        // to handle here.
        val result = viewModel.onVoiceRuntimeStateChanged(runtimeState)
        if (result != null) {
            onTranscriptReceived(result)
        }
    }

    private fun createActionButton(
        text: String,
        isPrimary: Boolean,
        onClick: () -> Unit,
    ): Pair<FrameLayout, ProgressBar> {
        // Hidden until updateSaveButtons shows it. These LinearLayout params are replaced below
        // once the spinner joins the frame.
        val spinner = ProgressBar(this@LandeMexProjectDetailActivity).apply {
            isIndeterminate = true
            visibility = View.GONE
            layoutParams = LinearLayout.LayoutParams(
                resources.getDimensionPixelSize(UiKitR.dimen.action_progress_width),
                resources.getDimensionPixelSize(UiKitR.dimen.action_progress_height),
            )
        }

        // The frame holds a full-size label and the spinner centered on top of it.
        val frame = FrameLayout(this@LandeMexProjectDetailActivity).apply {
            setBackgroundResource(
                if (isPrimary) UiKitR.drawable.bg_action_primary else UiKitR.drawable.bg_action_secondary,
            )
            // The whole frame is the touch target, not only the label.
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
            addView(label)

            // FrameLayout params with CENTER put the spinner over the middle of the label.
            spinner.layoutParams = FrameLayout.LayoutParams(
                resources.getDimensionPixelSize(UiKitR.dimen.action_progress_width),
                resources.getDimensionPixelSize(UiKitR.dimen.action_progress_height),
                Gravity.CENTER,
            )
            addView(spinner)

            // Zero width with weight 1 makes the two buttons split the row evenly.
            layoutParams = LinearLayout.LayoutParams(
                0,
                resources.getDimensionPixelSize(UiKitR.dimen.action_height),
                1f,
            )
        }

        // Returned as a pair so the caller can store both the button and its spinner.
        return frame to spinner
    }

    /**
     * Key of the last snapshot for which an entry-show event was sent. It stops repeats while the
     * input state stays the same.
     */
    private var lastSnapshotKey: String? = null

    /**
     * Set by onWaitingState and cleared by resetVoiceRuntime.
     */
    private var inputSubmitted: Boolean = false

    /**
     * The voice session in progress. It is released before being replaced, on cancel, and in
     * resetVoiceRuntime.
     */
    private var pendingOrigin: Session? = null

    /**
     * Job that runs session.start(). Releases and teardown cancel it.
     */
    private var socketRetryJob: Job? = null

    /**
     * Set by beginVoiceRecording once the permission is granted. startVoiceSession goes ahead only
     * while it is true, and the start job clears it when it ends.
     */
    private var voiceSessionActive: Boolean = false

    private val gestureController = GestureController()

    private var pageLoadState: PageLoadState? = null

    private var pageMode: PageMode? = null

    /**
     * Reset by resetVoiceState each time a recording's token is dropped.
     */
    private val tokenQueue = ActionGate()

    private fun startVoiceSession() {
        // Runs only after a grant and while the page is not finishing.
        if (!this.isFinishing && this.voiceSessionActive) {
            val obj = TheRouter.get(SessionProvider::class.java)
            if (obj != null && obj.isReady()) {
                // The start time is taken before the session opens and measures the press in
                // handleSlideRelease.
                this.lastVoiceEventTime = System.currentTimeMillis()
                viewModel.startVoiceInput()
                // The previous collection and session are stopped before the new one exists, so
                // two sessions never feed this page at once.
                this.connectJob?.cancel()
                this.pendingOrigin?.release()
                // The config names the scene "chat" and the view model's current target key.
                val session = obj.createSession(VoiceInputConfig("chat", viewModel.getTargetKey()))
                this.pendingOrigin = session
                // The state collector runs in a child coroutine and the transcript collector in
                // the body, so cancelling connectJob stops both.
                this.connectJob = lifecycleScope.launch {
                    launch { session.state.collect { onSessionState(it) } }
                    session.settings.collect { onVoiceTranscript(it) }
                }
                // start() runs in its own job. A thrown failure becomes a socket_retry_exhausted
                // error result.
                this.socketRetryJob = lifecycleScope.launch {
                    try {
                        runCatching { session.start() }.exceptionOrNull()?.let { error ->
                            onTranscriptReceived(
                                viewModel.onVoiceError(VoiceInputError("socket_retry_exhausted", error.message))
                            )
                        }
                    } finally {
                        // The finally block clears the active flag whether start succeeds, fails
                        // or is cancelled, so a new press must go through the permission path
                        // again.
                        voiceSessionActive = false
                    }
                }
                // Transcribes automatically when the same session is still recording after a minute.
                lifecycleScope.launch {
                    // Sixty seconds after the session started.
                    delay(60000L)
                    // The identity check makes sure a newer session started within that minute is
                    // not auto-transcribed by this older timer.
                    if (pendingOrigin === session) {
                        val inputState = viewModel.uiStateFlow.value?.input?.inputState
                        if (inputState != null && inputState.voiceRecording) {
                            handleSlideRelease(ReleaseMode.AUTO_TRANSCRIBE, false)
                        }
                    }
                }
                return
            }
            // Without a usable session provider, the press is abandoned and reported as failed
            // with voice_unavailable.
            this.voiceSessionActive = false
            resetVoiceState()
            viewModel.clearInput()
            reportVoiceResult("failed", 0, "voice_unavailable")
            return
        }
        // When the page is finishing, only the token is dropped.
        if (this.isFinishing) {
            resetVoiceState()
        }
    }

    /**
     * Adapts a transcript to the token-checked send path.
     */
    private fun submitTranscript(token: ActionGate.Token, transcript: VoiceInputTranscript) {
        submitVoiceToken(token, transcript.text)
    }

    private fun relayoutInputBar() {
        // Asks the input bar to lay out again.
        binding.inputBar.requestLayout()
    }

    private fun gestureEventName(mode: ReleaseMode): String {
        // Maps each release mode to an analytics name. Example: AUTO_TRANSCRIBE and TRANSCRIBE
        // both report release_transcribe.
        return when (mode) {
            ReleaseMode.SEND -> "slide_direct_send"
            ReleaseMode.TRANSCRIBE, ReleaseMode.AUTO_TRANSCRIBE -> "release_transcribe"
            ReleaseMode.CANCEL -> "slide_cancel"
        }
    }

    private fun serializePayload(payload: ChatV2MultiImageDetailArgs): String {
        // Uses the generated serializer with the shared Json instance.
        return json.encodeToString(ChatV2MultiImageDetailArgs.serializer(), payload)
    }

    private fun toResourceInfo(note: VoiceNoteTask): ResourceInfo {
        // A blank channel id falls back to the note's own id and fills both id and fileId.
        // Example: channelId "" with id "n1" gives "n1" for both.
        val channelId = note.channelId.takeUnless { it.isBlank() }
            ?: note.id
        // The url prefers filePath and falls back to the CDN url when filePath is blank. fileUrl
        // always keeps the raw filePath.
        val remoteUrl = note.filePath.takeUnless { it.isBlank() }
            ?: note.fileCdnUrl
        // Voice notes are built as already analyzed mp3 resources of business type voice_note.
        return ResourceInfo(
            id = channelId,
            fileName = note.title,
            fileId = channelId,
            name = note.title,
            fileType = "mp3",
            url = remoteUrl,
            fileUrl = note.filePath,
            status = ResourceStatus.ANALYZE_SUCCESS,
            businessType = "voice_note",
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
        // Applies the option sheet background to the header container.
        hideToolbarState(container)
        val views = InputOptionViews
        // Prefers the ratio group's title, then the duration group's, then the default one.
        val title = ratio?.title?.takeUnless { it.isBlank() }
            ?: duration?.title?.takeUnless { it.isBlank() }
            ?: views.defaultTitle(ctx)
        // The close action dismisses through the holder, which is filled once show returns.
        return views.createSheetHeader(ctx, title, views.sheetStyle) { dismissSheet(holder) }
    }

    private fun showPrimarySkillOptions() {
        val inputState = viewModel.uiStateFlow.value?.input?.inputState ?: return
        val primaryskills = inputState.primarySkillOptions
        // Ratio and duration groups are looked up by key. Either one alone is enough to open the
        // sheet.
        val shape = primaryskills.firstOrNull { it.key == "video_ratio" }
        val selected = primaryskills.firstOrNull { it.key == "video_duration" }
        if (shape == null && selected == null) return
        closeSheets()
        // An ObjectRef holder lets the header's close callback reach the fragment that show
        // returns after the builder runs.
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
        // The header shows the ratio or duration title, and the content lists every option group
        // of the input state.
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
        hideToolbarState(container)
        val views = InputOptionViews
        // A selection calls selectOption, which updates the view model and refreshes the open
        // sheet in place instead of closing it.
        return views.createOptionList(
            ctx, list, inputState.selectedPrimarySkillOptions, views.sheetStyle,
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
        hideToolbarState(container)
        val views = InputOptionViews
        // Grid layout of the same groups. A selection goes through selectOptionForSheet.
        return views.createOptionGrid(
            ctx, list, inputState.selectedPrimarySkillOptions, views.sheetStyle,
        ) { group, option ->
            selectOptionForSheet(group, option)
        }
    }

    private fun dismissSheet(holder: Ref.ObjectRef<SkyBottomSheetDialogFragment?>) {
        // Nothing happens if the holder has not been filled yet.
        val skyBottomSheetDialogFragment = holder.element
        if (skyBottomSheetDialogFragment != null) {
            skyBottomSheetDialogFragment.dismiss()
        }
    }

    private fun submitResourceUpload(
        origin: AttachmentOrigin,
        menu: ResourceUploadMenu,
    ) {
        // Only analytics: the add-menu click is tracked with the current session and project ids.
        val sessionIds = viewModel.currentSessionIds()
        SourceAnalytics.trackAddMenuClick(sessionIds.sessionId, sessionIds.projectId, origin, menu)
    }

    private fun handleResourceResult(result: ActivityResult) {
        // Callback of skillDetailLauncher.
        handleSkillDetailResult(result.resultCode, result.data)
    }

    private fun handleActivityResult(result: ActivityResult) {
        // Callback of emailDraftLauncher.
        handleSheetResult(result.resultCode, result.data)
    }

    private fun resetVoiceState() {
        // Drops only the token and flags. The session itself is released by handleSlideRelease or
        // resetVoiceRuntime.
        this.voiceToken = null
        chatPickerActive = false
        tokenQueue.reset()
    }

    private fun selectOption(
        group: AltavikInputOptionGroup,
        option: InputOption,
    ) {
        // The sheet is refreshed right after the view model has stored the choice, so it shows the
        // new selection.
        viewModel.onOptionSelected(group, option)
        updateOptionSheet(group.key)
    }

    private fun selectOptionForSheet(
        group: AltavikInputOptionGroup,
        option: InputOption,
    ) {
        viewModel.onOptionSelected(group, option)
        updateOptionSheet(group.key)
    }

    private fun isPreviewLoaded(): Boolean {
        // True only when the page is in preview mode and has finished loading.
        return pageMode == PageMode.Preview && pageLoadState is PageLoadState.Loaded
    }

    private fun reportVoiceResult(result: String, transcriptLength: Int, errorCode: String) {
        // Uses the stored snapshot when present.
        sendVoiceAnalytics(this.snapshot ?: buildVoiceAnalyticsSnapshot(), result, transcriptLength, errorCode)
    }

    private fun sendVoiceAnalytics(snapshot: ProjectDetailVoiceAnalyticsSnapshot, result: String, transcriptLength: Int, errorCode: String) {
        // Reports only the first outcome of a voice input.
        if (isSavingTranscript) {
            return
        }
        // The latch is set before the event is sent, so a second outcome reported during the same
        // send is skipped.
        isSavingTranscript = true
        VoiceInputTracker.voiceTranscribeResultEvent(snapshot, result, this.sessionStartMs, transcriptLength, errorCode).send()
    }

    private fun showSkillSheet() {
        // A router lookup that throws is handled the same as one that returns null.
        val skillPicker = runCatching {
            TheRouter.get(FragmentShower::class.java)
        }.getOrNull()
        if (skillPicker == null) {
            showToast(UiStrings.skillUnavailable)
            return
        }
        // The keyboard hides before the skill sheet appears.
        setKeyboardVisible(false)
        // The three callbacks cover a plain selection, a selection with an id, and a resolved
        // selection where the detail may be missing.
        skillPicker.showFragment(
            supportFragmentManager,
            ProjectDetailFeedItem.CHAT,
            SkillPickerCallbacks(
                { detail: SkillDetail -> onSkillSelected(detail) },
                { detail: SkillDetail, value: String -> onSkillSelectedWithId(detail, value) },
                { detail: SkillDetail, value: String -> onSkillResolved(detail, value) },
            ),
        )
    }

    private fun updateAnalyticsKey(inputState: AltavikInputState) {
        // Entry-show events are sent only while the input is visible and the stop button is not
        // enabled.
        if (inputState.isInputVisible && !inputState.stopEnabled) {
            val analyticsSnapshot = buildVoiceAnalyticsSnapshot(inputState)
            val snapshotKey = analyticsSnapshot.snapshotKey()
            // Same key as last time, so no event. Example: repeated renders of the same state send
            // one event.
            if (this.lastSnapshotKey == snapshotKey) {
                return
            }
            this.lastSnapshotKey = snapshotKey
            VoiceInputTracker.voiceEntryShowEvent(analyticsSnapshot).send()
            return
        }
        // Any other state clears the key, so the next time the input becomes visible the entry is
        // reported again.
        this.lastSnapshotKey = null
    }

    private fun toggleInputMode() {
        // The snapshot is taken from the state before the switch.
        val inputState = viewModel.uiStateFlow.value?.input?.inputState ?: return
        val analyticsSnapshot = buildVoiceAnalyticsSnapshot(inputState)
        // Voice mode switches to keyboard: token dropped, gesture target moved to the keyboard,
        // view model switched, keyboard shown, switch tracked.
        if (inputState.isVoiceMode) {
            this.resetVoiceState()
            gestureController.setMode(binding.inputView, GestureController.GestureTarget.KEYBOARD)
            viewModel.switchToKeyboard()
            binding.inputBar.showKeyboard()
            VoiceInputTracker.modeSwitchClickEvent(analyticsSnapshot, "voice", "keyboard").send()
            return
        }
        // From keyboard mode only analytics are sent here; the voice entry click is recorded in
        // every case.
        VoiceInputTracker.voiceEntryClickEvent(analyticsSnapshot).send()
        // A voice-mode switch event is sent only when voice is enabled.
        if (isVoiceEnabled()) {
            VoiceInputTracker.modeSwitchClickEvent(analyticsSnapshot, "keyboard", "voice").send()
        }
    }

    /**
     * Page-level overlay set by applyContentUi. renderState and renderLowCredits read it.
     */
    private var loadState: PageOverlay = PageOverlay.EmptyDisplay

    private var taskState: TaskProgressUiState? = null

    /**
     * Low-credit banner state most recently passed to renderLowCredits.
     */
    private var lowCreditsState: ProjectDetailLowCreditsBannerUiState? = null

    private var inputMode: InputUiState = InputUiState.TRANSCRIBE

    private var voiceAnalyticsSnapshot: ProjectDetailVoiceAnalyticsSnapshot? = null

    /**
     * Fallback input state for the overlay and analytics when the view model has none.
     */
    private var pendingInputState: AltavikInputState? = null

    private var isVoiceInputActive = false

    private fun onTaskProgressClicked(state: TaskProgressUiState, label: String) {
        viewModel.onTaskProgressClick(state)
    }

    private fun onSkillSelected(skill: SkillDetail) {
        viewModel.selectSkill(skill)
    }

    /**
     * The default argument tries the live input state first, then pendingInputState, then an empty
     * AltavikInputState, so a snapshot can always be built.
     */
    private fun buildVoiceAnalyticsSnapshot(
        inputState: AltavikInputState = viewModel.uiStateFlow.value?.input?.inputState
            ?: pendingInputState
            ?: AltavikInputState()
    ): ProjectDetailVoiceAnalyticsSnapshot {
        // Snapshots always carry the page scene "code_native" with the view model's analytics
        // project id and entry.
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
        // A blank id is ignored, and a null detail with a null id selects nothing.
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
        // Nothing opens without a template scene and a registered selector launcher.
        val scene = viewModel.templateScene ?: return
        val selector = TheRouter.get(TemplateSelectorLauncher::class.java) ?: return
        // Other sheets and the voice panel close before the selector appears.
        closeSheets()
        hideVoiceOverlay()
        // The extras tag the request as coming from chat input, with the scene's wire value and
        // the session id. The chosen template goes to attachTemplate.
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
        handleSkillListResult(result.resultCode, result.data)
    }

    private fun hideVoiceOverlay() {
        binding.projectDetailInputBar.hideVoicePanel()
    }

    private fun onImageResult(result: ActivityResult) {
        handleArtifactFamilyResult(result.resultCode, result.data)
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

    private fun collectTemplateSelection(item: ProjectDetailSourceFileItem) {
        val store = viewModel.resourceContext.materialResourceStore
        closeSheets()
        // The resource is added without the add-button flag. A false return shows the failure
        // toast.
        val ok = UploadMenuLauncher.addKnowledgeResource(this, store, item, false)
        if (!ok) {
            showToast(ArtifactStrings.addResourceFailed)
        }
    }

    private fun onTemplateChipClicked(chip: TemplateAttachment) {
        showTemplatePicker()
    }

    // Falls back to the JSON extra when no serializable result was passed.
    private fun readMultiImageDetailResult(data: Intent?): ChatV2MultiImageDetailResult? {
        // Without data there is nothing to read.
        if (data == null) {
            return null
        }
        // Same API split as for family actions: typed lookup on API 33 and later, a safe cast
        // below.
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
        // A blank or missing JSON extra gives null with no error. Only a thrown decode error is
        // logged.
        val decoded = runCatching {
            data.getStringExtra("chat_v2_multi_image_detail_result_json")
                ?.takeIf { it.isNotBlank() }
                ?.let { json.decodeFromString<ChatV2MultiImageDetailResult>(it) }
        }
        val error = decoded.exceptionOrNull()
        if (error != null && (Logs.isEnabled() || Logs.forceEnabled) && Logs.sinks.isNotEmpty()) {
            val jsonExtra = data.getStringExtra("chat_v2_multi_image_detail_result_json")
            // The log states only whether JSON was present and never includes its content.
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
        // Finds the open option sheet by its shared tag. If none is open, nothing happens.
        val dialog = supportFragmentManager
            .findFragmentByTag("LandeMexPrimarySkillOptionSheet")
                as? SkyBottomSheetDialogFragment
            ?: return
        // Reads the selection the view model now holds for the changed group, which may be null.
        val option = viewModel.uiStateFlow.value?.input?.inputState?.selectedPrimarySkillOptions?.get(changedGroupKey)
        // Updates only the changed group's views inside the open sheet.
        InputOptionSheetBinder.updateOptionGroup(dialog.view, changedGroupKey, option)
    }

    private fun onTrailingActionClicked(action: AltavikInputTrailingAction) {
        // Only this trailing action id opens the template picker; any other id does nothing.
        if (action.id == "chatv2_add_template") {
            showTemplatePicker()
        }
    }

    private fun resetVoiceRuntime() {
        // The jobs are cancelled before the session is released, so no collector sees the release.
        socketRetryJob?.cancel()
        connectJob?.cancel()
        pendingOrigin?.release()
        // binding may not be set yet when this runs during teardown, so the overlay is hidden only
        // once it exists.
        if (::binding.isInitialized) {
            binding.projectDetailVoiceOverlay.isVisible = false
        }
        viewModel.resetVoiceInputState()
        socketRetryJob = null
        connectJob = null
        pendingOrigin = null
        sessionStartMs = 0L
        // From here on, a permission answer is ignored until the next onResume sets this again.
        isScreenResumed = false
        isSlideFinishing = false
        inputMode = InputUiState.TRANSCRIBE
        lastTranscript = null
        isSavingTranscript = false
        voiceAnalyticsSnapshot = null
        lastVoiceEventTime = 0L
        inputSubmitted = false
        // Finally drops the token, picker flag and token queue through resetVoiceState.
        resetVoiceState()
    }

    private fun canUseVoiceInput(): Boolean {
        // False when there is no UI state yet.
        return viewModel.uiStateFlow.value?.input?.inputState?.isVoiceInputEnabled == true
    }

    private fun renderLowCredits(state: ProjectDetailLowCreditsBannerUiState) {
        lowCreditsState = state
        // Shown only when the page shows content, the content overlay is Content, and the state
        // asks for it.
        binding.projectDetailLowCreditsBanner.isVisible =
            loadState == PageOverlay.ContentDisplay && feedSource == ContentOverlay.Content && state.visible

        // Free users see the plan title and upgrade action. Others see the low-credit title and
        // the get-credits action.
        binding.projectDetailLowCreditsTitle.text = if (state.isFreeUser) {
            getString(ResourceIds.lowCreditsPlanTitle, "Plus")
        } else {
            getString(ResourceIds.lowCreditsTitle)
        }
        binding.projectDetailLowCreditsAction.text = getString(
            if (state.isFreeUser) ResourceIds.upgradeAction else ResourceIds.getCreditsAction
        )

        // Padding is captured before setBackgroundResource.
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

        // The colours follow the same free-user split as the texts.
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
        // The overlay is updated only while it is visible. The view model is updated below in
        // every case.
        if (binding.projectDetailVoiceOverlay.isVisible) {
            val skipOverlay = target == VoiceInputTarget.NONE &&
                viewModel.uiStateFlow.value?.input?.inputState?.voiceRecording != true
            // A NONE target reaches the overlay only while recording and before a release has
            // started. Example: NONE during isSlideFinishing is skipped, which keeps the last
            // target drawn.
            if (!skipOverlay && (target != VoiceInputTarget.NONE || !isSlideFinishing)) {
                binding.projectDetailVoiceOverlay.setTarget(target)
            }
        }
        viewModel.updateVoiceTarget(target)
    }

    private fun updateTaskProgress(state: TaskProgressUiState) {
        // Silently skipped until onCreate has built the controller.
        if (::taskProgressController.isInitialized) {
            taskProgressController.render(state)
        }
    }

    private fun showResourceUploadSheet(origin: AttachmentOrigin) {
        // At the limit, a toast names the maximum count and no sheet opens.
        if (viewModel.isAttachmentLimitReached()) {
            showToastText(getString(ResourceIds.uploadLimitReached, viewModel.maxAttachmentCount))
            return
        }
        // Other sheets are closed before the upload sheet opens.
        closeSheets()
        val resourceContext = viewModel.resourceContext
        val session = viewModel.sessionInfo
        val sheets = UploadMenuLauncher
        val manager = supportFragmentManager
        val gateway = resourceContext.uploadGateway
        val sessionId = session.sessionId
        val conversationId = session.conversationId
        val voiceEnabled = VoiceInputFeature.isEnabled()
        // The resource context is made ready before the menus and config are built from it.
        resourceContext.ensureReady()
        val menus = sheets.buildUploadMenu(voiceEnabled, false)
        val maxCount = viewModel.maxAttachmentCount
        // The member benefit count is the number of items in the source manager, which is not
        // necessarily the number of attached file ids.
        val selectedCount = viewModel.sourceManager.uiState.value.items.size
        // Already attached non-blank file ids, so the sheet can show them as selected.
        val uploadedResources = attachedFileIds()
        val reference = viewModel.voiceMinutesReference
        // questionId prefers the conversation id and falls back to the session id when the
        // conversation id is blank.
        val config = ResourceUploadConfig(
            projectId = routeArgs.resolveProjectId().orEmpty(),
            questionId = conversationId.ifBlank { sessionId },
            menus = menus,
            fileCountLimit = maxCount,
            selectedIds = uploadedResources,
            selectedVoiceMinutesAllReference = reference,
            memberBenefitCurrentCount = selectedCount
        )
        // Every callback keeps the origin that opened the sheet. Voice-minutes selection goes
        // straight to the view model.
        val shown = sheets.launchUploadSheet(
            manager,
            gateway,
            config,
            { files -> onFilesSelected(origin, files) },
            { resources -> onResourcesSelected(origin, resources) },
            { items -> onVoiceNotesSelected(origin, items) },
            viewModel::onVoiceMinutesAllSelected,
            { menu -> onUploadMenuSelected(origin, menu) },
            { menu -> onExtraMenuSelected(origin, menu) }
        )
        // A false return means no sheet could be shown.
        if (!shown) {
            showToast(ArtifactStrings.uploadSheetUnavailable)
        }
    }

    /**
     * Snapshot taken at press start in onUpdate.
     */
    private var currentVoiceSnapshot: ProjectDetailVoiceAnalyticsSnapshot? = null

    private var lastRecordingStartMs = 0L

    private var recordingStarted = false

    /**
     * Repeat sheet opened by showSkillRepeatConfirm. A new one dismisses the old one first.
     */
    private var floatingSkillSheet: SkyBottomSheetDialogFragment? = null

    /**
     * Skill key of the repeat sheet shown most recently.
     */
    private var floatingSkill: String? = null

    private var skillRepeatHandled = false

    private lateinit var projectDetailController: ProjectDetailController

    /**
     * True while the tool detail sheet is shown. It keeps the sheet from opening twice and lets
     * shouldSuppressToast drop the duplicate progress toast.
     */
    private var chatInputLocked = false

    private lateinit var artifactFamilyLauncher: ActivityResultLauncher<Intent>

    private lateinit var skillFileListLauncher: ActivityResultLauncher<Intent>

    private lateinit var emailDraftLauncher: ActivityResultLauncher<Intent>

    lateinit var environmentResolver: EnvironmentResolver

    /**
     * True from a press in onUpdate until handleSlideRelease or resetVoiceState. The shell reads
     * it as the visibility of the press-to-speak panel.
     */
    private var chatPickerActive = false

    private var nativeEntryGate = false

    private var speechResultHandled = false

    /**
     * Reset to TRANSCRIBE at each press start.
     */
    private var chatPickerSession = SlideAction.TRANSCRIBE

    private val voiceGate = ActionGate()

    private fun syncToolDetailSheet(state: ProjectDetailToolDetailUiState) {
        // The sheet is shown once per visible period. Example: two visible states in a row show it
        // once, and a hidden state in between re-arms it.
        if (state.visible && !chatInputLocked) {
            chatInputLocked = true
            ProjectDetailToolDetailBottomSheetFragment.show(supportFragmentManager)
            return
        }
        if (!state.visible) chatInputLocked = false
    }

    override fun setAttachmentOrigin(origin: AttachmentOrigin) {
        // Starts an add request in the source controller for the given origin.
        viewModel.sourceController.requestAdd(origin)
    }

    override fun onBackTapped() {
        // Refreshes the viewport when back is tapped, once the content binder exists.
        if (::contentController.isInitialized) {
            contentController.refreshViewport()
        }
    }

    override fun onCollapse() {
        // Collapsing counts as a cancel release with a stop request.
        handleSlideRelease(SlideAction.CANCEL.toReleaseMode(), true)
    }

    override fun showPreviousToolNode() {
        viewModel.selectPreviousTurn()
    }

    fun dismissTaskProgress() {
        // Skipped until onCreate has built the controller.
        if (::taskProgressController.isInitialized) {
            taskProgressController.dismiss()
        }
    }

    fun resolveComposerHint(state: ComposerState): String {
        return when (state) {
            is ComposerState.Custom -> getString(ProjectR.string.composer_hint)
            ComposerState.Default, ComposerState.Disabled -> getString(ProjectR.string.composer_hint)
        }
    }

    fun resolveSelectorTitle(): String {
        // Without a project id the default title is used, whatever name the route carries.
        if (routeArgs.resolveProjectId().isNullOrBlank()) return getString(ProjectR.string.default_project_title)
        var projectName = routeArgs.chatArgs.projectName
        // A blank project name also falls back to the default title.
        if (projectName.isBlank()) {
            projectName = getString(ProjectR.string.default_project_title)
        }
        return projectName
    }

    override fun onUpdate() {
        // A second press while the panel is active, or a press without a usable network, is
        // ignored.
        if (chatPickerActive || !hasUsableNetwork()) return

        // The panel flag is set first, so the shell reports the panel as visible for the rest of
        // the start sequence.
        chatPickerActive = true
        nativeEntryGate = false
        chatPickerSession = SlideAction.TRANSCRIBE
        speechResultHandled = false
        isSavingTranscript = false

        // A snapshot is taken at press start and reused for the panel-show event.
        currentVoiceSnapshot = buildVoiceAnalyticsSnapshot()
        lastRecordingStartMs = 0L
        recordingStarted = false

        VoiceInputTracker.voicePanelShowEvent(
            currentVoiceSnapshot ?: buildVoiceAnalyticsSnapshot(),
            "press_to_talk"
        ).send()

        // 生成本次语音会话的 Token
        currentVoiceToken = tokenController.issueToken()
        // voiceToken is the copy that resetVoiceState clears. currentVoiceToken keeps the press's
        // token.
        voiceToken = currentVoiceToken

        // Any job left from an earlier press is cancelled before permission is checked.
        voiceJob?.cancel()
        voiceJob = null

        // Recording starts only once the permission path allows it.
        requestMicrophoneAndStart()
    }

    fun openArtifactFamily(request: ArtifactFamilyOpenRequest) {
        // First stage: building the intent. A throw is logged and leaves the intent null.
        val intentResult = runCatching {
            TheRouter.get(ArtifactNavigator::class.java)?.createFamilyIntent(this, request)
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
        // A missing navigator or a failed build both end in the failure toast.
        if (intent == null) {
            showToast(CommonR.string.operation_failed)
            return
        }

        // Second stage: runCatching turns a throwing launch into false, so the failure toast shows
        // instead of an exception.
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

    fun showBillingLimit(event: ProjectDetailAction.OpenBillingPaywall) {
        // A router lookup that throws is handled like a missing navigator.
        val navigator = runCatching { TheRouter.get(MembershipNavigator::class.java) }.getOrNull()
        if (navigator == null) {
            showToast(CommonR.string.operation_failed)
            return
        }
        // The member wall opens with the MEMBER role; any other paywall uses SCORE.
        val role = if (event.isMemberWall) MemberRole.MEMBER else MemberRole.SCORE
        navigator.openWall(
            supportFragmentManager,
            role,
            "code_native_billing_limit",
            routeArgs.chatArgs.officeId,
            null,
            null,
            null,
            null,
            false,
        )
    }

    fun openEmailDraft(event: ProjectDetailAction.OpenEmailDraft) {
        // Both ids are needed, because handleSheetResult matches the returned ids against them.
        if (event.cardId.isBlank() || event.turnId.isBlank()) {
            showToast(CommonR.string.operation_failed)
            return
        }

        val intentResult = runCatching {
            val navigator = TheRouter.build("/project_detail/mcp/email/draft")
                .withString("payload_token", event.token)
                .withBoolean("code_native", true)
                .withString("session_id", event.sessionId)
                .withString("project_id", event.projectId)
                .withString("turn_id", event.turnId)
            // The revision extra is added only when the event has one.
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

        // The target is stored just before launch, so handleSheetResult can check the card and
        // turn that come back.
        actionHandler = LandeMexEmailDraftTarget(
            event.cardId,
            event.turnId
        )
        emailDraftLauncher.launch(composeIntent)
    }

    fun openGeneratedSkillFileList(event: ProjectDetailAction.OpenGeneratedSkillFileList) {
        // A missing navigator and a null intent end the same way, with the unavailable toast.
        val intent = runCatching { TheRouter.get(SkillNavigator::class.java) }.getOrNull()
            ?.createSkillIntent(this, event.request)

        if (intent == null) {
            showToast(CommonR.string.skill_files_unavailable)
            return
        }

        pendingRequest = event.item.stableId
        // The entry is built only when the skill's origin file id is in the view model's detail
        // cache; otherwise it is null and the result will be ignored.
        pendingSkillEntry = event.item.skillUiState?.originFileId
            ?.let { viewModel.skillDetailCache[it] }
            ?.let { SkillList.Entry(it) }
        skillFileListLauncher.launch(intent)
    }

    // While the tool detail sheet is shown, its own progress toast is not repeated.
    fun shouldSuppressToast(event: ProjectDetailAction.ToastRes): Boolean {
        // Only the tool-detail progress message is dropped, and only while the tool detail sheet
        // is shown.
        return chatInputLocked && event.messageRes == CommonR.string.tool_detail_in_progress
    }

    override fun showTask(attachment: AltavikInputAttachment) {
        viewModel.onAttachmentClicked(attachment)
    }

    fun showAnswerMenu(event: ProjectDetailAction.ShowAnswerMessageMenu) {
        // The panel is created on first use and reused for later menus.
        val panel = chatPanel ?: ChatPanel(binding.root).also { chatPanel = it }
        panel.showMessageMenu(
            event.action,
            event.rawX,
            event.rawY,
            viewModel::onAnswerMessageCopy,
            viewModel::onAnswerMessageSelectText,
            viewModel::onAnswerMessageReport,
            { list -> onAnswerMenuListSelected(event, list) },
            { option, list -> onAnswerMenuOptionSelected(event, option, list) }
        )
    }

    override fun enableListener(): Boolean {
        // Reports whether the view model is at its item limit.
        return viewModel.isAtItemLimit()
    }

    override fun processListener() {
        viewModel.processPendingInput()
    }

    fun navigateToPremium(event: ProjectDetailAction.OpenLowCreditsPaywall) {
        // Without a membership navigator only the failure toast is shown.
        val navigator = runCatching { TheRouter.get(MembershipNavigator::class.java) }.getOrNull()
        if (navigator == null) {
            showToast(CommonR.string.operation_failed)
            return
        }
        // Paying users get the member wall at the Plus tier. Free users are sent through
        // tryOpenApp.
        if (!event.isFreeUser) {
            // The wall is tagged as the low-credit wall.
            navigator.openWall(
                supportFragmentManager,
                MemberRole.MEMBER,
                event.from,
                routeArgs.chatArgs.officeId,
                null,
                null,
                MembershipTier.PLUS,
                "low_credit_wall",
                false,
            )
        } else {
            navigator.tryOpenApp(this, event.from, routeArgs.chatArgs.officeId)
        }
    }

    fun openMcpRoute(event: ProjectDetailAction.OpenMcpLegacy) {
        // Any failure while building or navigating ends in the failure toast.
        runCatching {
            val navigator = TheRouter.build(event.route)
                .withString("payload_token", event.token)
            // Optional extras are added only when present: the item index when non-null, session
            // and project ids when not blank.
            event.itemIndex?.let { navigator.withInt("item_index", it) }
            if (event.sessionId.isNotBlank()) navigator.withString("session_id", event.sessionId)
            if (event.projectId.isNotBlank()) navigator.withString("project_id", event.projectId)
            navigator.navigation(this)
        }.onFailure {
            showToast(CommonR.string.operation_failed)
        }
    }

    override fun postListener() {
        // The view model handles the post first, then the keyboard is hidden.
        viewModel.onPostClicked()
        setKeyboardVisible(false)
    }

    fun openSkillPanel(trackEntry: Boolean) {
        // Opens the view model's skill panel.
        viewModel.skillPanel.open()
    }

    fun openMyWorks() {
        // The view model is told first, the task progress overlay is dismissed, then the my-works
        // sheet opens for the view model's project id.
        viewModel.onMyWorksOpened()
        dismissTaskProgress()
        ProjectDetailMyWorksBottomSheetFragment.show(supportFragmentManager, viewModel.myWorksProjectId)
    }

    fun showSkillRepeatConfirm(event: ProjectDetailAction.ShowSkillRepeatConfirm) {
        val skillId = event.skillKey
        // A blank skill key opens no sheet.
        if (skillId.isBlank()) return

        // Only one repeat sheet is kept open at a time.
        floatingSkillSheet?.dismiss()
        // Remembered for this sheet, and the handled flag is reset for it.
        floatingSkill = skillId
        skillRepeatHandled = false
        // The sheet and its card's file are kept as the origin sheet, so CloseSkillRepeatConfirm for
        // that file closes it.
        originFileId = event.item.skillUiState?.originFileId
        floatingSkillSheet = SkyBottomSheet.show(supportFragmentManager, "LandeMexSkillRepeatSheet") {
            configureSkillRepeatSheet(event, this)
        }
        // The same fragment is stored as the origin sheet, so clearOriginSheet and
        // dismissOriginSheet act on it.
        originSheet = floatingSkillSheet
    }

    override fun seekToolDetail(fraction: Float) {
        // Passes the seek fraction to the view model.
        viewModel.updateFraction(fraction)
    }

    // Applies the email-draft sheet's result to the card it was opened for.
    fun handleSheetResult(resultCode: Int, data: Intent?) {
        // The target is taken and cleared first, so even a rejected or cancelled result uses it
        // up.
        val target = actionHandler
        actionHandler = null
        // No data means the screen closed without a result, which is ignored.
        if (data == null) return
        val action = data.getStringExtra("result_action") ?: return
        // && binds tighter than ||, so this returns when the result is not OK or when the action
        // is neither send nor data_changed.
        if (resultCode != Activity.RESULT_OK || action != "send" && action != "data_changed") {
            return
        }
        val cardId = data.getStringExtra("result_card_id").orEmpty()
        val turnId = data.getStringExtra("result_turn_id").orEmpty()
        val sessionId = data.getStringExtra("result_session_id").orEmpty()
        // Missing recipient lists become empty lists.
        val to = data.getStringArrayListExtra("result_to")?.toList() ?: listOf()
        val cc = data.getStringArrayListExtra("result_cc")?.toList() ?: listOf()
        val bcc = data.getStringArrayListExtra("result_bcc")?.toList() ?: listOf()
        val subject = data.getStringExtra("result_subject").orEmpty()
        val body = data.getStringExtra("result_body").orEmpty()
        val saved = data.getBooleanExtra("result_draft_saved", false)
        // The returned ids must match the card and turn the screen was opened for. A mismatch
        // shows the failure toast.
        if (cardId.isBlank() || cardId != target?.cardId) {
            showToast(ResourceIds.operation_failed)
            return
        }
        if (turnId.isBlank() || turnId != target?.turnId) {
            showToast(ResourceIds.operation_failed)
            return
        }
        // The session must match the route's session.
        if (sessionId.isBlank() || sessionId != routeArgs.chatArgs.sessionId) {
            showToast(ResourceIds.operation_failed)
            return
        }
        // A send needs at least one recipient in "to". A data_changed result may have none.
        if (action == "send" && to.isEmpty()) {
            showToast(ResourceIds.operation_failed)
            return
        }
        // Long.MIN_VALUE marks a missing revision.
        val revision = data.getLongExtra("result_revision", Long.MIN_VALUE).takeIf { it != Long.MIN_VALUE }
        // data_changed only updates the card's draft. The draft-saved flag is sent only with a
        // send.
        if (action == "data_changed") {
            viewModel.handleHandoff(
                ProjectDetailMcpEmailDraftChangedHandoff(
                    cardId = cardId,
                    turnId = turnId,
                    sessionId = sessionId,
                    to = to,
                    cc = cc,
                    bcc = bcc,
                    subject = subject,
                    body = body,
                    revision = revision
                )
            )
            return
        }
        viewModel.submitEmailDraft(
            ProjectDetailMcpEmailDraftSendHandoff(
                cardId = cardId,
                turnId = turnId,
                sessionId = sessionId,
                to = to,
                cc = cc,
                bcc = bcc,
                subject = subject,
                body = body,
                revision = revision,
                draftSaved = saved
            )
        )
    }

    fun dispatchEvent(event: ProjectDetailAction) {
        // Maps each one-shot action to the sheet, route, toast or view model call that carries it
        // out.
        when (event) {
            is ProjectDetailAction.OpenAddResource -> showResourceUploadSheet(event.origin)
            is ProjectDetailAction.PreviewSourceFile -> previewSourceFile(event.item)
            is ProjectDetailAction.OpenShare -> {
                // A share service that cannot be obtained leaves the chain null, and the elvis
                // shows the failure toast.
                runCatching {
                    TheRouter.get(SessionShareDialogs::class.java)
                }.getOrNull()?.showSessionShare(
                    supportFragmentManager,
                    event.sessionId,
                    "",
                    event.title,
                )
                    ?: showToast(ResourceIds.operation_failed)
            }

            is ProjectDetailAction.OpenDownloadedFiles -> ArtifactDownloadedFilesBottomSheet.show(
                this@LandeMexProjectDetailActivity,
                event.projectId,
                event.entrySource
            )

            is ProjectDetailAction.OpenGeneratedSkillFileList -> openGeneratedSkillFileList(event)
            is ProjectDetailAction.OpenMySkillDetail -> openSkillDetail(
                skill = event.skill,
                entrySource = event.entrySource
            )

            is ProjectDetailAction.PrefillSkillTryPrompt -> {
                // The skill name fills the prompt template, the prompt is sent, and the composer
                // is cleared.
                val prompt = getString(
                    ResourceIds.skill_try_prompt,
                    event.skillName
                )
                viewModel.sendPrompt(prompt)
                binding.inputView.clearInput()
            }

            is ProjectDetailAction.ShowSkillRepeatConfirm -> showSkillRepeatConfirm(event)
            is ProjectDetailAction.CloseSkillRepeatConfirm -> dismissOriginSheet(event.originFileId)
            // Opens the score page from the top bar, or shows the failure toast when the navigator
            // cannot be obtained.
            ProjectDetailAction.OpenScoreDetail -> {
                runCatching {
                    TheRouter.get(Navigator2::class.java)
                }.getOrNull()?.openUrl(this, "topbar")
                    ?: showToast(ResourceIds.operation_failed)
            }

            is ProjectDetailAction.OpenLowCreditsPaywall -> navigateToPremium(event)
            is ProjectDetailAction.OpenBillingPaywall -> showBillingLimit(event)
            is ProjectDetailAction.ShowUserMessageMenu -> onCopyRequested(event)
            is ProjectDetailAction.ShowAnswerMessageMenu -> showAnswerMenu(event)
            is ProjectDetailAction.CopyText -> copyToClipboard(event.text)
            is ProjectDetailAction.OpenSelectTextSheet -> ProjectDetailSelectTextBottomSheetFragment.show(
                fragmentManager = supportFragmentManager,
                text = event.text,
                trackContext = event.trackContext
            )

            is ProjectDetailAction.OpenReportSheet -> ChatV2ReportBottomSheetFragment.show(
                fragmentManager = supportFragmentManager,
                sessionId = event.sessionId,
                questionId = event.questionId,
                requestId = event.requestId,
                copyText = event.copyText
            )

            is ProjectDetailAction.OpenMultiImageDetail -> {
                openMultiImageDetail(event.args)
            }

            is ProjectDetailAction.OpenArtifactFamily -> {
                openArtifactFamily(event.request)
            }

            is ProjectDetailAction.OpenPptOutlineDetail -> {
                openPptOutlineDetail(event.payload)
            }

            is ProjectDetailAction.OpenMcpLegacy -> {
                openMcpRoute(event)
            }

            is ProjectDetailAction.OpenEmailDraft -> {
                openEmailDraft(event)
            }

            is ProjectDetailAction.OpenArtifactDownloadOptions -> {
                // takeIf turns a false return from showDownloadOptions into null. That path and a
                // missing navigator both end in the toast.
                runCatching { TheRouter.get(ArtifactNavigator::class.java) }.getOrNull()
                    ?.takeIf {
                        it.showDownloadOptions(
                            this,
                            event.request,
                            binding.root,
                            null
                        )
                    }
                    ?: showToast(ResourceIds.operation_failed)
            }

            is ProjectDetailAction.OpenCreateWithFileSheet -> {
                // == true turns a missing navigator into false. runCatching turns a throw into
                // false as well.
                val opened = runCatching {
                    TheRouter.get(ArtifactOpenNavigator::class.java)
                        ?.openArtifactFromSheet(
                            supportFragmentManager,
                            event.request
                        ) { option ->
                            onOpenArtifactOption(
                                context = this@LandeMexProjectDetailActivity,
                                request = event.request,
                                option = option
                            )
                        } == true
                }.getOrDefault(false)
                if (!opened) {
                    showToast(ResourceIds.feature_unavailable)
                }
            }

            is ProjectDetailAction.OpenArtifactShare -> {
                // run returns true after the dialog call, so only a missing service or a throw
                // leaves opened false.
                val opened = runCatching {
                    TheRouter.get(SessionShareDialogs::class.java)?.run {
                        showSessionDetail(supportFragmentManager, event.request)
                        true
                    } == true
                }.getOrDefault(false)
                if (!opened) showToast(ResourceIds.feature_unavailable)
            }

            is ProjectDetailAction.OpenDirectUrlShare -> {
                val opened = runCatching {
                    TheRouter.get(SessionShareDialogs::class.java)?.run {
                        showSessionSettings(supportFragmentManager, event.request)
                        true
                    } == true
                }.getOrDefault(false)
                if (!opened) showToast(ResourceIds.feature_unavailable)
            }

            is ProjectDetailAction.OpenExternalUrl -> {
                openExternalUrl(
                    context = this@LandeMexProjectDetailActivity,
                    url = event.url
                )
            }

            ProjectDetailAction.ShowCloudSpaceExceeded -> {
                // The toast shows unless the knowledge gateway reports its picker as visible.
                val handled = runCatching {
                    TheRouter.get(KnowledgeMaterialGateway::class.java)
                        ?.isPickerVisible(this@LandeMexProjectDetailActivity) == true
                }.getOrDefault(false)
                if (!handled) showToast(ResourceIds.feature_unavailable)
            }

            is ProjectDetailAction.OpenModeModelSelector -> {
                // A missing agent mode sheet service shows the failure toast. The chosen mode and
                // model go to the view model.
                runCatching {
                    TheRouter.get(AgentModeSheets::class.java)
                }.getOrNull()?.run {
                    showAgentModeSwitch(
                        supportFragmentManager,
                        event.config,
                        AgentModeSwitchSheetStyle(null, null),
                        viewModel::onModeModelSelected,
                    )
                }
                    ?: showToast(ResourceIds.operation_failed)
            }

            ProjectDetailAction.OpenSource -> {
                // Other sheets and the keyboard are cleared before the source sheet opens.
                prepareSourceSheet()
                ProjectDetailSourceBottomSheetFragment.show(
                    fm = supportFragmentManager
                )
            }

            // Scrolls in streaming mode, so the content list follows new content to the bottom.
            ProjectDetailAction.ScrollToBottom -> contentController.requestScroll(
                mode = ContentUpdateMode.AppendOrStreaming
            )

            // Closes the page directly.
            ProjectDetailAction.ClosePage -> {
                finish()
            }

            is ProjectDetailAction.ShowRenameDialog -> {
                // Confirm renames through the view model; cancel is reported to it.
                ProjectRenameDialog.showRenameDialog(
                    host = this,
                    currentTitle = event.currentTitle,
                    tag = "LandeMexProjectDetailRenameSheet",
                    onConfirm = viewModel::renameSessionTitle,
                    onCancel = viewModel::onRenameCancelClick
                )
            }

            is ProjectDetailAction.ShowDeleteConfirm -> {
                // Confirmation deletes the session through the view model.
                ProjectRenameDialog.showConfirmDialog(
                    host = this,
                    onConfirm = viewModel::deleteSession
                )
            }

            // Authentication failures only show a toast here.
            ProjectDetailAction.AuthFailed -> {
                showToast(ArtifactStrings.auth_failed)
            }

            is ProjectDetailAction.Toast -> {
                // A plain text message is shown as it is.
                showTextToast(event.message)
            }

            is ProjectDetailAction.ToastRes -> {
                // shouldSuppressToast gets the first chance. The default toast runs only when it
                // returns false.
                if (!shouldSuppressToast(event)) {
                    // With a format argument the message is formatted first. Without one the
                    // resource is shown directly.
                    val msg = event.formatArg?.let { getString(event.messageRes, it) }
                    if (msg == null) {
                        showToast(event.messageRes)
                    } else {
                        showTextToast(msg)
                    }
                }
            }
        }
    }

    /**
     * Built in onCreate from the page binding and the input bridge. Its attach, detach and touch
     * handling follow the activity's lifecycle.
     */
    lateinit var shellFrameController: ProjectDetailController

    /**
     * The overlay for requests that need user input. onDestroy resets its view.
     */
    lateinit var requestUserInputOverlayController: RequestUserInputView

    private lateinit var cameraLauncher: ActivityResultLauncher<Intent>

    private lateinit var cameraLauncher2: ActivityResultLauncher<Intent>

    private lateinit var documentLauncher: ActivityResultLauncher<Intent>

    private lateinit var permissionLauncher: ActivityResultLauncher<Intent>

    /**
     * True only on a fresh launch of a new home project. onEnterAnimationComplete clears it.
     */
    private var autoStartVoice = false

    /**
     * Same view model instance as viewModel. Many lifecycle and callback methods reach it under
     * this name.
     */
    private val stateHolder: LandeMexViewModel by viewModels()

    lateinit var sessionState: EnvironmentResolver

    /**
     * Resolves the page overlay from the content state for the collectors.
     */
    val contentUiMapper = ContentStateResolver()

    // The content panel's state, read by the shell flags and the low credits banner.
    fun updateContentStatus(overlay: ContentOverlay) {
        // Stored only; the new value shows up on the next renderState or banner render.
        feedSource = overlay
    }

    // What covers the whole page, as resolved from the latest content state.
    fun applyContentUi(overlay: PageOverlay) {
        // Stored only, like the content overlay above.
        loadState = overlay
    }

    /**
     * Banner state set through applyLowCreditsBanner, which renderState renders again each time.
     */
    private var chatInputState = ProjectDetailLowCreditsBannerUiState()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The base class runs first. createContentView inflates binding, and the code below uses
        // it.
        super.onCreate(savedInstanceState)
        // All launchers are registered here because registerForActivityResult must be called
        // before the activity reaches STARTED.
        multiImageDetailLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onMultiImageResult(it) }
        skillDetailLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { handleResourceResult(it) }
        artifactFamilyLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onImageResult(it) }
        emailDraftLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { handleActivityResult(it) }
        skillFileListLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onFileResult(it) }
        // The permission requester is bound to this activity before any press can ask for the
        // microphone.
        microphonePermissionRequester = PermissionRequester.forActivity(this)
        // Parsed before anything below reads the route.
        routeArgs = LandeMexProjectDetailRouteArgs.fromIntent(intent)
        // Voice input only auto-starts on a fresh launch of a new home project.
        autoStartVoice = savedInstanceState == null && ProjectDetailRoutes.isNewHomeProject(routeArgs)
        // Back is handed to the view model's closeLandeMex, which decides what closing means,
        // instead of finishing at once.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                stateHolder.closeLandeMex()
            }
        })

        // The bridge sends input bar events to the view model or to local handlers. The panel
        // visibility lambda reads chatPickerActive when called, not once.
        shellFrameController = ProjectDetailController(
            binding = ProjectDetailViewHolder(binding),
            host = this,
            inputBridge = InputBridge(
                onReferenceRemoveClick = stateHolder::onInputReferenceRemoved,
                onTemplateAttachmentReplaceClick = { onTemplateChipClicked(it) },
                onTemplateAttachmentClearClick = stateHolder::onTemplateAttachmentClear,
                onPrimarySkillOptionClick = this::openPrimarySkillOptionSheet,
                onPrimarySkillModelClick = { selector, model -> onModelSelected(selector, model) },
                onPrimarySkillTrailingActionClick = { onTrailingActionClicked(it) },
                resolveVoiceTarget = this::resolveVoiceTarget,
                onVoiceTargetChanged = this::onVoiceTargetChanged,
                onExpandVisibilityChanged = stateHolder::onExpandVisibilityChanged,
                onPostClick = this::postListener,
            ),
            isPressToSpeakPanelVisible = { chatPickerActive },
        )

        // Content intents go to the view model. The session id is read from the route each time it
        // is requested.
        contentController = LandeMexContentBinder(
            binding = binding.headerBinding,
            intentSink = stateHolder::onContentIntent,
            sessionIdProvider = { routeArgs.sessionId },
        )

        // Every overlay action is handed straight to the view model.
        requestUserInputOverlayController = RequestUserInputView(
            view = binding.landeMexRequestUserInputOverlay,
            fragmentManager = supportFragmentManager,
            host = this,
            callbacks = LandeMexRequestUserInputOverlayCallbacks(
                onRequestUserInputCloseClick = stateHolder::onRequestUserInputCloseClick,
                onRequestUserInputSkipClick = stateHolder::onRequestUserInputSkipClick,
                onRequestUserInputSubmitClick = stateHolder::onRequestUserInputSubmitClick,
                onRequestUserInputNavigatePrevious = stateHolder::onRequestUserInputNavigatePrevious,
                onRequestUserInputNavigateNext = stateHolder::onRequestUserInputNavigateNext,
                onRequestUserInputOptionClick = stateHolder::onRequestUserInputOptionClick,
                onRequestUserInputOtherClick = stateHolder::onRequestUserInputOtherClick,
                onRequestUserInputTextClick = stateHolder::onRequestUserInputTextClick,
                onRequestUserInputTextConfirmed = stateHolder::onRequestUserInputTextConfirmed,
                onRequestUserInputTextInputRequestConsumed = stateHolder::onRequestUserInputTextInputRequestConsumed,
                onRequestUserInputDropdownToggle = stateHolder::onRequestUserInputDropdownToggle,
            ),
        )

        // Cancel stops generation. Submit and toggle go to the view model with the state they came
        // from.
        taskProgressController = ProjectDetailTaskProgressController(
            chatView = binding.landeMexTaskProgressSlot,
            chatContainer = binding.landeMexTaskProgressOverlay,
            rootContainer = binding.landeMexDetailContent,
            onCancelRequested = { onCancelClick() },
            resolveName = { state -> state.title },
            onSubmitRequested = { state, text -> onTaskProgressClicked(state, text) },
            onExpandedChanged = { state, toggle -> onTaskProgressToggled(state, toggle) },
        )

        // The banner body and its action button each call their own view model handler.
        binding.attachmentLayout.setOnClickListener { onLowCreditsBannerClicked(it) }
        binding.attachmentIcon.setOnClickListener { onLowCreditsActionClicked(it) }
        // Controllers are attached before any collector runs, so early state has views to reach.
        shellFrameController.attach(supportFragmentManager)
        contentController.attach()
        // Voice recording state is collected on its own, apart from the main collectors.
        collectVoiceRecordingState()
        // The view model's flows reach the shell, the feed and the overlays while the page is started.
        lifecycleScope.launch { repeatOnLifecycle(Lifecycle.State.STARTED) { launchActivityCollectors(this) } }
        // Loads the page with entry tracking enabled.
        stateHolder.initialize(routeArgs, routeArgs.sessionId, callbackEnabled = true)
        // The voice panel is shown only when voice is enabled.
        stateHolder.setPanelVisible(isVoiceEnabled())
        // May return without latching if the view model is not ready. onResume tries again.
        maybeAutoStartVoice()
        // An invalid route keeps the page title instead of a project name.
        if (!routeArgs.isValid) {
            binding.titleText.setText(ArtifactStrings.landeMexTitle)
        }
    }

    /**
     * Each lateinit controller is checked, since onCreate may not have reached it.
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
        // Drops the sheet and button references without dismissing the sheet.
        clearOriginSheet()
        chatPanel?.release()
        // The voice session and jobs are torn down before super.onDestroy.
        resetVoiceRuntime()
        super.onDestroy()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (::shellFrameController.isInitialized) {
            // The shell sees every touch first. The result of super is returned, so normal
            // dispatch is unchanged.
            shellFrameController.handleTouch(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onWaitingState() {
        // Marked before the voice check, so it is set for keyboard submissions too.
        inputSubmitted = true
        val inputState = stateHolder.uiStateFlow.value?.input?.state
        // A submission during active voice input tears the session down and records the input as a
        // keyboard one.
        if (inputState != null && inputState.isVoiceActive) {
            resetVoiceRuntime()
            attachmentTracker.record(buildVoiceAnalyticsSnapshot(), VoiceGestureTracker.InputType.KEYBOARD)
            stateHolder.clearInput()
        }
    }

    fun onCopyRequested(event: ProjectDetailAction.ShowUserMessageMenu) {
        // Reuses or creates the same panel as the answer menu.
        val context = chatPanel ?: ChatPanel(binding.root).also { chatPanel = it }
        context.show(
            event.action,
            event.rawX,
            event.rawY,
            stateHolder::onUserMessageCopy,
            stateHolder::editUserMessage,
            { segments -> actionMenuShownHandler(event)(segments) },
        ) { item, segments ->
            actionMenuClickHandler(event)(item, segments)
        }
    }

    fun onVoiceTranscript(transcript: VoiceInputTranscript) {
        // Blank transcripts never overwrite the last non-blank one.
        if (!transcript.text.isBlank()) {
            lastTranscript = transcript
        }
        if (transcript.isFinal) {
            // Final results follow inputMode, which resetVoiceRuntime sets back to TRANSCRIBE.
            when (inputMode) {
                VoiceInputMode.SEND -> {
                    // A blank final result in SEND mode goes through the view model's
                    // transcription finish instead of a send.
                    if (transcript.text.isBlank()) {
                        onTranscriptReceived(stateHolder.finishTranscription(transcript.text))
                    } else {
                        // The token is captured now so the posted send matches this recording.
                        val token = voiceToken
                        binding.inputView.post { token?.let { submitTranscript(it, transcript) } }
                    }
                }

                // Transcribe modes insert the text through the view model and release the
                // finishing guard.
                VoiceInputMode.TRANSCRIBE, VoiceInputMode.AUTO_TRANSCRIBE -> {
                    onTranscriptReceived(stateHolder.finishTranscription(transcript.text))
                    isSlideFinishing = false
                }

                // Cancelled recordings ignore their final text.
                VoiceInputMode.CANCEL -> Unit
            }
        } else {
            // Partial text only updates the preview in the view model.
            stateHolder.updatePartialTranscript(transcript.text)
        }
        // The UI refresh is posted, so it runs after the current state changes have been applied.
        binding.inputView.post { updateVoiceUiInternal() }
    }

    fun onTranscriptReceived(result: VoiceTranscriptionResult) {
        when (result) {
            VoiceTranscriptionResult.InsertedText -> {
                // The reported length prefers the last transcript and falls back to the partial
                // text of the input state. Example: a last transcript "hello" reports 5.
                val spoken = lastTranscript?.text
                    ?: stateHolder.uiStateFlow.value?.input?.state
                        ?.voicePartialText
                reportVoiceResult("success", spoken.orEmpty().length, "")
            }

            // Each failure result drops the token, reports once through the latch, and shows its
            // own hint.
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

    fun openPptOutlineDetail(payload: ChatV2PptOutlineDetailPayload) {
        // Both analytics events get the same track payload built from the outline.
        ChatTrackEvents.pptOutlineConfirmClick(payload.toOutlineRequest())
        ChatTrackEvents.pptOutlineDetailShow(payload.toOutlineRequest())
        // The payload is stored in the cache for the token and also serialized, and the route
        // carries both.
        val payloadToken = PayloadCache.getDefault().store(payload)
        val payloadJson = PayloadJsonMapper.toJson(payload)
        // The route also carries the ids and the render key, with custom enter and exit
        // animations.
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
     * Extension that keeps only the ids used for tracking.
     */
    fun ChatV2PptOutlineDetailPayload.toOutlineRequest() =
        PptOutlineTrackPayload(sessionId, projectId, officeId, questionId, requestId)

    override fun getRouteProjectId(): String? {
        // Returns null when asked before onCreate has parsed the route.
        if (::routeArgs.isInitialized) {
            return routeArgs.resolveProjectId()
        }
        return null
    }

    /**
     * Always true for this page.
     */
    override fun isLoggedIn(): Boolean {
        return true
    }

    /**
     * Only a valid route opens my-works.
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

    override fun isUnlocked(skillName: String): Boolean {
        // The skill name is sent as a prompt and the input is reset. The return value is always
        // true.
        stateHolder.sendPrompt(skillName)
        binding.inputView.resetInputState()
        return true
    }

    override fun onOriginFileClick(originFileId: String): Boolean {
        // The view model opens the file; true marks the click as consumed.
        stateHolder.openOriginFile(originFileId)
        return true
    }

    override fun onOriginFileOpen(originFileId: String): Boolean {
        stateHolder.openOriginFile(originFileId)
        return true
    }

    /**
     * Always true after the view model has selected the skill.
     */
    override fun isSelected(skill: SkillDetail): Boolean {
        stateHolder.selectSkill(skill)
        return true
    }

    /**
     * The view model's source controller serves the source sheet, so selections made through
     * addSourceFile reach that same instance.
     */
    override fun getSourceController(): SourceController {
        return stateHolder.sourceController
    }

    override fun addSourceFile(item: ProjectDetailSourceFileItem) {
        // The selection is emitted into the shared source controller.
        stateHolder.sourceController.emitItemSelected(item)
    }

    override fun getSessionIdentity(): ProjectDetailSessionIdentity {
        return stateHolder.getDraftStore()
    }

    /**
     * Number of files in the source controller's current state.
     */
    override fun getSourceCount(): Int {
        return stateHolder.sourceController.state.value.files.size
    }

    // The sources are ready once their list is no longer loading.
    override fun isReady(): Boolean {
        return !stateHolder.sourceController.state.value.loading
    }

    // The input bar asks for focus: the keyboard comes up.
    override fun onFocus() {
        setKeyboardVisible(true)
    }

    // The top bar's leading button leaves the page as the back key does.
    override fun onShow() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Composer text and segment changes go to the view model together.
     */
    override fun onTagsSelected(
        text: String,
        segments: List<*>,
    ) {
        stateHolder.onSegmentsChanged(text, segments)
    }

    /**
     * The tool detail sheet observes this state flow.
     */
    override fun toolDetailState(): StateFlow<ProjectDetailToolDetailUiState> {
        return stateHolder.stateFlow
    }

    override fun jumpToLatestToolNode() {
        stateHolder.refreshSelection()
    }

    override fun showNextToolNode() {
        stateHolder.selectNextTurn()
    }

    /**
     * One-shot effects for the tool detail sheet.
     */
    override fun toolDetailEffects(): SharedFlow<ToolDetailEffect> {
        return stateHolder.toolDetailEffects
    }

    override fun closeToolDetail() {
        stateHolder.closeToolDetail()
    }

    /**
     * Attachments added from the input go to the view model.
     */
    override fun updateTask(attachment: AltavikInputAttachment) {
        stateHolder.addAttachment(attachment)
    }

    override fun getHostContext(): HostContext {
        return stateHolder.hostContext()
    }

    /**
     * Maps a toggle to its analytics value: Expand gives "expand" and Collapse gives "collapse".
     */
    fun TaskProgressToggle.toTrackValue(): String = when (this) {
        TaskProgressToggle.Expand -> "expand"
        TaskProgressToggle.Collapse -> "collapse"
    }

    private var session: Session? = null

    /**
     * Last task progress state. renderState shows it again whenever task progress is allowed.
     */
    private var composerState = TaskProgressUiState()

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        // Pages that were not marked for auto-start skip the warm-up.
        if (!autoStartVoice) {
            return
        }
        // Runs the deferred warm-up only once, after the entry transition.
        autoStartVoice = false
        // After the flag is cleared, later maybeAutoStartVoice calls see it as false and latch
        // without starting voice.
        RouteWarmer.warmUp(ProjectDetailRoutes.getProjectsRoute())
    }

    override fun onMoreClick(anchor: View) {
        // An invalid route shows no popup.
        if (!routeArgs.isValid) {
            return
        }
        showActionPopup(anchor)
    }

    override fun onResume() {
        super.onResume()
        // Set first, so a permission answer that arrives now is accepted.
        isScreenResumed = true
        // The voice panel visibility is checked again, since the voice service may have changed
        // while paused.
        viewModel.setPanelVisible(isVoiceEnabled())
        viewModel.refreshIfNeeded()
        // Retries an auto-start that onCreate left open.
        maybeAutoStartVoice()
    }

    override fun onStart() {
        super.onStart()
        // Opens my-works on every start while the view model asks for it.
        if (viewModel.shouldOpenMyWorks) {
            openMyWorks()
        }
    }

    /**
     * The composer's file limit is the view model's attachment maximum.
     */
    override val maxInputFileCount: Int
        get() = viewModel.maxAttachmentCount

    /**
     * A gesture action becomes a release without a stop request.
     */
    override fun dispatch(action: SlideAction) {
        handleSlideRelease(action.toReleaseMode(), false)
    }

    override fun onOpen() {
        // An invalid route opens no upload sheet.
        if (!routeArgs.isValid) {
            return
        }
        // Opened as if from the composer's add button, which decides the add flag for picked
        // resources.
        showResourceUploadSheet(AttachmentOrigin.COMPOSER_ADD_BUTTON)
    }

    /**
     * The view model's handleAction result decides whether the action was handled.
     */
    override fun onProjectDetailAction(action: ProjectDetailAction): Boolean {
        return viewModel.handleAction(action)
    }

    /**
     * Stops the running generation.
     */
    override fun onQuit() {
        viewModel.stopGeneration()
    }

    // An artifact action from the my-works sheet is taken only when it targets this session.
    override fun matchesFilter(submission: ArtifactSubmission): Boolean {
        // && stops early, so an action for another session is never dispatched.
        return viewModel.acceptsFamilyAction(submission) && viewModel.dispatchFamilyAction(submission)
    }

    /**
     * Converts the my-works selection to a chat result. The view model's answer is returned.
     */
    override fun onImagesPicked(result: ProjectDetailMyWorksMultiImageResult): Boolean {
        return viewModel.addImages(result.toChatResult())
    }

    /**
     * Null leaves the status bar colour to the base class.
     */
    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onRetryClick() {
        // Reloads the page with entry tracking on.
        loadProject(trackEntry = true)
    }

    /**
     * Exiting the input mode toggles it.
     */
    override fun onExit() {
        toggleInputMode()
    }

    override fun createContentView(): View {
        // Inflated here. Every binding access elsewhere depends on this having run.
        binding = ChatScreenBinding.inflate(layoutInflater)
        return binding.root
    }

    fun renderState() {
        // Visibility flags come from the route validity, the page overlay and the content overlay
        // together.
        val flags = OverlayFlagsMapper.computeFlags(routeArgs.isValid, loadState, feedSource)
        val logRegistry = LogRegistry
        // Debug trace of the shell visibility, only while a log sink is active.
        if ((logRegistry.isEnabled() || LogRegistry.forceEnabled) && logRegistry.sinks().isNotEmpty()) {
            val message = "event=page_shell_visibility routeValid=${routeArgs.isValid}" +
                " pageOverlay=${ScrollDebugFormat.describeOverlay(loadState)}" +
                " contentOverlay=${ScrollDebugFormat.describeState(feedSource)}" +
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
        // Each container follows its own flag. Paging is enabled only when content is visible.
        binding.headerBinding.root.visibility = if (flags.contentVisible) View.VISIBLE else View.GONE
        binding.landeMexDetailUnavailableContainer.visibility = if (flags.unavailableVisible) View.VISIBLE else View.GONE
        binding.landeMexDetailLoading.visibility = if (flags.loadingVisible) View.VISIBLE else View.GONE
        binding.landeMexDetailError.visibility = if (flags.errorVisible) View.VISIBLE else View.GONE
        binding.projectDetailBottomStack.visibility = if (flags.bottomStackVisible) View.VISIBLE else View.GONE
        contentController.setPagingEnabled(flags.contentVisible)
        // The status text is updated only for failures and keeps its old text otherwise.
        if (loadState is PageOverlay.FailedDisplay) {
            binding.statusText.text = errorMessage(loadState)
        }
        // When the voice overlay is allowed it follows the pending input state. Otherwise it is
        // hidden and the voice input is dismissed.
        if (flags.voiceOverlayAllowed) {
            pendingInputState?.let(::updateVoiceOverlay)
        } else {
            binding.projectDetailVoiceOverlay.visibility = View.GONE
            binding.inputView.dismissVoiceInput()
        }
        // Task progress shows the stored state when allowed and is dismissed otherwise.
        if (flags.taskProgressAllowed) {
            updateTaskProgress(composerState)
        } else {
            dismissTaskProgress()
        }
        // The banner is re-rendered with the current overlays.
        renderLowCredits(chatInputState)
    }

    override fun onReset() {
        // A reset from voice mode is tracked as a switch to the keyboard.
        val inputState = viewModel.uiStateFlow.value?.input?.inputState
        if (inputState != null && inputState.isVoiceMode) {
            VoiceInputTracker.modeSwitchClickEvent(buildVoiceAnalyticsSnapshot(inputState), "voice", "keyboard").send()
        }
        // Then it runs the same teardown as a submission.
        onWaitingState()
    }

    /**
     * Always accepts and adds the attachment through the view model.
     */
    override fun canAttach(attachment: ProjectDetailSourceAttachment): Boolean {
        viewModel.addAttachment(attachment)
        return true
    }

    // ===== Called by the screen's own callbacks and its collectors =====

    /** The view model the state collectors read their flows from. */
    val controller: LandeMexViewModel
        get() = viewModel

    /**
     * Each collector object is bound to this activity. As suspend functions they must be called
     * from a coroutine.
     */
    suspend fun shellStateCollectJob() = ShellStateCollectJob(this).runCollect()

    suspend fun contentStateCollectJob() = ContentStateCollectJob(this).runCollect()

    suspend fun routeStateCollectJob() = RouteStateCollectJob(this).runCollect()

    suspend fun migrationProgressCollectJob() = MigrationProgressCollectJob(this).runCollect()

    suspend fun timelineStateCollectJob() = TimelineStateCollectJob(this).runCollect()

    suspend fun requestUserInputCollectJob() = RequestUserInputCollectJob(this).runCollect()

    suspend fun overlayStateCollectJob() = OverlayStateCollectJob(this).runCollect()

    /**
     * Tool detail states only decide whether the tool detail sheet opens.
     */
    fun onUiState(state: ProjectDetailToolDetailUiState) {
        syncToolDetailSheet(state)
    }

    /**
     * Session states go through the voice runtime handling.
     */
    fun onSessionState(state: VoiceInputRuntimeState) {
        handleVoiceRuntimeState(state)
    }

    /**
     * JSON form of the multi-image args for the collectors.
     */
    fun multiImagePayloadJson(args: ChatV2MultiImageDetailArgs): String = serializePayload(args)

    fun applyLowCreditsBanner(banner: ProjectDetailLowCreditsBannerUiState) {
        // Kept as the current banner state, so later full renders show the same banner.
        chatInputState = banner
        // Rendered immediately as well as stored.
        renderLowCredits(banner)
    }

    /** A null state hides the task progress; any other state becomes the one later renders use. */
    fun convertTaskProgressOverlay(state: TaskProgressUiState?) {
        // Null dismisses the overlay and keeps the last stored state.
        if (state == null) {
            dismissTaskProgress()
            return
        }
        // Stored before rendering, so later full renders show the same state.
        composerState = state
        updateTaskProgress(state)
    }

    /**
     * Entry point from the input bar for option chips.
     */
    fun openPrimarySkillOptionSheet(group: AltavikInputOptionGroup, option: InputOption?) {
        handleSkillOption(group, option)
    }

    /**
     * Used by the input bridge while a voice gesture moves.
     */
    fun resolveVoiceTarget(xOnScreen: Int, yOnScreen: Int): VoiceGestureTarget =
        resolveVoiceGestureTarget(xOnScreen, yOnScreen)

    /**
     * Used by the input bridge when the gesture target changes.
     */
    fun onVoiceTargetChanged(target: VoiceGestureTarget) {
        applyVoiceTarget(target)
    }

    /** True while the microphone permission prompt is still waiting for an answer. */
    private val isWaitingForPermission: Boolean
        get() = viewModel.voiceRecordingState.value.phase == VoiceRecordingPhase.REQUESTING_PERMISSION

    // While the permission prompt is up no overlay is shown; otherwise the overlay follows the
    // last input state.
    private fun renderVoiceRecordingState(state: VoiceRecordingState) {
        // While the permission prompt is up, no overlay shows.
        if (state.phase == VoiceRecordingPhase.REQUESTING_PERMISSION) {
            binding.projectDetailVoiceOverlay.isVisible = false
            return
        }
        // Otherwise the overlay follows the pending input state.
        updateVoiceUi()
    }

    private fun updateVoiceUi() {
        // Does nothing while no input state is pending.
        pendingInputState?.let(::updateVoiceOverlay)
    }

    // Permission is granted: the session is marked active so startVoiceSession goes ahead.
    private fun beginVoiceRecording() {
        voiceSessionActive = true
        voiceStarted = true
        startVoiceSession()
    }

    /** A null token belongs to no recording, so nothing is sent for it. */
    private fun submitVoiceToken(token: VoiceTokenController.Token?, voiceText: String) {
        if (token != null) {
            submitVoiceText(token, voiceText)
        }
    }

    /**
     * The scene name doubles as the default entry source.
     */
    private fun defaultEntrySource(): EntrySource = "code_native"

    // Used when the system gives no validated capabilities: the legacy connected flag decides.
    @Suppress("DEPRECATION")
    private fun isNetworkReachableFallback(): Boolean {
        // No service means the network is assumed to be up.
        val connectivityManager = getSystemService(ConnectivityManager::class.java) ?: return true
        // No active network or a disconnected one counts as unreachable.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    // Every sheet this screen opens is closed: the option sheet by its tag, the skill-repeat and
    // origin-file sheets through the references kept for them.
    private fun closeSheets() {
        (supportFragmentManager.findFragmentByTag("LandeMexPrimarySkillOptionSheet") as? SkyBottomSheetDialogFragment)
            ?.dismiss()
        // The repeat sheet is dismissed and its reference dropped.
        floatingSkillSheet?.dismiss()
        floatingSkillSheet = null
        // The origin sheet is dismissed, then all its references are cleared.
        originSheet?.dismiss()
        clearOriginSheet()
    }

    private fun showMcpToolsPanel(animate: Boolean) {
        // A route that cannot be built or opened shows the failure toast instead of throwing.
        runCatching {
            // The list route gets the current session id and the project id, or "" when the
            // project id is missing.
            TheRouter.build("/project_detail/mcp_legacy/list")
                .withString("session_id", currentSessionId())
                .withString("project_id", routeArgs.resolveProjectId().orEmpty())
                .navigation(this)
            // Without animation the transition is suppressed right after navigation.
            if (!animate) {
                @Suppress("DEPRECATION")
                overridePendingTransition(0, 0)
            }
        }.onFailure {
            showToast(CommonR.string.operation_failed)
        }
    }

    // Cancelling the task shown in the progress overlay stops the running generation.
    private fun onCancelClick() {
        viewModel.stopGeneration()
    }

    private fun onTaskProgressToggled(state: TaskProgressUiState, toggle: TaskProgressToggle) {
        // The toggle's analytics value is sent as the action.
        viewModel.onTaskProgressAction(state, toggle.toTrackValue())
    }

    private fun onAnswerMenuListSelected(
        event: ProjectDetailAction.ShowAnswerMessageMenu,
        menuItems: List<MenuItem>,
    ) {
        // The answer menu's shown list goes to the view model with the event's action.
        viewModel.onActionMenuShown(event.action, menuItems)
    }

    private fun onAnswerMenuOptionSelected(
        event: ProjectDetailAction.ShowAnswerMessageMenu,
        clicked: MenuItem,
        menuItems: List<MenuItem>,
    ) {
        // The clicked item is sent together with the full list.
        viewModel.showActionMenu(event.action, menuItems, clicked)
    }

    private fun onOpenArtifactOption(
        context: Context,
        request: CreateWithFileSheetRequest,
        option: ArtifactOpenOption,
    ) {
        // The chosen option goes to the view model with its request.
        viewModel.onArtifactOptionSelected(request, option)
    }

    // A picked source file opens in the file preview; a toast when there is none to open it.
    private fun previewSourceFile(item: ProjectDetailSourceFileItem) {
        val opened = runCatching {
            // A non-null return from openPreview counts as opened. A missing gateway or a throw
            // does not.
            TheRouter.get(KnowledgeMaterialGateway::class.java)?.openPreview(this, item.toResourceInfo()) != null
        }.getOrDefault(false)
        if (!opened) showToast(ResourceIds.feature_unavailable)
    }

    // The source sheet opens over a quiet screen: other sheets closed and the keyboard hidden.
    private fun prepareSourceSheet() {
        // Clears sheets and the keyboard before the source sheet.
        closeSheets()
        setKeyboardVisible(false)
    }

    // The My Works button of the top bar.
    private fun openExpandedDetail() {
        // The expand action opens my-works.
        openMyWorks()
    }

    // The project's products page, opened the way the project tab opens it.
    private fun openDetailPage() {
        // Any route failure shows the failure toast.
        runCatching {
            TheRouter.build("/project/products")
                .navigation(this)
        }.onFailure {
            showToast(CommonR.string.operation_failed)
        }
    }

    // Loads the project again the way onCreate first did.
    private fun loadProject(trackEntry: Boolean) {
        // trackEntry becomes callbackEnabled. A retry passes true.
        stateHolder.initialize(routeArgs, routeArgs.sessionId, callbackEnabled = trackEntry)
    }

    // The same wording the content list uses for its own load errors: a runtime that waits for
    // the network says so, every other failure is a plain load failure.
    private fun errorMessage(state: PageOverlay?): String {
        val reason = (state as? PageOverlay.FailedDisplay)?.reason
        // Example: a Runtime reason whose state is WaitingNetwork gives the waiting-network hint;
        // any other reason, or none, gives the load-failed text.
        return if (reason is LandeMexContentErrorReason.Runtime && reason.state == RuntimeState.WaitingNetwork) {
            getString(ResourceIds.waiting_network_hint)
        } else {
            getString(ArtifactStrings.content_load_failed)
        }
    }
}
