/*
 * Hosts a multi-image detail screen that reads its arguments from the intent, shows a design
 * fragment, and swaps in outpaint or annotation editor fragments when items are picked or
 * selected. Editing is blocked by the preview-only and hidden-editing flags. For the
 * return_instruction behavior it is also blocked while the session-generating flag, fed by a
 * KeyResolver flow, is set. Editor output reaches deliverResult, which either finishes with a
 * result intent or, for create_project, saves an artifact material and asks ProjectOpenNavigator
 * to build a project, then opens it. Back presses go through onDismissRequested, and every log
 * line goes through the lazily built logBehavior.
 */
package com.altavik.shared.artifact.design

import app.artifact6.ArtifactAnalytics
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.artifact.ArtifactStringIds
import app.artifact.ViewIds
import com.cybetor.core.models.artifact.ImageAnnotationEditRequest
import com.cybetor.core.models.artifact.ImageAnnotationEditState
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.cybetor.core.models.chat.ChatV2MultiImageDetailResult
import com.cybetor.core.models.chat.ChatV2MultiImageItem
import com.therouter.TheRouter
import app.common.ids.ResourceIds
import app.artifact.binding.FrameContainerBinding
import app.artifact.edit.EditFragmentFactory
import app.artifact.edit.ImageAnnotationEditListener
import app.knowledge4.KnowledgeMaterialGateway
import kotlinx.coroutines.launch
import app.kvstore.MmkvStore
import app.ui.loading.LoadingDialogManager
import app.landemex.LogRegistry
import app.lookup.KeyResolver
import app.membership.Navigator2
import app.multiimage.ArtifactItemResolver
import app.multiimage.ActiveProbe
import app.multiimage.ImageRequestBuilder
import app.multiimage.MultiImageDetailBaseActivity
import app.multiimage.MultiImageDetailView
import multiimage.MultiImageJsonCodec
import app.multiimage.MultiImageLogFormatsKt.argsSummary
import multiimage.formatLocales
import app.multiimage.MultiImageLogFormatsKt.itemSummary
import multiimage.itemUrlFallback
import app.multiimage.MultiImageLogFormatsKt.itemUrlOrNull
import app.multiimage.MultiImageLogFormatsKt.resultSummary
import multiimage.textDigestSummary
import app.navigation.FailureReason
import app.navigation.ProjectDetailLauncher
import app.navigation.ProjectDetailResult
import app.navigation.ProjectOpenNavigator
import theme.ColorRes
import app.ui.view.showTextToast
import app.ui.view.showToast

/**
 * Acts as the fragments' host: MultiImageDetailView callbacks (item picked or selected, dismiss,
 * deliver result) and ImageAnnotationEditListener callbacks (edit started or finished, text
 * edited) all route through the args-based gating below.
 */
