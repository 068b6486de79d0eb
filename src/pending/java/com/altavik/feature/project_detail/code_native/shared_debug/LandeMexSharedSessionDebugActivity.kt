package com.altavik.feature.project_detail.code_native.shared_debug

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.artifact9.ArtifactFamilyRequestFactory
import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactDownloadEntryPolicy
import com.cybetor.core.models.artifact.ArtifactEntryRestrictionReason
import com.cybetor.core.models.artifact.ArtifactEntryRestrictions
import com.cybetor.core.models.artifact.ArtifactFamilyDetailOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyEntryContext
import com.cybetor.core.models.artifact.ArtifactFamilyEntrySource
import com.cybetor.core.models.artifact.ArtifactFamilyOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyProjectContext
import com.cybetor.core.models.artifact.ArtifactFamilyRuntimeOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyTurnContext
import com.cybetor.core.models.artifact.ArtifactQuoteEntryPolicy
import com.cybetor.core.models.artifact.ArtifactServerInfo
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.altavik.feature.project_detail.chatv2.ChatEvents
import com.altavik.feature.project_detail.chatv2.outline.PayloadCache
import com.altavik.feature.project_detail.common.tooldetail.ProjectDetailToolDetailBottomSheetFragment
import com.therouter.TheRouter
import app.ui.binding8.ListPanelBinding
import app.timeline.ArtifactHydrationState
import app.debug.LandeMexSharedSessionUiState
import app.debug.ShareLoadError
import app.debug.HiltDebugActivity
import app.debug.SharedSessionViewModel
import app.chat.multiimage.MultiImageDetailArgsFactory
import app.ralvedor.LandeMexTurn
import views.applyStatusBarPadding
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import app.landemex.render.ToolDetailMapper
import app.chat.multiimage2.ProjectDetailMultiImageRoutePayloadBuilder
import app.artifact2.ArtifactNavigator
import chat.pptoutline.ArtifactDetailResolver
import chat.pptoutline.ChatV2PptOutlineDetailPayload
import chat.pptoutline.PayloadJsonMapper
import app.pagestate.ListLoadState
import app.chat.artifact.ArtifactKind
import app.chat.artifact.ArtifactStatus
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.chat.artifact.ChatV2ArtifactRenderUrl
import app.chat.artifact.ChatV2ArtifactOutlineSection
import artifact.ArtifactPayloadTokenService
import res.R
import app.projectdetail.sharefeed.IntentShareTokenReader
import app.timeline.ProjectDetailArtifactActionState
import app.timeline.ArtifactLifecycle
import app.timeline.Callback
import app.timeline.ProjectDetailItem
import app.timeline.ProjectDetailTimelineAdapter
import app.timeline.UiEvent
import app.projectdetail.tooldetail.ProjectDetailHost
import app.projectdetail.tooldetail.ToolDetailEffect
import app.projectdetail.tooldetail.ProjectDetailToolDetailUiState
import app.projectdetail.tooldetail.ProjectDetailToolDetailOpenTarget
import app.projectdetail.tooldetail.ProjectDetailToolDetailTurnSnapshot
import app.projectdetail.tooldetail.TreeNavigator

class LandeMexSharedSessionDebugActivity : HiltDebugActivity(), ProjectDetailHost {
    public companion object {
        /**
         * Shared-session debug entries must never expose download/quote actions.
         */
        public val SHARED_ENTRY_RESTRICTIONS = ArtifactEntryRestrictions(
            ArtifactDownloadEntryPolicy.Disabled(
                ArtifactEntryRestrictionReason.SharedFeedPreviewOnly,
            ),
            ArtifactQuoteEntryPolicy.Disabled(
                ArtifactEntryRestrictionReason.SharedFeedPreviewOnly,
            ),
        )
    }

    private lateinit var binding: ListPanelBinding

    private val viewModel: SharedSessionViewModel by viewModels()
    private val artifactOpener = ArtifactFamilyRequestFactory()
    private val jsonFormat: Json = Json {
        encodeDefaults = true
        explicitNulls = false
    }
    private val timelineObserver = Callback(::handleTimelineEvent)
    /**
     * The session id is read through a lambda, so the adapter always sees the current uiState
     * value, not the one at construction.
     */
    private val timelineAdapter =
        ProjectDetailTimelineAdapter(timelineObserver, { viewModel.uiState.value.sessionId })
    private val uiStateFlow = MutableStateFlow(ProjectDetailToolDetailUiState())
    /**
     * With no replay, effects emitted while nothing collects are dropped. Up to 8 are buffered for
     * slow collectors before emit suspends.
     */
    private val effectChannel = MutableSharedFlow<ToolDetailEffect>(extraBufferCapacity = 8)
    private val uiState = uiStateFlow.asStateFlow()
    private val effects = effectChannel.asSharedFlow()
    private var detailSheetShown = false

