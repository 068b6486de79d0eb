package com.altavik.feature.project_detail.code_native

import android.content.Intent
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.cybetor.core.models.skill.SkillDetail
import com.therouter.TheRouter
import artifact.ArtifactPayloadTokenService
import app.artifact2.ArtifactSubmission
import app.chat.source.AttachmentOrigin
import attachment.ProjectDetailFilterLauncher
import app.chat.source.UploadMenuLauncher
import base.BaseActivity
import app.bottomsheet.SkyBottomSheetConfig
import app.landemex.render.LandeMexContentBinder
import content.CodeNativeContentController
import content.CodeNativeProjectDetailRepository
import databinding.FragmentProjectDetailCompactStableBinding
import detail.PanelMenuItem
import app.projectdetail2.VoiceInputTracker
import gesture.VoiceGestureTracker
import app.landemex.LogRegistry as Logger
import app.navigation.Titled
import app.popup.SkyPopupMenu
import app.projectdetail.ProjectDetailShellMoreMenuCallbacks
import projectdetail.ProjectDetailSource
import app.projectdetail.ProjectDetailView
import projectdetail.actionsFor
import projectdetail.buildActionItem
import release.ReleaseMode
import release.shouldStopOnRelease
import app.skill2.SkillNavigator
import submission.SubmissionResultListener
import toast.showToast
import app.projectdetail.tooldetail.ProjectDetailHost
import app.session.SessionProvider
import app.session.VoiceInputTranscript
import app.chat.multiimage2.MultiImageRoutePayloadBuilder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import chat.R as ChatR
import uikit.R as UiR

