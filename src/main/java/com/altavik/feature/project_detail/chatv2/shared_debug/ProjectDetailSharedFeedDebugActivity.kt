/*
 * Shows a read-only feed of a shared conversation by handing the share token from the launching
 * intent to SharedFeedViewModel, then rendering each state it emits into a single list screen.
 * While the activity is started, two collectors run: one redraws the header, load-state views and
 * list from the state flow, and one turns one-off effects into navigation. Feed callbacks either
 * toast an unsupported notice or route artifact taps to an outline, family, runtime or multi-image
 * viewer. Each artifact route carries the same restrictions, which disable download and quoting.
 * Every open path checks for a session id first and falls back to a toast when it cannot open.
 */
package com.altavik.feature.project_detail.chatv2.shared_debug

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.artifact8.hasViewableContent
import app.artifact8.isOutlineViewable
import app.artifact8.ArtifactFamilyRequestBuilder
import app.artifact8.ArtifactOpenRequestBuilder
import com.cybetor.core.models.artifact.ArtifactDownloadEntryPolicy
import com.cybetor.core.models.artifact.ArtifactEntryRestrictionReason
import com.cybetor.core.models.artifact.ArtifactEntryRestrictions
import com.cybetor.core.models.artifact.ArtifactFamilyDetailOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyEntryContext
import com.cybetor.core.models.artifact.ArtifactFamilyOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyProjectType
import com.cybetor.core.models.artifact.ArtifactFamilyRuntimeOpenRequest
import com.cybetor.core.models.artifact.ArtifactQuoteEntryPolicy
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.altavik.feature.project_detail.chatv2.ChatEvents
import com.altavik.feature.project_detail.chatv2.ProjectDetailFeedItem
import com.altavik.feature.project_detail.chatv2.outline.PayloadCache
import com.therouter.TheRouter
import app.ui.binding8.ListScreenBinding
import app.projectdetail.feed.ProjectDetailFeedAdapter
import app.projectdetail.feed.ProjectDetailFeedCallbacks
import app.projectdetail.feed.ProjectDetailMcpLegacyCardState
import app.chat.multiimage2.ProjectDetailMultiImageRoutePayloadBuilder
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import app.pagestate.ListLoadState
import app.landemex.LogRegistry
import app.chat.multiimage.MultiImageDetailArgsFactory
import app.artifact2.ArtifactNavigator
import chat.pptoutline.ArtifactDetailResolver
import chat.pptoutline.ChatV2PptOutlineDetailPayload
import chat.pptoutline.PayloadJsonMapper
import resources.R
import app.projectdetail.sharefeed.ChatFlow
import app.projectdetail.sharefeed.IntentShareTokenReader
import app.projectdetail.sharefeed.ShareError
import app.projectdetail.sharefeed.ProjectDetailSharedFeedDebugUiState
import app.projectdetail.sharefeed.ShareFeedBaseActivity
import app.feature.MyWorksSheetLauncher
import insets.EdgeToEdgeUtils

/**
 * Runs on top of ShareFeedBaseActivity, which receives the inflated view from createContentView
 * and the status bar colour from statusBarColor.
 */
class ProjectDetailSharedFeedDebugActivity : ShareFeedBaseActivity() {

    /**
     * Scoped to this activity through viewModels(), so it outlives configuration changes while
     * views and collectors are rebuilt.
     */
    private val viewModel: SharedFeedViewModel by viewModels()
    private lateinit var binding: ListScreenBinding