    override fun createContentView(): View {
        binding = ListPanelBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        observeUiState()
        viewModel.setToken(IntentShareTokenReader.getShareToken(intent))
    }

    private fun setupViews() {
        binding.headerLayout.applyStatusBarPadding()
        binding.backButton.setOnClickListener { finish() }
        binding.footerText.setOnClickListener { viewModel.reload() }
        binding.listView.layoutManager = LinearLayoutManager(this).apply {
            reverseLayout = false
            stackFromEnd = false
        }
        binding.listView.adapter = timelineAdapter
        // No item animations run when submit replaces the list.
        binding.listView.itemAnimator = null
        applyBottomInsets()
    }

    override fun onDestroy() {
        // Clearing the adapter detaches the recycler's observer and recycles its holders before
        // teardown.
        binding.listView.adapter = null
        super.onDestroy()
    }

    private fun applyBottomInsets() {
        val list = binding.listView
        // Captured once, before any insets arrive, so each inset pass adds to the layout's
        // original padding instead of piling up. With base 16 and a nav inset of 48, every pass
        // sets 64, never 112.
        val basePaddingBottom = list.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val navInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            list.setPadding(
                list.paddingLeft,
                list.paddingTop,
                list.paddingRight,
                basePaddingBottom + navInset.bottom,
            )
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
        ViewCompat.requestApplyInsets(binding.root)
    }

    private fun handleTimelineEvent(event: UiEvent) {
        when (event) {
            is UiEvent.ToggleExpansion -> viewModel.toggleExpanded(event.stableId)
            is UiEvent.OpenArtifact -> handleItemClick(event.stableId)
            is UiEvent.OpenMultiImageDetail -> openMultiImage(event.stableId, event.initialMode)
            is UiEvent.OpenToolDetail -> selectOutputNode(event.questionId, event.requestId, event.nodeKey)
            else -> showGenericToast()
        }
    }

    /**
     * The fallback order is detail target id, then runtime versionId, then runtime artifactId. A
     * Current target yields its artifactId and a Version target its versionId. Blank values become
     * null and fall through, so a Version target with versionId "  " falls through to the runtime
     * ref.
     */
    private fun resolveRuntimeId(action: ProjectDetailArtifactActionState): String? =
        action.target?.let(::resolveTargetId)
            ?: action.runtimeRef?.versionId?.let(::trimToNull)
            ?: action.runtimeRef?.artifactId?.let(::trimToNull)

    private fun resolveServerInfoForEntry(
        action: ProjectDetailArtifactActionState,
        sessionId: String,
    ): ArtifactFamilyEntryContext {
        val questionId = action.questionId
        val requestId = action.requestId
        // The session id fills both project fields. Every entry carries SHARED_ENTRY_RESTRICTIONS,
        // so download and quote stay disabled no matter which artifact is opened.
        return ArtifactFamilyEntryContext(
            ArtifactFamilyEntrySource.ProjectDetailArtifactCard,
            ArtifactFamilyProjectContext(
                trimToNull(sessionId),
                trimToNull(sessionId),
                null,
                null,
            ),
            ArtifactFamilyTurnContext(
                questionId?.let(::trimToNull),
                requestId?.let(::trimToNull),
            ),
            SHARED_ENTRY_RESTRICTIONS,
            resolveRuntimeId(action),
            true,
        )
    }

    private fun getServerInfo(action: ProjectDetailArtifactActionState): ArtifactServerInfo? =
        (action.hydration as? ArtifactHydrationState.Success)?.serverInfo

    private fun artifactIdOf(target: ArtifactDetailTarget): String? = when (target) {
        is ArtifactDetailTarget.Current -> target.artifactId
        is ArtifactDetailTarget.Version -> target.artifactId
    }

    private fun versionIdOf(target: ArtifactDetailTarget): String? = when (target) {
        is ArtifactDetailTarget.Current -> null
        is ArtifactDetailTarget.Version -> target.versionId
    }