class LandeMexProjectDetailActivity : BaseActivity(), Titled, ProjectDetailView,
    ProjectDetailFilterLauncher, SubmissionResultListener, ProjectDetailHost {

    private var isNavigating = false

    companion object

    private lateinit var binding: FragmentProjectDetailCompactStableBinding
    private lateinit var routeArgs: LandeMexProjectDetailRouteArgs
    private var feedSource: ProjectDetailSource? = null
    private var knowledgeRepository: CodeNativeProjectDetailRepository? = null
    private var contentController: CodeNativeContentController? = null
    private var contentBinder: LandeMexContentBinder? = null

    // 左右进度条
    private var leadingProgress: ProgressBar? = null
    private var trailingProgress: ProgressBar? = null

    // ===== 导航 Launcher =====
    private lateinit var multiImageDetailLauncher: ActivityResultLauncher<Intent>
    private lateinit var skillDetailLauncher: ActivityResultLauncher<Intent>
    private var isSlideFinishing: Boolean = false
    private var pendingFileId: String? = null
    private var sessionStartMs: Long = 0

    // ===== Voice 状态 =====
    private var lastTranscript: VoiceInputTranscript? = null
    private var lastVoiceEventTime: Long = 0

    private val attachmentTracker = VoiceGestureTracker()
    private val pendingTasks: MutableSet<String> = mutableSetOf()

    // ===== 上传流程 =====

    private fun pickResources(origin: AttachmentOrigin) {
        val store = viewModel.attachmentStore.currentState()
        hideKeyboard()
        // The second argument is true only for the composer's add button.
        val launched = UploadMenuLauncher.show(
            this, store, getString(ChatR.string.upload_from_source),
            viewModel.composerState.uploadOptions
        ) { resources ->
            viewModel.attachmentManager.addResources(resources, origin == AttachmentOrigin.COMPOSER_ADD_BUTTON)
        }
        // A toast is shown when no upload method could be opened.
        if (!launched) showToast(UiR.string.no_upload_method)
    }

    // ===== 语音输入 =====

    /**
     * 语音采集前置检查，就绪则开始采集并返回 true。
     */
    private fun startVoiceCapture(): Boolean {
        // 1. 前置条件不满足 → 直接放弃
        if (!canStartVoice()) {
            return false
        }

        // 2. 语音服务未就绪 → 交由 ViewModel 处理
        val sc = TheRouter.get(SessionProvider::class.java)
        // A null or unready provider asks the ViewModel to reconnect, and capture does not start.
        if (sc == null || !sc.isReady()) {
            viewModel.reconnectVoice()
            return false
        }

        // 3. 取触点位置并结束触摸，记录语音输入后交给 ViewModel
        val ic = binding.inputView
        // The touch target is read before stopTouch, and its start and end become the editor
        // selection.
        val touchTarget = ic.getTouchTarget()
        ic.stopTouch()
        attachmentTracker.onInputStarted(voiceTrackingSource(), VoiceGestureTracker.InputType.VOICE)
        viewModel.setSelection(touchTarget.start, touchTarget.end)
        return true
    }

    // ===== 同步 UI =====

    private fun updateVoiceUiInternal() {
        updateVoiceUi()
    }

    // ===== 松手处理 =====

    private fun handleSlideRelease(g: ReleaseMode, h: Boolean) {
        // Guards against a second release while one is still being handled. The flag is cleared on
        // the null-recognizer return, after a cancel, and after a non-send release that has a
        // final transcript; the other paths leave it set here.
        if (isSlideFinishing) return
        isSlideFinishing = true
        // Clamped so a clock moved backwards gives 0, not a negative duration. For example,
        // lastVoiceEventTime 1000 and now 1450 give 450 ms, which is also stored in
        // sessionStartMs.
        val elapsed = (System.currentTimeMillis() - lastVoiceEventTime).coerceAtLeast(0L)
        sessionStartMs = elapsed

        lifecycleScope.launch {
            // 等待权限确认完成
            while (isWaitingForPermission) delay(200)

            // With no recognizer, the retry job is cancelled and the flag is reset, so the next
            // release can run.
            val sc = getSpeechRecognizer()
            if (sc == null) {
                socketRetryJob?.cancel()
                socketRetryJob = null
                isSlideFinishing = false
                return@launch
            }

            // 判断松手是否取消
            if (shouldStopOnRelease(
                g,
                h,
                sc.state.value.phase,
                isListening,
                lastTranscript != null
            )) {
                pendingRelease = ReleaseMode.CANCEL
                clearVoiceState()
                sc.cancelRecognition()
                viewModel.resetEditor()
                val snapshot = voiceSnapshot ?: createVoiceSnapshot()
                VoiceInputTracker.voiceGestureResultEvent(
                    snapshot, "slide_cancel", elapsed
                ).track()
                isSlideFinishing = false
            } else {
                pendingRelease = g
                sc.updateActive(false)

                // 控制异步转写结果是否自动发送
                viewModel.setKeepSendTarget(g == ReleaseMode.SEND)

                val snapshot = voiceSnapshot ?: createVoiceSnapshot()
                VoiceInputTracker.voiceGestureResultEvent(snapshot, resolveGestureLabel(g), elapsed).track()

                // SEND submits at once only when the transcript is already final. Otherwise the
                // keep-send flag set above decides what happens to a later result. A null text is
                // sent as an empty string.
                if (g == ReleaseMode.SEND) {
                    if (lastTranscript?.isFinal == true) {
                        forwardSubmit(voiceToken, lastTranscript?.text ?: "")
                    }
                } else {
                    // Non-send releases drop the voice state first. A final transcript is then
                    // shown as an error result instead of being sent.
                    clearVoiceState()
                    if (lastTranscript?.isFinal == true) {
                        val input = viewModel.buildTextInput(lastTranscript?.text ?: "")
                        showErrorResult(input)
                        isSlideFinishing = false
                    }
                }
            }

            // Reached after both branches, so the retry job never outlives a handled release.
            socketRetryJob?.cancel()
            socketRetryJob = null
        }
    }

    // ===== ⋯ 弹窗 =====

    private fun showActionPopup(anchor: View) {
        // No popup is shown unless the UI state, top bar and action state are all present.
        val ui = viewModel.uiStateFlow.value ?: return
        val topBarState = ui.topBar ?: return
        val actionState = topBarState.actionState ?: return
        val callbacks = ProjectDetailShellMoreMenuCallbacks(viewModel::onFavorite, viewModel::onShare, viewModel::onDownload, viewModel::onSource, viewModel::onRename, viewModel::onDelete)
        // 弹窗尺寸
        val popupWidth = resources.getDimensionPixelSize(UiR.dimen.popup_width)
        val popupHeight = resources.getDimensionPixelSize(UiR.dimen.popup_height_single)
        val menuItemHeight = resources.getDimensionPixelSize(UiR.dimen.item_height32)
        val popupBg = UiR.drawable.bg_morechat_default_white
        SkyPopupMenu.show(
            anchor = anchor,
            items = actionsFor(actionState).map {
                // One menu item per action that actionsFor returns, each wired to the ViewModel
                // callbacks above.
                buildActionItem(it, this, callbacks)
            },
            gravity = Gravity.END,
            width = popupWidth,
            height = popupHeight,
            menuItemHeight = menuItemHeight,
            popupBgRes = popupBg
        )
    }

    // ===== 多图详情 =====

    private fun openMultiImageDetail(args: ChatV2MultiImageDetailArgs): Boolean {
        val routePayload = MultiImageRoutePayloadBuilder.createPayload(
            args, {
                // A token failure is logged and turns into a null token, so createPayload still
                // runs. Logging needs logging enabled and at least one sink. The message carries
                // only the image count.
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
            }, this::toPayloadJson
        )
        val intent = runCatching {
            TheRouter.build("/artifact/design/multi_image_detail").apply {
                // Only the payload parts that are non-null become extras.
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
        // When the route cannot build an intent, the user gets a toast, the launcher is not called
        // and false is returned.
        if (intent == null) {
            showToast(UiR.string.artifact_multi_image_detail_entry_error)
            return false
        }
        multiImageDetailLauncher.launch(intent)
        return true
    }

    // ===== Skill 详情 =====

    private fun handleArtifactFamilyResult(resultCode: Int, data: Intent?) {
        // Results that were not RESULT_OK, or that have no data, are ignored.
        if (resultCode != RESULT_OK || data == null) return
        // API 33 and up use the typed overload. Older levels cast, and a missing or wrong-typed
        // extra gives null and returns early.
        val action = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            data.getSerializableExtra("artifact_family_action_request", ArtifactSubmission::class.java)
        } else {
            @Suppress("DEPRECATION")
            data.getSerializableExtra("artifact_family_action_request") as? ArtifactSubmission
        } ?: return
        if (!viewModel.acceptsFamilyAction(action)) return
        val key = action.actionToken.trim()
        // Tokens are trimmed, and blank ones are never dispatched. Set.add returns false for a
        // token already recorded, so the same token is dispatched at most once through here.
        if (key.isNotBlank() && pendingTasks.add(key)) {
            // A false return from dispatch is reported as a repeat request.
            if (!viewModel.dispatchFamilyAction(action)) showToast(UiR.string.artifact_family_repeat_request_streaming)
        }
    }

    private fun openSkillDetail(skill: SkillDetail, entrySource: String) {
        // A missing project id becomes "", which is logged as project_id_present=false.
        val pid = routeArgs.resolveProjectId().orEmpty()
        if ((Logger.isEnabled() || Logger.forceEnabled) && Logger.sinks().isNotEmpty()) {
            val message = "event=skill_detail_entry skill_id=${skill.getSkillId()}" +
                " origin_file_id=${skill.getOriginFileId()} is_added=${skill.isAdded()}" +
                " project_id=$pid project_id_present=${pid.isNotBlank()}" +
                " session_id=${routeArgs.getSessionId()} entry_source=$entrySource"
            for (sink in Logger.sinks()) {
                sink.info("chat.project.detail.code_native.vm", message, null)
            }
        }
        // A failed navigator lookup and a null intent both show the same toast and return before
        // pendingFileId is touched.
        val nav = runCatching { TheRouter.get(SkillNavigator::class.java) }.getOrNull() ?: run {
            showToast(ChatR.string.artifact_png_save_failed)
            return
        }
        val intent = nav.createMySkillDetailIntent(
            context = this,
            skill = skill,
            hideSavedStatus = true,
            projectId = pid,
            entrySource = entrySource.ifBlank { "unknown" }
        ) ?: run {
            showToast(ChatR.string.artifact_png_save_failed)
            return
        }
        // Set just before launch. The id is trimmed, and a blank id is stored as null.
        pendingFileId = skill.getOriginFileId().trim().ifBlank { null }
        skillDetailLauncher.launch(intent)
    }

    // ===== 菜单面板回调 =====

    private fun onMenuItemsChanged(item: ProjectDetailAction.ShowMenuPanel, menuItems: List<PanelMenuItem>) {
        viewModel.updateMenuItems(item.panelId, menuItems)
    }

    private fun onMenuItemClicked(item: ProjectDetailAction.ShowMenuPanel, clicked: PanelMenuItem, menuItems: List<PanelMenuItem>) {
        viewModel.onMenuItemClicked(item.panelId, menuItems, clicked)
    }

    // ===== Skill 重复确认弹窗 =====

    private fun configureSkillRepeatSheet(item: ProjectDetailAction.ShowSkillRepeatConfirm, sheet: SkyBottomSheetConfig) {
        val title = getString(ChatR.string.skill_repeat_confirm, item.skillName)
        sheet.setTitle(title)
        sheet.setShowCancel(true)
        // 任一进度条可见时视为加载中
        sheet.setLoadingCheck {
            leadingProgress?.visibility == View.VISIBLE || trailingProgress?.visibility == View.VISIBLE
        }
        sheet.setOnConfirm {
            // Confirmations are ignored while isNavigating is set.
            if (!isNavigating) {
                viewModel.confirmSkillRepeat(item.skillForm)
            }
        }
        sheet.setContentFactory { context, container -> createPanelView(item, context, container) }
    }
}