    /**
     * Assigned in setupViews; render calls submitItems on it, so render must not run before
     * setupViews.
     */
    private lateinit var adapter: ProjectDetailFeedAdapter
    /**
     * Builds the request for the runtime artifact path; familyOpener builds the request for the
     * ChatV2 family path.
     */
    private val artifactOpener: ArtifactOpenRequestBuilder = ArtifactOpenRequestBuilder()
    private val familyOpener: ArtifactFamilyRequestBuilder = ArtifactFamilyRequestBuilder()
    /**
     * Used only for encoding, where explicitNulls = false leaves null properties out of the
     * output; ignoreUnknownKeys only matters when decoding.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    /**
     * Views and the adapter are set up before the collectors start and before the token reaches
     * the view model, so no state can be rendered into uninitialised fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        observeUiState()
        observeEffects()
        viewModel.updateToken(IntentShareTokenReader.getShareToken(intent))
    }

    override fun createContentView(): View {
        binding = ListScreenBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? {
        return null
    }

    private fun setupViews() {
        EdgeToEdgeUtils.apply(binding.headerLayout)
        binding.backButton.setOnClickListener { onBackClick() }
        binding.refreshButton.setOnClickListener { onRetryClick() }
        binding.footerLayout.setOnClickListener { onShareClick() }

        adapter = ProjectDetailFeedAdapter(createAdapter())
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.itemAnimator = null
        setupInsets()
    }

    /**
     * The bottom padding is captured once, outside the listener, so repeated inset passes do not
     * stack up. For example, a base of 16 px and a 48 px system bar give 64 px on every pass, not
     * 64 and then 112.
     */
    private fun setupInsets() {
        val recycler = binding.recyclerView
        val initialRecyclerPadding = recycler.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val bottomPadding = initialRecyclerPadding + insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            recycler.setPadding(recycler.paddingLeft, recycler.paddingTop, recycler.paddingRight, bottomPadding)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
        // Asks for a fresh inset pass so the listener runs even if insets were dispatched before
        // it was attached.
        ViewCompat.requestApplyInsets(binding.root)
    }