class ChatV2MultiImageDetailActivity : MultiImageDetailBaseActivity(), MultiImageDetailView,
    ImageAnnotationEditListener {

    /** 获取初始化数据。 */
    override fun getArgs(): ChatV2MultiImageDetailArgs = multiImageArgs

    private lateinit var binding: FrameContainerBinding
    /**
     * Assigned only in onCreate after resolveArgs succeeds; args reads this lateinit field, so
     * touching args before that assignment throws.
     */
    private lateinit var multiImageArgs: ChatV2MultiImageDetailArgs
    /**
     * Seeded from KeyResolver.hasValue, then overwritten by every flow emission; only consulted
     * when behavior is return_instruction.
     */
    private var sessionGenerating = false
    /**
     * Re-entry guard for createProject; set just before the loading dialog shows and cleared on
     * every outcome path that dismisses it.
     */
    private var projectCreating = false

    override fun createContentView(): View {
        binding = FrameContainerBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    /** 初始化页面。 */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applySystemBarColors()
        // An args object with no images is treated the same as no args at all: toast and finish
        // before anything else is set up.
        val payloadArgs = resolveArgs()
        if (payloadArgs == null || payloadArgs.images.isEmpty()) {
            logBehavior {
                "event=create_empty_payload hasPayload=${payloadArgs != null}"
            }
            showToast(ResourceIds.noImages)
            finish()
            return
        }
        multiImageArgs = payloadArgs
        logBehavior {
            "event=create_success restored=${savedInstanceState != null} ${argsSummary(args)}"
        }
        // Both calls read args, so they must stay after the assignment above; the back handler is
        // registered for restored and fresh instances alike.
        observeSessionGenerating()
        registerBackHandler()
        // On recreation the fragment manager restores the container's fragment, so the design
        // fragment and initial mode are applied only on first creation to avoid stacking a second
        // copy.
        if (savedInstanceState == null) {
            logBehavior { "event=show_design_fragment ${argsSummary(args)}" }
            // commitNow attaches the design fragment synchronously, so it is already in place
            // before openInitialMode queues an annotation replace over it.
            supportFragmentManager.beginTransaction()
                .replace(
                    ViewIds.fragmentContainer,
                    MultiImageDesignFragment(),
                    "multi_image_design",
                ).commitNow()
            openInitialMode()
        }
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so a loading dialog shown by createProject does not
        // outlive the activity.
        dismissLoading()
        super.onDestroy()
    }

    /** 设置状态栏和导航栏配色。 */
    private fun applySystemBarColors() {
        // Both bars get fixed colors and light-appearance icons are turned off, so bar icons draw
        // light regardless of night mode.
        window.statusBarColor = getColor(ColorRes.statusBar)
        window.navigationBarColor = getColor(ArtifactStringIds.navigationBar)
        val insetsController = WindowCompat.getInsetsController(
            window,
            window.decorView,
        )
        insetsController.isAppearanceLightStatusBars = false
        insetsController.isAppearanceLightNavigationBars = false
    }

    /** 注册系统返回处理。 */
    private fun registerBackHandler() {
        // Bound to this activity's lifecycle and always enabled, so system back never reaches the
        // default finish; onDismissRequested decides instead.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                logBehavior { "event=system_back" }
                onDismissRequested()
            }
        })
    }

    /** 解析外部导航传入的数据。 */
    private fun resolveArgs(): ChatV2MultiImageDetailArgs? {
        // Sources are tried in a fixed order: serializable bean, cache token, JSON string, then
        // scattered string fields; the first non-null result wins.
        intent.readArgsExtra("chat_v2_multi_image_detail_args")?.let {
            logBehavior { "event=payload_source source=bean ${argsSummary(it)}" }
            return it
        }
        // Only the token's length and hashCode are logged, never the token itself.
        val token = intent.getStringExtra("payload_token")
        MultiImageDetailCache.default.lookup(token)?.let {
            logBehavior {
                "event=payload_source source=token " +
                    "tokenLength=${token.orEmpty().length} tokenHash=${token.orEmpty().hashCode()} " +
                    argsSummary(it)
            }
            return it
        }
        val payloadJson = intent.getStringExtra("payload_json")
        // A missing or undecodable JSON extra yields null here and falls through to the scattered
        // fields.
        val jsonArgs = MultiImageJsonCodec.decodeArgs(payloadJson)
        logBehavior {
            "event=payload_source source=json jsonLength=${payloadJson.orEmpty().length} " +
                "decoded=${jsonArgs != null} ${jsonArgs?.let(::argsSummary).orEmpty()}"
        }
        jsonArgs?.let {
            return it
        }
        val scatteredArgs = readScatteredArgs(intent)
        logBehavior {
            "event=payload_source source=scattered decoded=${scatteredArgs != null} " +
                scatteredArgs?.let(::argsSummary).orEmpty()
        }
        return scatteredArgs
    }

    /** 读取序列化的多图入参，API 33 起使用带类型的读取方式。 */
    private fun Intent.readArgsExtra(key: String): ChatV2MultiImageDetailArgs? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and above use the typed overload; older versions use the deprecated call with
            // a safe cast, so an extra of another type yields null rather than throwing.
            getSerializableExtra(key, ChatV2MultiImageDetailArgs::class.java)
        } else {
            @Suppress("DEPRECATION")
            getSerializableExtra(key) as? ChatV2MultiImageDetailArgs
        }

    /** 从拆散字段恢复多图入参。 */
    private fun readScatteredArgs(intent: Intent): ChatV2MultiImageDetailArgs? {
        // Each field accepts a snake_case or camelCase key; for example session_id set to spaces
        // and sessionId set to "abc" yields "abc".
        val sessionId = intent.getFirstExtra("session_id", "sessionId")
        val projectId = intent.getFirstExtra("project_id", "projectId")
        val questionId = intent.getFirstExtra("question_id", "questionId")
        val requestId = intent.getFirstExtra("request_id", "requestId")
        // Returns null only when all four ids are blank, so one id is enough to build args from
        // the scattered fields.
        val hasScatteredArgs = listOf(
            sessionId,
            projectId,
            questionId,
            requestId,
        ).any { it.isNotBlank() }
        if (!hasScatteredArgs) {
            return null
        }
        return ChatV2MultiImageDetailArgs(
            sessionId = sessionId,
            projectId = projectId,
            questionId = questionId,
            requestId = requestId,
        )
    }

    /** 读取第一个非空白的字符串字段。 */
    private fun Intent.getFirstExtra(vararg keys: String): String = keys.firstNotNullOfOrNull { key ->
        getStringExtra(key)?.trim()?.takeIf { it.isNotBlank() }
    } ?: ""

    /** 判断当前页面是否隐藏编辑操作。 */
    private fun isEditingLocked(): Boolean = args.hideEditingActions

    /** 提供跳过提示原因。 */
    private fun skipReason(): String = if (args.previewOnly) "preview_only" else "editing_actions_hidden"

    /** 打开初始化模式。 */
    private fun openInitialMode() {
        // The same preview-or-locked gate as the item callbacks, so a locked page never auto-opens
        // an editor.
        if (args.previewOnly || isEditingLocked()) {
            logBehavior {
                "event=open_initial_mode_skip reason=${skipReason()} ${argsSummary(args)}"
            }
            return
        }
        // detail keeps the design fragment; annotation_edit opens the editor without a back stack
        // entry, so a later back press with an empty stack finishes the activity instead of
        // returning to the design fragment; any other value is only logged.
        when (args.initialMode) {
            "detail" -> return
            "annotation_edit" -> {
                val item = findInitialImage(args)
                logBehavior { "event=open_initial_annotation item=${itemSummary(item)}" }
                item?.let { openAnnotation(it, addToBackStack = false) }
            }
            else -> {
                logBehavior { "event=unknown_initial_mode mode=${args.initialMode} ${argsSummary(args)}" }
            }
        }
    }

    /** 观察会话生成中的状态。 */
    private fun observeSessionGenerating() {
        // Observation runs only for return_instruction, the one behavior whose send check reads
        // this flag; every skip path also forces the flag to false.
        if (args.behavior != "return_instruction") {
            sessionGenerating = false
            logBehavior {
                "event=session_generating_observe_skip reason=behavior behavior=${args.behavior}"
            }
            return
        }
        val sessionId = args.sessionId.trim()
        if (sessionId.isBlank()) {
            sessionGenerating = false
            logBehavior {
                "event=session_generating_observe_skip reason=blank_session"
            }
            return
        }
        // A lookup failure is logged and treated like a missing service, leaving the flag false.
        val service = runCatching {
            TheRouter.get(KeyResolver::class.java)
        }.onFailure {
            logBehavior(it) { "event=session_generating_service_failed" }
        }.getOrNull()
        if (service == null) {
            sessionGenerating = false
            logBehavior {
                "event=session_generating_observe_skip reason=no_service"
            }
            return
        }
        // The synchronous hasValue gives an initial value before the flow delivers its first
        // emission.
        sessionGenerating = service.hasValue(sessionId)
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED and restarts on each
            // return; a null emission counts as not generating.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                service.resolveValue(sessionId).collect { value ->
                    sessionGenerating = value == true
                }
            }
        }
    }

    /**
     * Opens the outpaint fragment on the back stack, so back returns to the previous fragment.
     */
    override fun onItemPicked(item: ChatV2MultiImageItem) {
        if (args.previewOnly || isEditingLocked()) {
            logBehavior {
                "event=open_outpaint_skip reason=${skipReason()} item=${itemSummary(item)}"
            }
            return
        }
        logBehavior {
            "event=open_outpaint stack=${supportFragmentManager.backStackEntryCount} " +
                "item=${itemSummary(item)}"
        }
        supportFragmentManager.beginTransaction()
            .replace(
                ViewIds.fragmentContainer,
                MultiImageOutpaintFragment.newInstance(item),
                "multi_image_outpaint",
            ).addToBackStack("multi_image_outpaint")
            .commit()
    }

    override fun onItemSelected(item: ChatV2MultiImageItem) {
        if (args.previewOnly || isEditingLocked()) {
            logBehavior {
                "event=open_annotation_skip reason=${skipReason()} item=${itemSummary(item)}"
            }
            return
        }
        openAnnotation(item, addToBackStack = true)
    }

    fun isSessionGenerating(): Boolean = sessionGenerating

    /**
     * Any value set here lasts only until the next flow emission from observeSessionGenerating
     * replaces it.
     */
    fun setSessionGenerating(value: Boolean) {
        sessionGenerating = value
    }

    /** 判断当前是否允许发送图片指令。 */
    override fun canSendImageInstruction(): Boolean {
        if (args.previewOnly || isEditingLocked()) {
            logBehavior {
                "event=image_instruction_blocked reason=${skipReason()} ${argsSummary(args)}"
            }
            return false
        }
        if (args.behavior == "return_instruction" && isSessionGenerating()) {
            showToast(ResourceIds.sessionGenerating)
            logBehavior {
                "event=image_instruction_blocked reason=session_generating ${argsSummary(args)}"
            }
            return false
        }
        return true
    }

    /** 打开图片标注编辑器。 */
    private fun openAnnotation(item: ChatV2MultiImageItem, addToBackStack: Boolean) {
        // A blank URL aborts before the factory lookup, so no fragment or guide marking happens
        // for that item.
        val imageUrl = itemUrlOrNull(item)
        if (imageUrl.isBlank()) {
            logBehavior {
                "event=open_annotation_skip reason=empty_url item=${itemSummary(item)}"
            }
            return
        }
        val editFactory = runCatching {
            TheRouter.get(EditFragmentFactory::class.java)
        }.onFailure {
            logBehavior(it) { "event=open_annotation_service_failed item=${itemSummary(item)}" }
        }.getOrNull()
        if (editFactory == null) {
            logBehavior {
                "event=open_annotation_skip reason=no_service item=${itemSummary(item)}"
            }
            return
        }
        // The editor receives both the resolved image URL and the item's fallback file URL;
        // entryFrom is fixed to multi_image_detail.
        val fragment = editFactory.createEditFragment(
            ImageAnnotationEditRequest(
                imageUrl = imageUrl,
                fileUrl = item.itemUrlFallback(),
                fileName = item.fileName,
                fileId = item.fileId,
                artifactId = item.artifactId,
                entryFrom = "multi_image_detail",
            ),
        )
        if (fragment == null) {
            logBehavior {
                "event=open_annotation_skip reason=null_fragment item=${itemSummary(item)}"
            }
            return
        }
        logBehavior {
            "event=open_annotation addToBackStack=$addToBackStack " +
                "stack=${supportFragmentManager.backStackEntryCount} item=${itemSummary(item)}"
        }
        // Runs before the transaction, so guide marking starts even though the replace itself
        // commits asynchronously.
        showFirstAnnotationGuide()
        supportFragmentManager.beginTransaction()
            .replace(ViewIds.fragmentContainer, fragment, "image_annotation_edit")
            .apply {
                // Selections from the design fragment pass true so back returns to it; the initial
                // mode passes false.
                if (addToBackStack) {
                    addToBackStack("image_annotation_edit")
                }
            }.commit()
    }

    /** 是否通过开发开关跳过标注引导。 */
    private fun shouldBypassMarkGuide(): Boolean = runCatching {
        // Any storage failure reads as false, so the guide marking still runs.
        MmkvStore.getBoolean("dev.image_guide.bypass_show_mark", false)
    }.getOrDefault(false)

    /** 首次进入图片详情后标记新手引导。 */
    private fun showFirstAnnotationGuide() {
        if (shouldBypassMarkGuide()) {
            logBehavior {
                "event=mark_image_detail_first_guide_skipped_by_dev_switch"
            }
            return
        }
        // Launched in lifecycleScope, so the coroutine is cancelled with the activity.
        lifecycleScope.launch {
            markFirstGuideCoroutine()
        }
    }

    override fun onEditStarted(state: ImageAnnotationEditState) {
        logBehavior { "event=annotation_close marks=${state.marks.size} sendEnabled=${state.sendEnabled}" }
        // This callback closes the editor through the same path as a back press.
        onDismissRequested()
    }

    override fun onTextEdited(message: String) {
        // The same gate as the design-fragment actions; when blocked, the text is dropped without
        // a result.
        if (!canSendImageInstruction()) {
            return
        }
        val content = message.trim()
        if (content.isBlank()) {
            logBehavior { "event=annotation_send_skip reason=blank_content" }
            showToast(ResourceIds.invalidInput)
            return
        }
        logBehavior { "event=annotation_send contentLength=${content.length}" }
        // The result carries the trimmed text plus the page's session, project and artifact ids;
        // deliverResult then finishes unless behavior is create_project.
        deliverResult(
            ChatV2MultiImageDetailResult(
                action = "image_annotation",
                content = content,
                sessionId = args.sessionId,
                projectId = args.projectId,
                artifactId = args.artifactId,
            ),
        )
    }

    override fun onEditFinished(state: ImageAnnotationEditState) {
        logBehavior { "event=annotation_state marks=${state.marks.size} sendEnabled=${state.sendEnabled}" }
    }

    /** 处理返回：优先交给当前页面，其次弹出回退栈，最后结束页面。 */
    override fun onDismissRequested() {
        // The back order is: an ActiveProbe fragment that reports isActive absorbs the press with
        // no pop; otherwise the back stack pops; with an empty stack the activity finishes.
        val fragment = supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)
        if (fragment is ActiveProbe && fragment.isActive()) {
            logBehavior {
                "event=navigate_back consumed=true fragment=${fragment.javaClass.simpleName} " +
                    "stack=${supportFragmentManager.backStackEntryCount}"
            }
            return
        }
        if (supportFragmentManager.backStackEntryCount > 0) {
            logBehavior {
                "event=navigate_back consumed=false action=pop fragment=${fragment?.javaClass?.simpleName} " +
                    "stack=${supportFragmentManager.backStackEntryCount}"
            }
            supportFragmentManager.popBackStack()
            return
        }
        logBehavior {
            "event=navigate_back consumed=false action=finish fragment=${fragment?.javaClass?.simpleName}"
        }
        finish()
    }

    /** 处理创建项目流程。 */
    private fun createProject(result: ChatV2MultiImageDetailResult) {
        // A second call while a creation is in flight is ignored, which keeps a repeated tap from
        // starting a parallel request.
        if (projectCreating) {
            logBehavior { "event=create_project_skip reason=creating" }
            return
        }
        val service = runCatching {
            TheRouter.get(ProjectOpenNavigator::class.java)
        }.onFailure {
            logBehavior(it) { "event=create_project_service_failed" }
        }.getOrNull()
        if (service == null) {
            logBehavior { "event=create_project_skip reason=no_service" }
            return
        }
        // Set only after the service is found, so the early returns above never leave the guard
        // stuck.
        projectCreating = true
        LoadingDialogManager.show(this)
        lifecycleScope.launch {
            // The material is saved first; a Ready outcome may carry a saved item that replaces
            // the reference image in the route message.
            when (val material = saveArtifactMaterial(result)) {
                is MaterialOutcome.Failed -> {
                    projectCreating = false
                    dismissLoading()
                    logBehavior {
                        "event=create_project_skip reason=material_prepare_failed debug=${material.debugMessage}"
                    }
                    showToast(ResourceIds.operationFailed)
                }
                is MaterialOutcome.Ready -> {
                    // An action without a command text gives null from describeResult, which
                    // becomes an empty command string here.
                    val request = ImageRequestBuilder.buildRouteMessage(
                        args = args,
                        result = result,
                        commandText = result.describeResult().orEmpty(),
                        itemOverride = material.item,
                    )
                    if (request == null) {
                        projectCreating = false
                        dismissLoading()
                        logBehavior {
                            "event=create_project_skip reason=request_map_failed ${resultSummary(result)}"
                        }
                        showToast(ResourceIds.invalidInput)
                        return@launch
                    }
                    logBehavior {
                        "event=create_project_start source=${args.source} action=${result.action} " +
                            "hasImage=${result.image != null} " +
                            "hasReferenceOverride=${material.item != null} " +
                            "fileCount=${request.routeFiles.size}"
                    }
                    // The callback clears the guard and dismisses loading before branching, so
                    // every result type ends the in-flight state.
                    service.previewProject(this@ChatV2MultiImageDetailActivity, request) { projectResult ->
                        projectCreating = false
                        dismissLoading()
                        when (projectResult) {
                            is ProjectDetailResult.Success -> {
                                logBehavior {
                                    "event=create_project_success projectId=${projectResult.projectId}"
                                }
                                openCreatedProject(projectResult)
                            }
                            is ProjectDetailResult.Failure -> {
                                logBehavior {
                                    "event=create_project_failed " +
                                        "reason=${projectResult.reason} " +
                                        "hasMessage=${!projectResult.message.isNullOrBlank()} " +
                                        "messageRes=${projectResult.messageResId ?: 0} " +
                                        "debug=${projectResult.debugMessage.orEmpty()}"
                                }
                                // A benefit-check failure opens the score wall instead of showing
                                // the failure message.
                                if (projectResult.reason == FailureReason.BENEFIT_CHECK_FAILED) {
                                    openScoreWall()
                                } else {
                                    showCreateFailure(projectResult)
                                }
                            }
                            ProjectDetailResult.Unhandled -> {
                                logBehavior {
                                    "event=create_project_unhandled"
                                }
                                showToast(ResourceIds.operationFailed)
                            }
                        }
                    }
                }
            }
        }
    }

    /** 关闭加载弹窗。 */
    private fun dismissLoading() {
        LoadingDialogManager.dismiss()
    }

    /** 权益校验失败时打开积分墙，打开失败则提示。 */
    private fun openScoreWall() {
        // A missing Navigator2, a thrown exception or a false return all count as not opened and
        // lead to the generic toast.
        val opened = runCatching {
            TheRouter.get(Navigator2::class.java)
                ?.tryOpenApp(this, "dialog_box_home", "") == true
        }.onFailure {
            logBehavior(it) { "event=open_score_wall_failed" }
        }.getOrDefault(false)
        logBehavior { "event=open_score_wall opened=$opened" }
        if (!opened) {
            showToast(ResourceIds.operationFailed)
        }
    }

    /** 展示创建项目失败的提示。 */
    private fun showCreateFailure(result: ProjectDetailResult.Failure) {
        // The toast prefers a non-blank text message, then a string resource, then the generic
        // failure text.
        val message = result.message?.takeIf { it.isNotBlank() }
        val messageResId = result.messageResId
        when {
            message != null ->
                showTextToast(message)
            messageResId != null ->
                showToast(messageResId)
            else ->
                showToast(ResourceIds.operationFailed)
        }
    }

    /** 打开已创建的项目，成功后结束当前页面。 */
    private fun openCreatedProject(result: ProjectDetailResult.Success) {
        // The page finishes only when the launcher reports success; otherwise it stays open with a
        // toast so the user can retry.
        val opened = runCatching {
            TheRouter.get(ProjectDetailLauncher::class.java)
                ?.launchFromRequest(this, result.detailOpenRequest) == true
        }.onFailure {
            logBehavior(it) {
                "event=open_created_project_failed projectId=${result.projectId}"
            }
        }.getOrDefault(false)
        logBehavior {
            "event=open_created_project opened=$opened projectId=${result.projectId}"
        }
        if (opened) {
            finish()
        } else {
            showToast(ResourceIds.operationFailed)
        }
    }

    /** 保存结果中的产物素材。 */
    private suspend fun saveArtifactMaterial(result: ChatV2MultiImageDetailResult): MaterialOutcome {
        // When no project material is needed, Ready(null) lets createProject continue with no
        // reference override.
        val shouldSave = ArtifactItemResolver.shouldCreateProject(args, result)
        if (!shouldSave) {
            return MaterialOutcome.Ready(null)
        }
        // The result's image takes priority; otherwise the initial image from args is used, and if
        // neither exists the save fails with missing_image.
        val source = result.image ?: findInitialImage(args)
            ?: return MaterialOutcome.Failed("missing_image")
        val request = ArtifactItemResolver.toKnowledgeMaterialRequest(
            item = source,
            resultArtifactId = result.artifactId,
        ) ?: return MaterialOutcome.Failed("invalid_artifact_material_request")
        val gateway = runCatching {
            TheRouter.get(KnowledgeMaterialGateway::class.java)
        }.onFailure {
            logBehavior(it) {
                "event=save_artifact_material_failed reason=service_exception artifact=${request.artifactId.textDigestSummary()} version=${request.versionId.textDigestSummary()}"
            }
        }.getOrNull() ?: return MaterialOutcome.Failed("no_knowledge_service")
        // The asset type falls back from fileType to mimeType to "image"; for example, blank
        // fileType and mimeType image/png gives image/png.
        val fileType = source.fileType.ifBlank { source.mimeType }
        val assetType = fileType.ifBlank { "image" }
        // Analytics use the session id as the chat id, or the project id when the session id is
        // blank.
        val originResourceId = args.sessionId.ifBlank { args.projectId }
        ArtifactAnalytics.trackClickWithIds(
            entryFrom = "detail_bottom",
            artifactId = request.artifactId,
            artifactType = assetType,
            chatId = originResourceId,
            questionId = args.questionId,
        )
        // A thrown request error is captured rather than propagated, so the result analytics below
        // always fire.
        val saveResult = runCatching { gateway.requestMaterial(request) }
            .onFailure {
                logBehavior(it) {
                    "event=save_artifact_material_failed reason=request_failed artifact=${request.artifactId.textDigestSummary()} version=${request.versionId.textDigestSummary()}"
                }
            }
        // True only when the request failed and the gateway classes the error as a quota error;
        // passed as silentMode to the result event.
        val quotaExceeded = saveResult.exceptionOrNull()
            ?.let(gateway::isQuotaError)
            ?: false
        ArtifactAnalytics.trackResultWithIds(
            entryFrom = "detail_bottom",
            artifactId = request.artifactId,
            artifactType = assetType,
            chatId = originResourceId,
            questionId = args.questionId,
            isSuccess = saveResult.isSuccess,
            silentMode = quotaExceeded,
        )
        // On success the material result must map to an item, or the outcome is
        // invalid_material_result; any request failure becomes save_request_failed.
        return saveResult.fold(
            onSuccess = { materialResult ->
                ArtifactItemResolver.toMultiImageItem(
                    result = materialResult,
                    fallback = source,
                )?.let { outputItem ->
                    logBehavior {
                        "event=save_artifact_material_success " +
                            "artifact=${request.artifactId.textDigestSummary()} " +
                            "version=${request.versionId.textDigestSummary()} " +
                            "hasFileId=${outputItem.fileId.isNotBlank()} " +
                            "hasFileUrl=${outputItem.url.isNotBlank()}"
                    }
                    MaterialOutcome.Ready(outputItem)
                } ?: MaterialOutcome.Failed("invalid_material_result")
            },
            onFailure = { error ->
                if (gateway.isQuotaError(error)) {
                    gateway.isPickerVisible(this)
                }
                MaterialOutcome.Failed("save_request_failed")
            },
        )
    }

    /** 处理详情页结果。 */
    override fun deliverResult(result: ChatV2MultiImageDetailResult?) {
        // A null result means cancel: RESULT_CANCELED, with no data intent.
        if (result == null) {
            logBehavior { "event=close_cancel" }
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        logBehavior {
            "event=close_result behavior=${args.behavior} ${resultSummary(result)}"
        }
        // Annotation text is returned to the caller for every behavior except create_project,
        // which still goes through the behavior switch and creates a project.
        if (result.action == "image_annotation" &&
            args.behavior != "create_project"
        ) {
            finishWithResult(result)
            return
        }
        // Unknown behaviors are logged and fall back to returning the result, the same as
        // return_instruction.
        when (args.behavior) {
            "return_instruction" -> finishWithResult(result)
            "create_project" -> createProject(result)
            else -> {
                logBehavior {
                    "event=unknown_behavior behavior=${args.behavior} ${argsSummary(args)}"
                }
                finishWithResult(result)
            }
        }
    }

    /** 携带结果结束页面。 */
    fun finishWithResult(result: ChatV2MultiImageDetailResult) {
        // The result is attached twice, as a serializable extra and as encoded JSON, under
        // separate keys.
        val intent = Intent()
            .putExtra("chat_v2_multi_image_detail_result", result)
            .putExtra("chat_v2_multi_image_detail_result_json", MultiImageJsonCodec.encodeResult(result))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /** 生成结果对应的指令文案。 */
    private fun ChatV2MultiImageDetailResult.describeResult(): String? = when (action) {
        "remove_background" -> getString(ResourceIds.removeBackgroundCommand)
        "upscale" -> getString(ResourceIds.upscaleCommand)
        "outpaint" -> getString(ResourceIds.outpaintCommand, selectedRatio.trim())
        "image_annotation" -> content.trim()
        else -> null
    }.also {
        // Annotation commands are user text, so only generated commands are logged, and only as
        // length and hashCode with the ratio and locales.
        if (action != "image_annotation") {
            logBehavior {
                "event=create_project_command_i18n " +
                    "action=$action commandLength=${it.orEmpty().length} " +
                    "commandHash=${it.orEmpty().hashCode()} " +
                    "ratio=${selectedRatio.ifBlank { "-" }} ${formatLocales()}"
            }
        }
    }

    /** 获取初始选中的图片。 */
    private fun findInitialImage(args: ChatV2MultiImageDetailArgs): ChatV2MultiImageItem? {
        if (args.images.isEmpty()) {
            return null
        }
        // The index is only capped at the top; for example, 3 images with initialIndex 5 picks
        // index 2, while a negative index gives null from getOrNull.
        return args.images.getOrNull(args.initialIndex.coerceAtMost(args.images.lastIndex))
    }

    /** 在日志开启且存在输出端时输出详情页日志。 */
    private inline fun logBehavior(error: Throwable? = null, message: () -> String) {
        // Being inline with a lambda, the message string is built only when logging is enabled or
        // forced and at least one sink exists; each sink gets the same text and error.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
            val text = message()
            for (sink in LogRegistry.sinks) {
                sink.log("artifact.multi_image.detail", text, error)
            }
        }
    }

    /** 保存产物素材的结果。 */
    sealed interface MaterialOutcome {
        /**
         * debugMessage only appears in logs; the user sees a generic failure toast.
         */
        data class Failed(val debugMessage: String) : MaterialOutcome

        /**
         * A null item means no material was saved and the route message uses the result's own
         * data.
         */
        data class Ready(val item: ChatV2MultiImageItem?) : MaterialOutcome
    }

    companion object
}
