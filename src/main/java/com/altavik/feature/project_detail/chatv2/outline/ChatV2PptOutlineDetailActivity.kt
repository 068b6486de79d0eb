/*
 * Shows a PPT outline as a list of sections, driven by the ui state flow of OutlineViewModel.
 * onCreate sets up transitions and views and starts collecting state. It then reads a payload from
 * the intent and passes it to the view model, or calls retry when none is found. renderState
 * switches between the loading, error and list views and feeds sections to the adapter. Closing
 * records a tracking event for the payload before finish, and on older API levels finish also
 * applies the closing transition.
 */
package com.altavik.feature.project_detail.chatv2.outline

import app.analytics4.ChatTrackEvents
import app.analytics4.PptOutlineTrackPayload
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.pptoutline.PptOutlineBaseActivity
import chat.pptoutline.ChatV2PptOutlineDetailPayload
import chat.pptoutline.OutlineTracker
import chat.pptoutline.PptOutlineAdapter
import com.altavik.shared.chatv2.artifact.ChatV2ArtifactRenderModelJson
import i18n.Strings
import kotlinx.coroutines.launch
import app.res.AttrIds
import dimens.DimenIds
import app.landemex.overrideTransition
import views.applyStatusBarPadding

internal class ChatV2PptOutlineDetailActivity : PptOutlineBaseActivity() {

    private val viewModel by viewModels<OutlineViewModel>()
    private val adapter = PptOutlineAdapter(null)

    /**
     * Stays null when no intent source gave a payload; closing then finishes without tracking.
     */
    private var payload: ChatV2PptOutlineDetailPayload? = null

    private lateinit var binding: ChatV2PptOutlineDetailBinding

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    /**
     * binding is lateinit and set only here, so touching it before this call throws
     * UninitializedPropertyAccessException.
     */
    override fun createContentView(): View {
        binding = ChatV2PptOutlineDetailBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupActivityTransitions()
        setupViews()
        observeState()
        payload = readPayload()
        // With no payload, the view model gets retry instead of setPayload.
        payload?.let { viewModel.setPayload(it) } ?: viewModel.retry()
    }

    override fun finish() {
        super.finish()
        // On API 34 and above this returns early, because onCreate already set the close
        // transition through overrideActivityTransition.
        applyLegacyTransition()
    }

    private fun setupViews() {
        binding.chatV2PptOutlineTopBar.applyStatusBarPadding()
        applyWindowInsets()
        binding.chatV2PptOutlineBack.setOnClickListener {
            onCloseClicked()
        }
        binding.chatV2PptOutlineError.root.setTitle(Strings.PPT_OUTLINE_TITLE)
        binding.chatV2PptOutlineError.root.setActionText(Strings.PPT_OUTLINE_RETRY)
        binding.chatV2PptOutlineError.root.setOnAction {
            onActionClicked()
        }
        binding.chatV2PptOutlineRecycler.layoutManager = LinearLayoutManager(this)
        binding.chatV2PptOutlineRecycler.adapter = adapter
        binding.chatV2PptOutlineRecycler.addItemDecoration(
            SpacingDecoration(
                topSpacing = resources.getDimensionPixelSize(DimenIds.sectionSpacing),
            ),
        )
    }


    private fun onCloseClicked() {
        payload?.let { openPayload(it) }
        finish()
    }

    private fun onActionClicked() {
        viewModel.retry()
    }

    private fun setupActivityTransitions() {
        // Older versions get no open override here; only their close transition is applied, in
        // finish.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return
        overrideActivityTransition(
            OVERRIDE_TRANSITION_OPEN,
            AttrIds.attrSecond,
            AttrIds.attrFirst,
        )
        overrideActivityTransition(
            OVERRIDE_TRANSITION_CLOSE,
            AttrIds.attrFirst,
            AttrIds.attrThird,
        )
    }

