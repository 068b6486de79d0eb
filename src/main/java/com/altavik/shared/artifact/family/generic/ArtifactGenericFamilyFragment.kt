/*
 * Shows a generic artifact preview inside a parent family fragment and reports each outcome back
 * to the host through fragment results. The preview is either a child preview fragment or an
 * office HTML page loaded into a web view container. State flows from ArtifactPreviewViewModel
 * into render, which sets view visibility, then either swaps the child fragment or starts an HTML
 * load, and then updates the bottom action bar and web guide footer and sends a feedback bundle.
 * Readiness comes back from the child's render result or from the web view's renderer state. Both
 * paths update the view model and notify the host again. The renderKey, loadedKey and requestedKey
 * fields keep results that belong to an earlier preview from being applied to the current one.
 */
package com.altavik.shared.artifact.family.generic

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import theme.ColorRes
import com.cybetor.core.models.artifact.ArtifactTab
import com.altavik.core.web.RendererState
import com.altavik.core.web.WebContent
import com.altavik.shared.artifact.family.ArtifactFamilyViewModel
import app.artifact.binding.ArtifactLoadingBinding
import app.landemex.LogRegistry
import app.knowledge4.PreviewType
import app.env.EnvironmentResolver
import artifact.family.ArtifactFamilyRenderToken as ArtifactChildToken
import artifact.family.ArtifactFamily
import artifact.family.ArtifactFamilyChildFeedback
import artifact.family.ArtifactFamilySourceEnvelope as ArtifactRenderInfo
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import artifact.preview.restoreState
import artifact.preview.ArtifactContentState
import artifact.preview.ArtifactFeedbackStore
import artifact.preview.PreviewAction
import artifact.preview.SkeOfficeHtmlFetcher
import artifact.preview.ArtifactFamilyWebGuideState
import artifact.preview.isDetailView
import artifact.skeleton.ArtifactSkeletonMode
import app.preview.PreviewFragmentFactory
import app.artifact5.ArtifactWebViewLoadOptions
import app.artifact5.ArtifactUserInfoInjection
import app.artifact3.ArtifactGenericUiState
import app.artifact3.ArtifactPreviewViewModel
import app.artifact3.InjectableArtifactFragment
import app.artifact3.PreviewSupport
import app.artifact3.putPreviewSource
import app.artifact3.toWireName

class ArtifactGenericFamilyFragment : InjectableArtifactFragment() {

    companion object {
        fun newInstance() = ArtifactGenericFamilyFragment()
    }

    /**
     * stateViewModel belongs to this fragment, while sharedViewModel is scoped to the parent
     * fragment so both see the same childRender flow; requireParentFragment throws if this
     * fragment has no parent.
     */
    private val stateViewModel: ArtifactPreviewViewModel by viewModels()
    private val sharedViewModel: ArtifactFamilyViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    @Inject lateinit var environmentResolver: EnvironmentResolver
    @Inject lateinit var skeOfficeHtmlContentLoader: SkeOfficeHtmlFetcher

    /**
     * Non-null only between createView and onDestroyView; requireBinding throws
     * IllegalStateException outside that window.
     */
    private var binding: ArtifactLoadingBinding? = null
    /**
     * previewKey of the child preview fragment last placed in frameOne; render results with any
     * other token are dropped, and an equal key skips replacing the fragment.
     */
    private var renderKey: String? = null
    /**
     * previewKey whose office HTML load was started, so the same key is not loaded twice.
     */
    private var loadedKey: String? = null
    /**
     * Key that renderer state events are credited to; while null, those events are ignored.
     */
    private var requestedKey: String? = null
    private var previewJob: Job? = null
    /**
     * Sent to the host as previewAvailable; reset to false whenever a new preview or load begins.
     */
    private var previewReady: Boolean = false
    /**
     * Web guide data from the parent; the footer shows only while this token equals the current
     * state's token.
     */
    private var webGuideToken: ArtifactChildToken? = null
    private var webGuideState: ArtifactFamilyWebGuideState = ArtifactFamilyWebGuideState()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = ArtifactLoadingBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    private fun requireBinding(): ArtifactLoadingBinding = checkNotNull(binding)