    private fun observeUiState() {
        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and restarts on the next
            // start; each restart reads the state flow again and redraws.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect(::render)
            }
        }
    }

    private fun observeEffects() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.actions.collect(::handleEffect)
            }
        }
    }

    private fun handleEffect(effect: ProjectDetailSharedFeedDebugEffect) {
        when (effect) {
            is ProjectDetailSharedFeedDebugEffect.OpenLandeMexShare -> openLandeMexShare(effect.token)
        }
    }

    /**
     * Redraws the whole screen from one state: the four load-state views are mutually exclusive,
     * and countText is used as the error label, visible only in ERROR.
     */
    private fun render(state: ProjectDetailSharedFeedDebugUiState) {
        binding.titleText.text = state.title.ifBlank { getString(R.string.chat_v2_archive_title) }
        // The format arguments are turn count, message count and share token, in that order, so
        // the string resource's placeholders must follow the same order.
        binding.subtitleText.text = getString(
            R.string.chat_v2_archive_subtitle,
            state.turnCount,
            state.messageCount,
            state.shareToken
        )
        binding.progressBar.visibility =
            if (state.listState == ListLoadState.LOADING) View.VISIBLE else View.GONE
        binding.recyclerView.visibility =
            if (state.listState == ListLoadState.CONTENT) View.VISIBLE else View.GONE
        binding.emptyText.visibility =
            if (state.listState == ListLoadState.EMPTY) View.VISIBLE else View.GONE
        binding.countText.visibility =
            if (state.listState == ListLoadState.ERROR) View.VISIBLE else View.GONE
        binding.countText.text = errorMessage(state.error, state.errorMessage)
        // A blank token disables the share footer and dims it to 40% opacity; onShareClick still
        // checks the token itself.
        binding.footerLayout.isEnabled = state.shareToken.isNotBlank()
        binding.footerLayout.alpha = if (state.shareToken.isNotBlank()) 1f else 0.4f
        adapter.submitItems(state.feeds)
    }

    /**
     * Because this when is used as an expression with no else branch, the compiler requires a
     * branch for every ShareError value. A LoadFailed message of null or only spaces, such as "
     * ", falls back to the generic load-failed string.
     */
    private fun errorMessage(error: ShareError?, errorMessage: String?): String {
        return when (error) {
            null -> ""
            ShareError.InvalidToken -> getString(R.string.chat_v2_archive_invalid_token)
            ShareError.ShareNotFound -> getString(R.string.chat_v2_archive_not_found)
            ShareError.LoadFailed -> errorMessage?.takeIf { it.isNotBlank() } ?: getString(R.string.chat_v2_archive_load_failed)
        }
    }

    private fun showToast(@StringRes textRes: Int) {
        Toast.makeText(this, textRes, Toast.LENGTH_SHORT).show()
    }

    /**
     * Only the token's length is logged, never the token itself. Every log block in this class
     * runs only when logging is enabled or forced and at least one logger is registered.
     */
    private fun openLandeMexShare(shareToken: String) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "event=shared_feed_open_code_native_share_shell tokenLength=${shareToken.length}"
            for (logger in LogRegistry.loggers()) {
                logger.d("chat.project.detail.feed", message, null)
            }
        }
        // Any navigation call that returns without throwing counts as opened. Only then does this
        // screen finish; on a throw the error is logged and the user stays on the feed.
        val opened = runCatching {
            TheRouter.build("/project_detail/code_native_shared_debug")
                .withString("share_token", shareToken)
                .navigation(this)
        }.onFailure { error ->
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message = "event=shared_feed_open_code_native_share_shell_failed tokenLength=${shareToken.length}"
                for (logger in LogRegistry.loggers()) {
                    logger.w("chat.project.detail.feed", message, error)
                }
            }
        }.isSuccess
        if (opened) {
            finish()
        }
    }

    /**
     * Chooses the viewer for a tapped answer. A blank session id shows a toast. An
     * outline-viewable artifact goes to the PPT outline screen. Otherwise the artifact must have
     * viewable content, and the ChatV2 flow then uses the family path while every other flow uses
     * the runtime path. For example, a non-outline artifact with content in a non-ChatV2 flow
     * opens through openRuntimeArtifact.
     */
    private fun openArtifact(item: ChatEvents.AnswerEvent) {
        val state = viewModel.state.value
        val sessionId = state.sessionId
        if (sessionId.isBlank()) {
            showToast(R.string.chat_v2_artifact_prev_message_unavailable)
            return
        }
        if (!item.artifact.isOutlineViewable()) {
            if (!item.artifact.hasViewableContent()) {
                showToast(R.string.chat_v2_artifact_prev_message_unavailable)
                return
            }
            if (state.chatFlow == ChatFlow.ChatV2) {
                openFamilyArtifact(item, sessionId)
            } else {
                openRuntimeArtifact(item, sessionId)
            }
            return
        }
        openPptOutline(item, sessionId)
    }

    /**
     * The builder can return null, for example when it cannot form a request for the item; that
     * case is logged with whether a session id was set and ends in a toast.
     */
    private fun openFamilyArtifact(item: ChatEvents.AnswerEvent, sessionId: String) {
        val request = familyOpener.buildOpenRequest(
            sessionId = sessionId,
            officeId = "",
            mode = null,
            item = item,
            snapshot = null,
            projectType = ArtifactFamilyProjectType.ChatV2
        )
        if (request == null) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message =
                    "event=shared_feed_family_open_blocked reason=request_unavailable sessionIdSet=${sessionId.isNotBlank()}"
                for (logger in LogRegistry.loggers()) {
                    logger.w("chat.project.detail.feed", message, null)
                }
            }
            showToast(R.string.chat_v2_artifact_prev_message_unavailable)
            return
        }
        // Shared-feed restrictions are applied before navigation so the opened artifact cannot be
        // downloaded or quoted.
        val openRequest = withEntryContext(request)
        val opened = runCatching {
            // A missing navigator service makes the safe call yield null, and null == true is
            // false, so it is reported as not opened, the same as a thrown exception, which
            // getOrDefault also turns into false.
            TheRouter.get(ArtifactNavigator::class.java)?.openArtifactFamily(this, openRequest) == true
        }.onFailure { error ->
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message = "event=shared_feed_family_open_failed requestType=${openRequest::class.simpleName}"
                for (logger in LogRegistry.loggers()) {
                    logger.w("chat.project.detail.feed", message, error)
                }
            }
        }.getOrDefault(false)
        // The outcome is logged whether or not the open succeeded, together with the concrete
        // request class, which shows whether the runtime or detail variant was sent.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message =
                "event=shared_feed_family_open_result opened=$opened requestType=${openRequest::class.simpleName}"
            for (logger in LogRegistry.loggers()) {
                logger.d("chat.project.detail.feed", message, null)
            }
        }
        if (!opened) {
            showToast(R.string.chat_v2_artifact_prev_message_unavailable)
        }
    }

    /**
     * The origin is rebuilt so that only the session id and a "shared_feed" source survive;
     * project, conversation and question ids are cleared. The request is also marked as a share
     * and given the shared-feed restrictions. Exceptions from navigation become false without
     * logging.
     */
    private fun openRuntimeArtifact(item: ChatEvents.AnswerEvent, sessionId: String) {
        val request = artifactOpener.buildOpenRequest(sessionId = sessionId, officeId = "", mode = null, item = item)
        val openRequest = request.copy(
            origin = request.origin.copy(
                isFrom = "shared_feed",
                projectId = "",
                conversationId = "",
                sessionId = sessionId,
                questionId = ""
            ),
            restrictions = SHARED_FEED_RESTRICTIONS,
            isShare = true
        )
        val opened = runCatching {
            TheRouter.get(ArtifactNavigator::class.java)?.openArtifact(this, openRequest) == true
        }.getOrDefault(false)
        if (!opened) {
            showToast(R.string.chat_v2_artifact_prev_message_unavailable)
        }
    }

    /**
     * Opens the multi-image viewer for a poster artifact. It needs a session id and at least one
     * image; either missing ends in a toast before any payload is built.
     */
    private fun openPosterArtifact(item: ChatEvents.AnswerEvent) {
        val sessionId = viewModel.state.value.sessionId
        if (sessionId.isBlank()) {
            showToast(R.string.chat_v2_artifact_prev_message_unavailable)
            return
        }
        val args = MultiImageDetailArgsFactory.fromArtifact(
            item = item,
            sessionId = sessionId,
            projectId = sessionId
        )
        if (args.images.isEmpty()) {
            showToast(R.string.chat_v2_artifact_prev_message_unavailable)
            return
        }
        // The payload may carry a navigator-issued key, the args object and its JSON form. Only
        // the parts that are non-null are added to the route below.
        val payload = ProjectDetailMultiImageRoutePayloadBuilder.createPayload(
            args = args,
            tokenProvider = {
                TheRouter.get(ArtifactNavigator::class.java)?.buildMultiImageKey(args)
            },
            jsonProvider = ::multiImagePayloadJson
        )
        // Only intent creation is wrapped; a failure there yields a null intent and a toast, while
        // startActivity itself runs outside the wrapper.
        val intent = runCatching {
            TheRouter.build("/artifact/design/multi_image_detail").apply {
                payload.token?.let { withString("payload_token", it) }
                payload.bean?.let { withSerializable("chat_v2_multi_image_detail_args", it) }
                payload.json?.let { withString("payload_json", it) }
            }.createIntent(this)
        }.getOrNull()
        if (intent == null) {
            showToast(R.string.chat_v2_artifact_prev_message_unavailable)
            return
        }
        startActivity(intent)
    }

    /**
     * The same payload reaches the outline screen in two forms: a token from the in-memory
     * PayloadCache and a JSON copy, plus its key fields as separate extras. Null office and
     * outline ids are sent as empty strings.
     */
    private fun openPptOutline(item: ChatEvents.AnswerEvent, sessionId: String) {
        val payload = ChatV2PptOutlineDetailPayload(
            sessionId = sessionId,
            officeId = null,
            outlineId = null,
            questionId = item.questionId,
            requestId = item.requestId,
            nodeKey = item.nodeKey,
            model = item.artifact,
            entry = ArtifactDetailResolver.buildEntry(item.artifact, item.answer)
        )
        val payloadToken = PayloadCache.getDefault().store(payload)
        val payloadJson = PayloadJsonMapper.toJson(payload)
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
            .withInAnimation(R.anim.project_detail_slide_in_from_bottom)
            .withOutAnimation(R.anim.project_detail_slide_out_to_bottom)
            .navigation(this)
    }

    private fun multiImagePayloadJson(args: ChatV2MultiImageDetailArgs): String {
        return json.encodeToString(ChatV2MultiImageDetailArgs.serializer(), args)
    }

    /**
     * Both sealed request variants get their entry context replaced by a restricted one; the when
     * has no else branch, so adding a variant will not compile until it is handled here.
     */
    private fun withEntryContext(request: ArtifactFamilyOpenRequest): ArtifactFamilyOpenRequest {
        return when (request) {
            is ArtifactFamilyRuntimeOpenRequest -> request.copy(
                context = request.context.withEntryRestrictions()
            )

            is ArtifactFamilyDetailOpenRequest -> request.copy(
                context = request.context.withEntryRestrictions()
            )
        }
    }

    /**
     * A null context is replaced by a default one, then its source is cleared and the shared-feed
     * restrictions are set, so the result is never null.
     */
    private fun ArtifactFamilyEntryContext?.withEntryRestrictions(): ArtifactFamilyEntryContext {
        return (this ?: ArtifactFamilyEntryContext()).copy(
            source = null,
            restrictions = SHARED_FEED_RESTRICTIONS
        )
    }

    // Interactions that the shared preview does not support only show a toast.
    private fun createAdapter(): ProjectDetailFeedCallbacks {
        // Arguments are positional, so their order must match ProjectDetailFeedCallbacks'
        // parameter order. Where the data class has a default, the same default is passed.
        return ProjectDetailFeedCallbacks(
            { "" },
            { showToast(R.string.shared_feed_action_unsupported) },
            { showToast(R.string.shared_feed_action_unsupported) },
            { showToast(R.string.shared_feed_action_unsupported) },
            { _, _ -> showToast(R.string.shared_feed_action_unsupported) },
            { },
            { _, _ -> showToast(R.string.shared_feed_action_unsupported) },
            { showToast(R.string.shared_feed_action_unsupported) },
            { showToast(R.string.shared_feed_action_unsupported) },
            { showToast(R.string.shared_feed_action_unsupported) },
            { showToast(R.string.shared_feed_action_unsupported) },
            { showToast(R.string.shared_feed_action_unsupported) },
            viewModel::toggleExpanded,
            ::openArtifact,
            { showToast(R.string.shared_feed_action_unsupported) },
            { },
            { showToast(R.string.shared_feed_action_unsupported) },
            { showToast(R.string.shared_feed_action_unsupported) },
            { showToast(R.string.shared_feed_action_unsupported) },
            { showToast(R.string.shared_feed_action_unsupported) },
            { },
            { showToast(R.string.shared_feed_action_unsupported) },
            ::openPosterArtifact,
            { },
            { },
            { showToast(R.string.shared_feed_action_unsupported) },
            { showToast(R.string.shared_feed_action_unsupported) },
            { showToast(R.string.shared_feed_action_unsupported) },
            { showToast(R.string.shared_feed_action_unsupported) },
            { showToast(R.string.shared_feed_action_unsupported) },
            { _, _ -> },
            { showToast(R.string.shared_feed_action_unsupported) },
            { showToast(R.string.shared_feed_action_unsupported) },
            { },
            { showToast(R.string.shared_feed_action_unsupported) },
            { showToast(R.string.shared_feed_action_unsupported) },
            { },
            { },
            { },
            { },
            { _, _, _ -> showToast(R.string.shared_feed_action_unsupported) },
            { _, _ -> showToast(R.string.shared_feed_action_unsupported) },
            { ProjectDetailMcpLegacyCardState() },
            viewModel::reload,
            { showToast(R.string.shared_feed_action_unsupported) },
            { showToast(R.string.shared_feed_action_unsupported) },
            { },
            { showToast(R.string.shared_feed_action_unsupported) },
            { },
            { _, _ -> },
            { true }
        )
    }

    /**
     * Closes only this screen; no state is saved.
     */
    private fun onBackClick() {
        finish()
    }

    private fun onRetryClick() {
        viewModel.reload()
    }

    /**
     * Reads the token at click time rather than relying on the footer's enabled state, and toasts
     * when it is blank instead of opening the share sheet.
     */
    private fun onShareClick() {
        val token = viewModel.state.value.shareToken
        if (token.isBlank()) {
            showToast(R.string.artifact_share_url_missing)
            return
        }
        MyWorksSheetLauncher.showShareToken(supportFragmentManager, token)
    }

    /**
     * Shared by the runtime and family paths so both viewers apply the same limits.
     */
    private companion object {
        /**
         * Both download and quoting are disabled, each giving SharedFeedPreviewOnly as the reason.
         */
        val SHARED_FEED_RESTRICTIONS = ArtifactEntryRestrictions(
            ArtifactDownloadEntryPolicy.Disabled(ArtifactEntryRestrictionReason.SharedFeedPreviewOnly),
            ArtifactQuoteEntryPolicy.Disabled(ArtifactEntryRestrictionReason.SharedFeedPreviewOnly)
        )
    }
}