    private fun applyLegacyTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return
        overrideTransition(
            AttrIds.attrFirst,
            AttrIds.attrThird,
        )
    }

    private fun applyWindowInsets() {
        val recyclerView = binding.chatV2PptOutlineRecycler
        // Read once, before any insets arrive, so repeated dispatches don't add up: base 16 plus a
        // 48 inset gives 64 on every pass, not 112.
        val basePaddingBottom = recyclerView.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                basePaddingBottom + insets.bottom
            )
            // Returned unconsumed so other views still get the insets.
            windowInsets
        }
        // Asks for a fresh dispatch so the listener also runs when insets were delivered before it
        // was set.
        ViewCompat.requestApplyInsets(binding.root)
    }

    private fun observeState() {
        lifecycleScope.launch {
            // Collection runs only while STARTED, and stops and restarts with the lifecycle, so no
            // rendering happens while stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiStateFlow.collect(::renderState)
            }
        }
    }

    // Cached payload by token first, then the serialized payload, then a payload built around a bare render model.
    private fun readPayload(): ChatV2PptOutlineDetailPayload? {
        // A missing, blank, unknown or expired token gives null and falls through to the JSON
        // extra.
        PayloadCache.getDefault().getIfFresh(intent.getStringExtra("payload_token"))?.let { return it }

        val payloadJson = intent.getStringExtra("payload_json")
        // The same payload_json string is tried first as a whole payload, then below as a bare
        // render model.
        ChatV2PptOutlineDetailPayloadJson.parsePayload(payloadJson)?.let { return it }

        return ChatV2ArtifactRenderModelJson.parseRenderModel(payloadJson)?.let { model ->
            ChatV2PptOutlineDetailPayload(
                sessionId = intent.getStringExtra("session_id").orEmpty(),
                officeId = intent.getStringExtra("office_id"),
                questionId = intent.getStringExtra("question_id").orEmpty(),
                requestId = intent.getStringExtra("request_id").orEmpty(),
                nodeKey = intent.getStringExtra("node_key").orEmpty(),
                outlineId = intent.getStringExtra("outline_id"),
                model = model,
            )
        }
    }

    private fun renderState(state: ChatV2PptOutlineDetailUiState) {
        // The three states are sealed, so exactly one of loading, error and list is visible.
        binding.chatV2PptOutlineLoading.root.isVisible = state is ChatV2PptOutlineDetailUiState.Loading
        binding.chatV2PptOutlineError.root.isVisible = state is ChatV2PptOutlineDetailUiState.Error
        // Always hidden, so Content with no sections shows an empty list.
        binding.chatV2PptOutlineEmpty.isVisible = false
        binding.chatV2PptOutlineRecycler.isVisible = state is ChatV2PptOutlineDetailUiState.Content
        // Any state other than Content submits an empty list, which clears sections shown before.
        val sections = (state as? ChatV2PptOutlineDetailUiState.Content)
            ?.sections
            .orEmpty()
        this.adapter.submitList(sections)
    }

    private fun openPayload(payload: ChatV2PptOutlineDetailPayload) {
        // Exactly one event fires. code_native flows send five id fields to ChatTrackEvents, and
        // every other flow passes the whole payload to OutlineTracker.
        if (payload.chatFlow == "code_native") {
            ChatTrackEvents.pptOutlineDetailCloseClick(
                PptOutlineTrackPayload(
                    sessionId = payload.sessionId,
                    projectId = payload.projectId,
                    officeId = payload.officeId,
                    questionId = payload.questionId,
                    requestId = payload.requestId,
                )
            )
            return
        }
        OutlineTracker.trackDetailClose(payload)
    }

    private class SpacingDecoration(
        private val topSpacing: Int,
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            // Adds a top gap above every item but the first. Position 0 and NO_POSITION (-1) both
            // fail the check, so they get no gap.
            val position = parent.getChildAdapterPosition(view)
            if (position > 0) {
                outRect.top = topSpacing
            }
        }
    }
}