    override fun onDestroyView() {
        // Cancels any running HTML load before the binding is dropped, so the load cannot outlive
        // the view and touch a stale binding.
        clearPreviewJob()
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        registerResultListeners()
        registerRenderResultListener()
        observeWebViewState()
        restoreRenderToken()
        startStateCollection()
    }

    private fun bindClickListeners() {
        val currentBinding = requireBinding()
        currentBinding.bottomActionView.onActionClick = ::dispatchAction
        // The subtitle acts as the copy control and the footer button closes the guide.
        currentBinding.includedFooter.subtitleText.setOnClickListener(::onWebGuideCopyClick)
        currentBinding.includedFooter.button.setOnClickListener(::onWebGuideCloseClick)
    }

    private fun dispatchAction(action: PreviewAction) {
        // Tags the action with the current state's token so the parent can tell which preview it
        // came from.
        parentFragmentManager.setFragmentResult(
            "artifact_generic_action",
            Bundle().apply {
                putString("action", action.toWireName())
                putPreviewSource(stateViewModel.state.value.token)
            }
        )
    }

    private fun onWebGuideCopyClick(view: View) {
        // Copy clicks do nothing when the parent has reported copy as unavailable; updateWebGuide
        // also hides the subtitle in that case.
        if (!webGuideState.copyAvailable) {
            return
        }
        sendWebGuideAction("web_guide_copy")
    }

    private fun onWebGuideCloseClick(view: View) {
        sendWebGuideAction("web_guide_close")
    }

    private fun registerResultListeners() {
        parentFragmentManager.setFragmentResultListener(
            "artifact_generic_action_state",
            viewLifecycleOwner
        ) { _, bundle ->
            stateViewModel.updateRenderState(bundle.restoreState())
        }
        parentFragmentManager.setFragmentResultListener(
            "artifact_generic_web_guide_state",
            viewLifecycleOwner
        ) { _, bundle ->
            webGuideToken = ArtifactFeedbackStore.readToken(bundle) ?: return@setFragmentResultListener
            webGuideState = ArtifactFamilyWebGuideState(
                visible = bundle.getBoolean("web_guide_visible"),
                copyAvailable = bundle.getBoolean("web_guide_copy_available"),
                domain = bundle.getString("web_guide_domain").orEmpty(),
                url = bundle.getString("web_guide_url").orEmpty()
            )
            updateWebGuide(stateViewModel.state.value)
        }
    }