    private fun resolveTargetId(target: ArtifactDetailTarget): String? = when (target) {
        is ArtifactDetailTarget.Current -> target.artifactId?.let(::trimToNull)
        is ArtifactDetailTarget.Version -> target.versionId?.let(::trimToNull)
    }

    /**
     * Surrounding whitespace is trimmed and blank input becomes null. For example, " ab " gives
     * "ab" and "   " gives null.
     */
    private fun trimToNull(value: String): String? = value.trim().takeIf { it.isNotBlank() }

    private fun showGenericToast() {
        Toast.makeText(this, R.string.code_native_share_debug_notice, Toast.LENGTH_SHORT).show()
    }

    private fun observeUiState() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiState.collect(::render)
                }
                launch {
                    toolDetailState().collect(::renderToolDetail)
                }
            }
        }
    }

    private fun renderToolDetail(state: ProjectDetailToolDetailUiState) {
        when {
            // The flag keeps repeated emissions of a still-visible state, including the replay
            // when collection restarts on STARTED, from showing a second sheet. It is cleared only
            // when a non-visible state arrives.
            state.visible && !detailSheetShown -> {
                detailSheetShown = true
                ProjectDetailToolDetailBottomSheetFragment.show(supportFragmentManager)
            }
            !state.visible -> {
                detailSheetShown = false
            }
        }
    }

    private fun render(state: LandeMexSharedSessionUiState) {
        // A blank title falls back to the unknown-title string.
        binding.titleText.text = state.title.takeIf(String::isNotBlank)
            ?: getString(R.string.code_native_unknown_title)
        // With CONTENT and zero items, the empty view shows instead of the list. Loading and error
        // views follow screenState alone.
        binding.listView.isVisible =
            state.listState == ListLoadState.CONTENT && state.contentState.rows.isNotEmpty()
        binding.countText.isVisible =
            state.listState == ListLoadState.CONTENT && state.contentState.rows.isEmpty()
        binding.loadingBar.isVisible = state.listState == ListLoadState.LOADING
        binding.footerLayout.isVisible = state.listState == ListLoadState.ERROR
        // The text is empty when there is no error state.
        binding.emptyText.text = statusMessage(
            errorState = state.error,
            errorMessage = state.errorMessage,
        )
        timelineAdapter.submit(state.contentState.rows)
    }

    private fun statusMessage(errorState: ShareLoadError?, errorMessage: String?): String =
        when (errorState) {
            ShareLoadError.ShareNotFound -> getString(R.string.artifact_shared_feed_share_not_found)
            ShareLoadError.InvalidToken -> getString(R.string.artifact_shared_feed_invalid_token)
            ShareLoadError.InvalidEntry -> getString(R.string.artifact_shared_feed_invalid_entry)
            // The server message is used unless it is blank, in which case the generic failure
            // string applies.
            ShareLoadError.LoadFailed ->
                errorMessage?.takeIf(String::isNotBlank)
                    ?: getString(R.string.artifact_shared_feed_load_failed)
            null -> ""
        }

    private fun handleItemClick(stableId: String) {
        val state = viewModel.uiState.value
        // An unknown stableId gives null, which, like skill items, only shows the generic toast.
        val item = state.contentState.rows.firstOrNull { it.id == stableId }
        when (item) {
            is ProjectDetailItem.Artifact -> {
                openItemDetail(item, state.sessionId)
            }
            is ProjectDetailItem.ArtifactOutline -> {
                openPptOutline(item = item, sessionId = state.sessionId)
            }
            is ProjectDetailItem.ArtifactSkill,
            null,
            -> {
                showGenericToast()
            }
            else -> {
                showGenericToast()
            }
        }
    }

    private fun openItemDetail(item: ProjectDetailItem.Artifact, sessionId: String) {
        val action = item.actionState
        val resumeSnapshot = action.runtimeRef
        val entryContext = resolveServerInfoForEntry(
            action = action,
            sessionId = sessionId,
        )
        val presentationContext = artifactOpener.buildSoftInterceptPresentation(
            action.softInterceptInfo,
            item.isLocked,
        )
        // A runtime ref takes precedence over the detail target. With neither available, an error
        // toast is shown and nothing opens. If createDetailRequest returns null, an explicit
        // detail request is built from the target instead.
        val request: ArtifactFamilyOpenRequest = when {
            resumeSnapshot != null -> ArtifactFamilyRuntimeOpenRequest(
                resumeSnapshot,
                entryContext,
                presentationContext,
            )
            else -> {
                val detailTarget = action.target
                if (detailTarget == null) {
                    showErrorToast()
                    return
                }
                // Loaded hydration server info is preferred, and fallbackServerInfo is used only
                // when hydration is not Loaded.
                val detailServer = getServerInfo(action) ?: action.initialServerInfo
                artifactOpener.buildOpenRequest(detailServer, entryContext, presentationContext)
                    ?: ArtifactFamilyDetailOpenRequest(
                        detailTarget,
                        detailServer,
                        entryContext,
                        presentationContext,
                    )
            }
        }
        // An exception, a missing navigator, or a false result all count as not opened and produce
        // the error toast.
        val opened = runCatching {
            TheRouter.get(ArtifactNavigator::class.java)?.openArtifactFamily(this, request) == true
        }.getOrDefault(false)
        if (!opened) {
            showErrorToast()
        }
    }

    private fun openMultiImage(stableId: String, initialMode: String) {
        val state = viewModel.uiState.value
        val item = state.contentState.rows
            .firstOrNull { it.id == stableId } as? ProjectDetailItem.ArtifactPoster
        if (item == null) {
            showGenericToast()
            return
        }
        // Only posters that are completed, previewable, and not soft-intercepted open. All others
        // show the error toast.
        val isEnabled = !item.isLocked &&
            item.lifecycle == ArtifactLifecycle.Completed &&
            item.canOpenPreview
        if (!isEnabled) {
            showErrorToast()
            return
        }
        val args = buildMultiImageArgs(
            item = item,
            sessionId = state.sessionId,
            projectId = state.sessionId,
            initialMode = initialMode.ifBlank { "detail" },
        )
        // Args with no images are rejected before any payload is cached or routed.
        if (args.images.isEmpty()) {
            showErrorToast()
            return
        }
        // The same ephemeral args reach the route up to three ways: token, serializable args, and
        // JSON. Each extra is attached only when present. A failure inside the cache lambda yields
        // null instead of throwing.
        val payload = ProjectDetailMultiImageRoutePayloadBuilder.createPayload(
            args.copy(previewOnly = true),
            {
                runCatching {
                    TheRouter.get(ArtifactPayloadTokenService::class.java)
                        ?.createPayloadToken(args.copy(previewOnly = true))
                }.getOrNull()
            },
            ::multiImagePayloadJson,
        )
        val intent = runCatching {
            TheRouter.build("/artifact/design/multi_image_detail")
                .apply { payload.token?.let { withString("payload_token", it) } }
                .apply { payload.bean?.let { withSerializable("chat_v2_multi_image_detail_args", it) } }
                .apply { payload.json?.let { withString("payload_json", it) } }
                .createIntent(this)
        }.getOrNull()
        if (intent == null) {
            showErrorToast()
            return
        }
        startActivity(intent)
    }

    private fun openPptOutline(
        item: ProjectDetailItem.ArtifactOutline,
        sessionId: String,
    ) {
        val serverInfo = getServerInfo(item.actionState) ?: item.actionState.initialServerInfo
        val detailPresentation = buildDetailPresentation(
            item = item,
            serverInfo = serverInfo,
        )
        // Missing question or request ids become "".
        val payload = ChatV2PptOutlineDetailPayload(
            sessionId = sessionId,
            officeId = null,
            questionId = item.actionState.questionId.orEmpty(),
            requestId = item.actionState.requestId.orEmpty(),
            nodeKey = item.stableId,
            outlineId = detailPresentation.outlineId,
            model = detailPresentation,
            entry = ArtifactDetailResolver.buildEntry(detailPresentation, serverInfo),
        )
        // The receiving screen gets both the cache token and the full JSON of the same payload.
        val cachedToken = PayloadCache.getDefault().store(payload)
        val cachedJson = PayloadJsonMapper.toJson(payload)
        val intent = runCatching {
            TheRouter.build("/project_detail/ppt_outline_detail")
                .withString("session_id", payload.sessionId)
                .withString("office_id", payload.officeId.orEmpty())
                .withString("question_id", payload.questionId)
                .withString("request_id", payload.requestId)
                .withString("node_key", payload.nodeKey)
                .withString("outline_id", payload.outlineId.orEmpty())
                .withString("render_key", payload.model.renderKey)
                .withString("payload_token", cachedToken)
                .withString("payload_json", cachedJson)
                .createIntent(this)
        }.getOrNull()
        if (intent == null) {
            showErrorToast()
            return
        }
        startActivity(intent)
    }

    private fun showErrorToast() {
        Toast.makeText(this, R.string.artifact_tool_detail_error, Toast.LENGTH_SHORT).show()
    }

    override fun toolDetailState(): StateFlow<ProjectDetailToolDetailUiState> = uiState

    override fun toolDetailEffects(): SharedFlow<ToolDetailEffect> = effects

    override fun closeToolDetail() {
        uiStateFlow.value = TreeNavigator.empty().state
    }

    override fun showPreviousToolNode() {
        // The index is passed unclamped and can be -1. Bounds are left to
        // TreeNavigator.selectIndex.
        uiStateFlow.value = TreeNavigator.moveToIndex(
            toolDetailState().value,
            toolDetailState().value.selectedIndex - 1,
        ).state
    }

    override fun seekToolDetail(fraction: Float) {
        uiStateFlow.value = TreeNavigator.seekToProgress(toolDetailState().value, fraction).state
    }

    override fun showNextToolNode() {
        // The index is passed unclamped and can be one past the last node.
        uiStateFlow.value = TreeNavigator.moveToIndex(
            toolDetailState().value,
            toolDetailState().value.selectedIndex + 1,
        ).state
    }

    override fun jumpToLatestToolNode() {
        val state = toolDetailState().value
        // This early return keeps lastIndex, which is -1 for an empty list, from reaching
        // selectIndex.
        if (state.nodes.isEmpty()) return
        uiStateFlow.value = TreeNavigator.moveToIndex(state, state.nodes.lastIndex, true).state
    }

    private fun selectOutputNode(questionId: String, requestId: String, nodeKey: String) {
        val target = ProjectDetailToolDetailOpenTarget(questionId, requestId, nodeKey)
        // The first matching turn wins. With no match, a null source still goes to selectTarget,
        // whose effect then drives the toast.
        val sourceTurn = viewModel.turns.firstOrNull { it.matchesTarget(target) }
        val result = TreeNavigator.createState(
            sourceTurn?.toDetailSource(),
            target,
        )
        uiStateFlow.value = result.state
        // A reducer effect means the requested node could not be shown.
        if (result.effect != null) {
            showErrorToast()
        }
    }

    private fun LandeMexTurn.matchesTarget(target: ProjectDetailToolDetailOpenTarget): Boolean {
        // A turn matches on question and request alone, ignoring nodeKey. The question id falls
        // back to turnId, and a null request id compares as "". Only the per-item check below also
        // requires the node key.
        val turnQuestionId = questionId ?: turnId
        val turnRequestId = requestId.orEmpty()
        if (turnQuestionId == target.questionId && turnRequestId == target.requestId) return true
        return items.any { item ->
            val itemQuestionId = item.questionId ?: turnQuestionId
            val itemRequestId = item.requestId ?: turnRequestId
            itemQuestionId == target.questionId &&
                itemRequestId == target.requestId &&
                item.stableId == target.nodeKey
        }
    }

    private fun LandeMexTurn.toDetailSource(): ProjectDetailToolDetailTurnSnapshot {
        // This is the latest turn only when its turnId equals that of the last turn in
        // viewModel.turns.
        val latestTurn = viewModel.turns.lastOrNull()
        return ToolDetailMapper.toTurnView(this, latestTurn?.turnId == turnId)
    }

    private fun buildMultiImageArgs(
        item: ProjectDetailItem.ArtifactPoster,
        sessionId: String,
        projectId: String,
        initialMode: String,
    ): ChatV2MultiImageDetailArgs {
        val presentation = buildPresentation(item)
        val multiImage = ChatEvents.AnswerEvent(
            questionId = item.actionState.questionId.orEmpty(),
            requestId = item.actionState.requestId.orEmpty(),
            nodeKey = item.stableId,
            answer = getServerInfo(item.actionState) ?: item.actionState.initialServerInfo,
            v2ArtifactRenderModel = presentation,
            isLoading = item.lifecycle == ArtifactLifecycle.Running,
        )
        return MultiImageDetailArgsFactory.fromArtifact(
            multiImage,
            sessionId = sessionId,
            projectId = projectId,
            initialMode = initialMode,
        ).copy(
            previewOnly = true,
        )
    }

    private fun multiImagePayloadJson(args: ChatV2MultiImageDetailArgs): String =
        jsonFormat.encodeToString(
            ChatV2MultiImageDetailArgs.serializer(),
            args,
        )

    /**
     * Maps a poster timeline item into the render model used by the multi-image detail screen.
     */
    private fun buildPresentation(item: ProjectDetailItem.ArtifactPoster): ChatV2ArtifactRenderModel =
        ChatV2ArtifactRenderModel(
            strategyType = ArtifactKind.Poster,
            lineageKey = item.actionState.target?.toString()
                ?: item.posterId.orEmpty().ifBlank { item.stableId },
            renderKey = item.stableId,
            phase = item.lifecycle.toTimelineArtifactStatus(),
            title = item.title.orEmpty().ifBlank { item.path.orEmpty().fileNameOf() },
            fileName = item.path.orEmpty().fileNameOf().ifBlank { item.title.orEmpty() },
            fileType = item.fileType,
            serverKind = item.viewType,
            viewType = item.viewType,
            artifactId = item.actionState.target?.let(::artifactIdOf)
                ?: getServerInfo(item.actionState)?.artifactId
                ?: item.actionState.initialServerInfo?.artifactId,
            version = getServerInfo(item.actionState)?.artifactVersion
                ?: item.actionState.initialServerInfo?.artifactVersion,
            versionId = item.actionState.target?.let(::versionIdOf)
                ?: getServerInfo(item.actionState)?.versionId
                ?: item.actionState.initialServerInfo?.versionId,
            previewUrl = item.previewUrl,
            fileUrl = item.fileUrl,
            downloadUrl = getServerInfo(item.actionState)?.downloadUrl
                ?: item.actionState.initialServerInfo?.downloadUrl,
            width = item.width?.toIntOrNull(),
            height = item.height?.toIntOrNull(),
            softInterceptHit = item.actionState.isSoftIntercepted(),
        )

    private fun buildDetailPresentation(
        item: ProjectDetailItem.ArtifactOutline,
        serverInfo: ArtifactServerInfo?,
    ): ChatV2ArtifactRenderModel {
        val loaded = item.actionState.hydration as? ArtifactHydrationState.Success
        val detailModel = item.model
        // Values already in the render model win, and server info fills only the nulls. fileType
        // and displaySurface end with fixed defaults, so they are never null.
        return detailModel.copy(
            title = detailModel.title ?: serverInfo?.title,
            fileName = detailModel.fileName ?: serverInfo?.fileName,
            fileType = detailModel.fileType ?: serverInfo?.fileType ?: "ppt_outline",
            serverKind = detailModel.serverKind ?: serverInfo?.serverKind ?: "presentation",
            viewType = detailModel.viewType ?: serverInfo?.viewType,
            artifactId = detailModel.artifactId ?: serverInfo?.artifactId,
            versionId = detailModel.versionId ?: serverInfo?.versionId,
            version = detailModel.version ?: serverInfo?.artifactVersion,
            previewUrl = detailModel.previewUrl ?: serverInfo?.previewUrl,
            fileUrl = detailModel.fileUrl ?: serverInfo?.fileUrl,
            pdfUrl = detailModel.pdfUrl ?: serverInfo?.pdfUrl,
            zipUrl = detailModel.zipUrl ?: serverInfo?.zipUrl,
            downloadUrl = detailModel.downloadUrl ?: serverInfo?.downloadUrl,
            outlineId = detailModel.outlineId ?: serverInfo?.outlineId,
            urls = detailModel.urls.ifEmpty {
                serverInfo?.urls.orEmpty().map {
                    ChatV2ArtifactRenderUrl(
                        url = it.url,
                        index = it.index,
                        label = it.label,
                    )
                }
            },
            outlineSections = loaded?.outlineSections?.filterIsInstance<ChatV2ArtifactOutlineSection>()?.ifEmpty { null } ?: detailModel.outlineSections,
            softInterceptHit = detailModel.softInterceptHit ||
                serverInfo?.softInterceptHit == true,
        )
    }

    private fun ArtifactLifecycle.toTimelineArtifactStatus(): ArtifactStatus =
        when (this) {
            // Any status other than Failed or Completed renders as Streaming.
            ArtifactLifecycle.Failed -> ArtifactStatus.Failed
            ArtifactLifecycle.Completed -> ArtifactStatus.Finalized
            else -> ArtifactStatus.Streaming
        }

    private fun String.fileNameOf(): String =
        substringAfterLast('/').substringAfterLast('\\').ifBlank { this }

    // Only positive values that fit into an Int are kept.
    private fun Long.toIntOrNull(): Int? =
        takeIf { it in 1L..Int.MAX_VALUE.toLong() }?.toInt()
}