    private fun observeWebViewState() {
        // Renderer state is collected only while STARTED, and only for the key of the latest HTML
        // request.
        requireBinding().webViewContainer.attachLifecycle(viewLifecycleOwner)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                requireBinding().webViewContainer.state.collect { state ->
                    val key = requestedKey ?: return@collect
                    when (state) {
                        // Loading needs no action; the skeleton from the load options covers it.
                        RendererState.Loading -> Unit
                        RendererState.Ready -> {
                            previewReady = true
                            stateViewModel.clearPreview(key)
                            notifyHostState(stateViewModel.state.value)
                        }

                        is RendererState.Error,
                        is RendererState.Offline,
                        RendererState.RendererGone -> {
                            // Error, offline and a gone renderer are all reported as unsupported
                            // for that key, not as a network error.
                            previewReady = false
                            stateViewModel.markUnsupported(key)
                            notifyHostState(stateViewModel.state.value)
                        }
                    }
                }
            }
        }
    }

    private fun registerRenderResultListener() {
        // The child preview fragment posts its result on this fragment's childFragmentManager, so
        // the listener is registered there rather than on the parent's manager.
        childFragmentManager.setFragmentResultListener(
            "shared.preview.render_result",
            viewLifecycleOwner
        ) { _, bundle ->
            val token = bundle.getString("render_token").orEmpty()
            val ready = bundle.getBoolean("ready", false)
            val source = bundle.getString("source").orEmpty()
            val fragment = bundle.getString("fragment").orEmpty()
            val fileType = bundle.getString("file_type").orEmpty()
            val businessType = bundle.getString("business_type").orEmpty()
            // A missing token becomes "", which never equals a null renderKey, so results with no
            // token, or from a fragment that has since been replaced, are logged and ignored.
            if (token != renderKey) {
                logDiagnostic {
                    "event=generic_preview_render_result_ignored ready=$ready source=$source fragment=$fragment fileType=$fileType businessType=$businessType renderTokenHash=${token.hashStringForLog()} currentKeyHash=${renderKey.hashStringForLog()}"
                }
                return@setFragmentResultListener
            }
            logDiagnostic {
                "event=generic_preview_render_result ready=$ready source=$source fragment=$fragment fileType=$fileType businessType=$businessType renderTokenHash=${token.hashStringForLog()} currentKeyHash=${renderKey.hashStringForLog()}"
            }
            // A matching result sets previewReady and moves the view model to cleared or
            // unsupported for that token before the host is notified.
            if (ready) {
                previewReady = true
                stateViewModel.clearPreview(token)
            } else {
                previewReady = false
                stateViewModel.markUnsupported(token)
            }
            notifyHostState(stateViewModel.state.value)
        }
    }

    /** Sends a diagnostic message to every registered logger when diagnostics are on. */
    private inline fun logDiagnostic(message: () -> String) {
        // The message lambda runs only when diagnostics are on and at least one logger exists, so
        // the string is never built otherwise.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val text = message()
            for (logger in LogRegistry.loggers) {
                logger.d("artifact.detail.diag", text, null)
            }
        }
    }

    /** Hashes a value so that logs don't carry the raw key. */
    private fun String?.hashStringForLog(): String = (this ?: "").hashCode().toUInt().toString(16)

    /**
     * Null envelopes log as "none"; otherwise each identifying field is hashed, never written raw.
     */
    private fun ArtifactRenderInfo?.describeIdentity(): String {
        if (this == null) {
            return "none"
        }
        return "artifactIdHash=${ref.artifactId.hashStringForLog()} editFileIdHash=${ref.editFileId.hashStringForLog()} versionIdHash=${ref.versionId.hashStringForLog()} downloadStatusKeyHash=${resolveDownloadStatusKey().hashStringForLog()}"
    }

    /**
     * Loading and Ready carry no reason text; only the two failure states give the host a reason.
     */
    private fun contentStateMessage(state: ArtifactContentState): String = when (state) {
        ArtifactContentState.Loading -> ""
        ArtifactContentState.Ready -> ""
        ArtifactContentState.Unsupported -> "unsupported_preview"
        ArtifactContentState.Error -> "network_error"
    }

    /**
     * Example: a detail-view envelope still Loading, with Unresolved support and no preview yet,
     * reports "detail_initial_pending" instead of an empty reason.
     */
    private fun resolvePreviewStatus(state: ArtifactGenericUiState): String =
        if (
            state.contentState == ArtifactContentState.Loading &&
            state.supportState == PreviewSupport.Unresolved &&
            state.preview == null &&
            state.sourceEnvelope?.isDetailView() == true
        ) {
            "detail_initial_pending"
        } else {
            contentStateMessage(state.contentState)
        }

    private fun startStateCollection() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Both collectors run side by side and stop together when the view drops below
                // STARTED.
                launch {
                    stateViewModel.state.collect(::render)
                }
                launch {
                    sharedViewModel.childRender.collect { effect ->
                        if (effect?.family == ArtifactFamily.Generic) {
                            stateViewModel.onChildStateChanged(effect)
                        }
                    }
                }
            }
        }
    }

    private fun clearPreviewJob() {
        // Clearing both keys means the next office HTML state loads again, and renderer events are
        // ignored until then.
        previewJob?.cancel()
        previewJob = null
        loadedKey = null
        requestedKey = null
    }

    private fun resetRenderState() {
        previewReady = false
        // A null renderKey forces the next child preview to be placed again, even if it has the
        // same key.
        renderKey = null
    }

    private fun bindWebGuideText(view: android.widget.TextView, domain: String) {
        val message = getString(app.artifact.R.string.artifact_web_guide_domain_tip, domain)
        val linkStart = message.indexOf(domain)
        // The isBlank check matters because indexOf("") returns 0 and would otherwise create an
        // empty link span; if the domain is not found in the formatted text, plain text is shown.
        if (domain.isBlank() || linkStart < 0) {
            view.text = message
            view.movementMethod = null
            return
        }

        // The span covers the first occurrence only; for example, a domain of length 11 found at
        // index 6 is linked over characters 6 to 17.
        val linkEnd = linkStart + domain.length
        val linkColor = androidx.core.content.ContextCompat.getColor(
            view.context,
            ColorRes.webGuideLink
        )
        val text = android.text.SpannableString(message)
        text.setSpan(
            ForegroundColorSpan(linkColor),
            linkStart,
            linkEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        text.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    sendWebGuideAction("web_guide_official_link")
                }

                // Keeps the link in the theme color and removes the default underline that
                // ClickableSpan would draw.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = linkColor
                    ds.isUnderlineText = false
                }
            },
            linkStart,
            linkEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view.text = text
        // LinkMovementMethod is needed for ClickableSpan taps to fire, and a transparent highlight
        // stops a tinted background from flashing on tap.
        view.highlightColor = Color.TRANSPARENT
        view.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun sendWebGuideAction(action: String) {
        parentFragmentManager.setFragmentResult(
            "artifact_generic_web_guide_action",
            Bundle().apply {
                putString("web_guide_action", action)
                putPreviewSource(stateViewModel.state.value.token)
            }
        )
    }

    private fun notifyHostState(state: ArtifactGenericUiState) {
        // The diagnostic is logged even when there is no token, but nothing reaches the host
        // without one.
        logDiagnostic {
            "event=generic_notify_host_state contentState=${state.contentState} previewAvailable=$previewReady codeAvailable=false fileType=${state.sourceEnvelope?.ref?.fileType.orEmpty()} previewKeyHash=${state.previewKey.hashStringForLog()} renderedKeyHash=${renderKey.hashStringForLog()} identity=${state.sourceEnvelope.describeIdentity()}"
        }
        val token = state.token ?: return
        val feedback = Bundle()
        // Code is never reported as available and the selected tab is always Preview; action
        // content is eligible only when support is Supported.
        ArtifactFeedbackStore.write(
            feedback,
            ArtifactFamilyChildFeedback(
                token = token,
                contentState = state.contentState,
                previewAvailable = previewReady,
                codeAvailable = false,
                actionContentEligible = state.supportState == PreviewSupport.Supported,
                selectedTab = ArtifactTab.Preview,
                contentReason = resolvePreviewStatus(state),
                contentRevision = state.contentRevision,
                contentRenderSignature = state.contentRenderSignature,
            )
        )
        parentFragmentManager.setFragmentResult(
            "artifact_generic_state",
            feedback
        )
    }

    private fun render(state: ArtifactGenericUiState) {
        // applyVisibility may start loads that change the view model. If the state has moved on,
        // the remaining steps are left to the render of the newer state.
        applyVisibility(state)
        if (stateViewModel.state.value != state) {
            return
        }
        requireBinding().bottomActionView.updateState(state.bottomActionState)
        updateWebGuide(state)
        notifyHostState(state)
    }

    private fun handleOfficeHtmlState(state: ArtifactGenericUiState) {
        // Returns when there is no office HTML, or when its key was already loaded, so repeated
        // emissions of the same state do not restart the load.
        state.officeHtmlPreview ?: return
        if (loadedKey == state.previewKey) {
            return
        }
        // Both keys are set before loading, so the coroutine's checks and renderer events match
        // this request.
        previewReady = false
        loadedKey = state.previewKey
        requestedKey = state.previewKey
        loadOfficeHtml(state)
    }

    private fun loadOfficeHtml(state: ArtifactGenericUiState) {
        val preview = state.officeHtmlPreview ?: return
        // The key and environment are captured before launching, so the coroutine checks against
        // the key it was started for.
        val key = state.previewKey
        val environment = environmentResolver.env
        // Only one HTML load runs at a time; starting a new one cancels the old one.
        previewJob?.cancel()
        previewJob = viewLifecycleOwner.lifecycleScope.launch {
            val content = skeOfficeHtmlContentLoader.loadPreview(
                source = preview.source,
                previewKey = key
            )
            if (content == null) {
                // A null result marks the key unsupported only if it is still the requested one; a
                // stale null is dropped silently.
                if (requestedKey == key) {
                    stateViewModel.markUnsupported(key)
                }
                return@launch
            }
            val currentBinding = binding ?: return@launch
            // Skips the load when the view is gone or another preview has been requested since
            // this one started.
            if (requestedKey != key || loadedKey != key) {
                return@launch
            }
            // A fresh web view is used for each load, with the preview skeleton shown until the
            // renderer reports Ready.
            currentBinding.webViewContainer.loadContent(
                content = WebContent.Html(
                    html = content.html,
                    baseUrl = content.baseUrl
                ),
                environment = environment,
                options = ArtifactWebViewLoadOptions(
                    userInfoInjection = ArtifactUserInfoInjection.WithUserInfo,
                    showSkeletonUntilReady = true,
                    skeletonMode = ArtifactSkeletonMode.Preview
                ),
                replaceWebViewForLoad = true
            )
        }
    }

    private fun applyVisibility(state: ArtifactGenericUiState) {
        val currentBinding = requireBinding()
        val preview = state.preview
        val officeHtmlPreview = state.officeHtmlPreview
        // When showUnsupported is set, the title shows and both the child frame and the web view
        // are hidden.
        val showOfficeHtml = officeHtmlPreview != null && !state.showUnsupported
        val showUnsupported = state.showUnsupported
        currentBinding.skeletonView.visibility =
            if (state.showPreviewSkeleton) android.view.View.VISIBLE else android.view.View.GONE
        if (state.showPreviewSkeleton) {
            currentBinding.skeletonView.updateMode(ArtifactSkeletonMode.Preview)
        }
        currentBinding.loadingView.visibility =
            if (state.showMediaLoading) android.view.View.VISIBLE else android.view.View.GONE
        currentBinding.titleText.visibility =
            if (showUnsupported) android.view.View.VISIBLE else android.view.View.GONE
        currentBinding.frameOne.visibility =
            if (preview != null && !showUnsupported) android.view.View.VISIBLE else android.view.View.GONE
        currentBinding.webViewContainer.visibility =
            if (showOfficeHtml) android.view.View.VISIBLE else android.view.View.GONE
        // With no preview at all, renderKey and readiness are cleared. With only office HTML, just
        // renderKey is cleared, so going back to a child preview places a new fragment.
        if (preview == null && officeHtmlPreview == null) {
            resetRenderState()
        } else if (preview == null) {
            renderKey = null
        }
        // Any HTML load is cancelled as soon as the state no longer carries office HTML.
        if (officeHtmlPreview == null) {
            clearPreviewJob()
        }
        when {
            preview == null && officeHtmlPreview == null -> Unit
            // Office HTML is checked first, so it wins when both preview kinds are present.
            officeHtmlPreview != null -> handleOfficeHtmlState(state)
            preview != null -> {
                // An unchanged key means the fragment already in frameOne is kept; this return
                // exits applyVisibility, which is safe because it is the last step.
                if (renderKey == state.previewKey) {
                    return
                }
                previewReady = false
                renderKey = state.previewKey
                // The tag is what restoreRenderToken looks up later, and the previewKey passed as
                // renderToken is what comes back in the render result.
                childFragmentManager.beginTransaction()
                    .setReorderingAllowed(true)
                    .replace(
                        currentBinding.frameOne.id,
                        PreviewFragmentFactory.createPreviewFragment(
                            resource = preview.resource,
                            unsupportedTypes = emptySet(),
                            interactionDisabled = preview.interactionDisabled,
                            renderToken = state.previewKey,
                            previewType = PreviewType.ARTIFACT
                        ),
                        "artifact_generic_preview"
                    )
                    .commit()
            }
        }
    }

    private fun updateWebGuide(state: ArtifactGenericUiState) {
        val footer = requireBinding().includedFooter
        // The footer needs the guide to be visible, its token to match the current state, and
        // content that is neither Unsupported nor Error.
        val visible = webGuideState.visible &&
            webGuideToken == state.token &&
            state.contentState != ArtifactContentState.Unsupported &&
            state.contentState != ArtifactContentState.Error
        footer.root.visibility = if (visible) android.view.View.VISIBLE else android.view.View.GONE
        if (!visible) {
            return
        }
        footer.subtitleText.visibility =
            if (webGuideState.copyAvailable) android.view.View.VISIBLE else android.view.View.GONE
        bindWebGuideText(footer.titleText, webGuideState.domain)
    }

    private fun restoreRenderToken() {
        // After the view is recreated, a retained child preview's token is read back so render
        // does not replace it; a missing or blank token leaves renderKey null.
        val fragment = childFragmentManager.findFragmentByTag("artifact_generic_preview") ?: return
        renderKey = fragment.arguments?.getString("preview.render_token").orEmpty().ifBlank { null }
    }
}
