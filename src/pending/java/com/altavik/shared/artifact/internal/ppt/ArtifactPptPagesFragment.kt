/*
 * Shows a spec of presentation pages inside an embedded web container and reports to the parent
 * fragment manager, under the result key "shared.preview.render_result", whether the first page
 * rendered or failed. A spec set before the view exists is held in pptSpec and loaded as full HTML
 * in onViewCreated. Later specs either leave the page alone, restart the rendered state, or are
 * pushed as an update script. Events from the page script hide the skeleton and trigger the ready
 * or failure result, while a delayed force-refresh script retries when no card has rendered.
 */
package com.altavik.shared.artifact.internal.ppt

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.artifact.binding.ArtifactWebEmbedBinding
import com.cybetor.core.models.artifact.ArtifactPreviewSpec
import com.zallerio.lib.arch.base.BaseFragment
import com.altavik.core.web.RendererState
import com.altavik.core.web.WebConfig
import com.altavik.core.web.WebContent
import app.storage2.JsonEventStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.landemex.LogRegistry
import org.json.JSONObject
import app.preview.PreviewBundles
import artifact.skeleton.ArtifactSkeletonMode
import app.text.ArtifactPreviewKeys
import text.toPreview
import theme.ColorRes

internal class ArtifactPptPagesFragment : BaseFragment() {

    /**
     * Non-null only between createView and onDestroyView, so a null value tells the other methods
     * that there is no view to touch.
     */
    private var _binding: ArtifactWebEmbedBinding? = null
    /**
     * Throws if read outside the view's lifetime, so callbacks that can outlive the view read
     * _binding instead.
     */
    private val binding: ArtifactWebEmbedBinding
        get() = _binding!!

    /**
     * Holds a spec waiting for the view while _binding is null. Once the view is set up, it is the
     * spec last applied and serves as the previous spec for the next update.
     */
    private var pptSpec: ArtifactPreviewSpec.PptPages? = null

    /**
     * Key of the spec last loaded or scripted into the page. It is null after onViewCreated, so a
     * spec is never treated as unchanged before the first load.
     */
    private var lastSpecKey: String? = null

    /**
     * Both flags hide the skeleton once set. applyPptSpec clears them when the content is
     * reloaded.
     */
    private var firstCardRendered = false
    private var placeholderSlotsRendered = false

    /**
     * At most one pending refresh. Each new schedule cancels the one before it.
     */
    private var forceRefreshJob: Job? = null

    private var renderToken: String = ""

    /**
     * Keep ready and failure results from being reported twice. Ready results are keyed by the
     * token alone, failures by the token plus the spec key.
     */
    private val readyRenderTokens = mutableSetOf<String>()
    private val failedRenderTokens = mutableSetOf<String>()

    companion object {
        private const val ARG_SPEC = "artifact_ppt_pages_spec"
        private const val ARG_RENDER_TOKEN = "artifact_ppt_pages_render_token"

        // The token is stored in arguments as well, so onViewCreated and setSpec can recover it
        // when none was set directly.
        fun newInstance(spec: ArtifactPreviewSpec.PptPages, renderToken: String): ArtifactPptPagesFragment {
            return ArtifactPptPagesFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_SPEC, spec)
                    putString(ARG_RENDER_TOKEN, renderToken)
                }
            }
        }

    }

    // 重写方法
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = ArtifactWebEmbedBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun resolveTheme(): PptPagesHtmlBuilder.PptPagesTheme {
        return PptPagesHtmlBuilder.PptPagesTheme(
            chatBackgroundColorHex = resolveColorHex(ColorRes.chatBackground),
            skeletonBackgroundColorHex = resolveColorHex(ColorRes.skeletonBackground),
            progressColorHex = resolveColorHex(ColorRes.progress),
            accentColorHex = resolveColorHex(ColorRes.accent),
            borderColorHex = "none",
            emptyTextColorHex = resolveColorHex(ColorRes.emptyText),
            cardFillColorHex = resolveColorHex(ColorRes.cardFill)
        )
    }

    /**
     * Drops the alpha byte and keeps the RGB bits, e.g. a color of 0x801A2B3C becomes "#1A2B3C".
     */
    private fun resolveColorHex(colorRes: Int): String {
        val color = ContextCompat.getColor(requireContext(), colorRes)
        return String.format("#%06X", color and 0xFFFFFF)
    }

    private fun updateSkeleton(spec: ArtifactPreviewSpec.PptPages) {
        // The skeleton shows as many slots as the largest count, e.g. 0 URLs, 3 HTML pages and 5
        // placeholders give 5.
        val pageCount = maxOf(spec.pageUrls.size, spec.pageHtmls.size, spec.placeholderPageCount)
        binding.skeletonView.updateMode(ArtifactSkeletonMode.PptPages, pageCount)
        // Shown only while there is something to wait for and the page has not yet drawn a card or
        // placeholder slots.
        binding.skeletonView.visibility =
            if (pageCount > 0 && !firstCardRendered && !placeholderSlotsRendered) View.VISIBLE else View.GONE
        logDiag("pptFragmentSkeleton pageCount=$pageCount firstCardRendered=$firstCardRendered placeholderSlotsRendered=$placeholderSlotsRendered visible=${binding.skeletonView.visibility == View.VISIBLE}")
    }

    private fun launchStateObserver() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and starts again on each restart, so state changes
            // are only handled while the view is visible.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // 数据监听
                binding.webContainer.state.collect { state ->
                    when (state) {
                        is RendererState.Error,
                        is RendererState.Offline,
                        RendererState.RendererGone -> emitRenderFailure("web_state_failed")

                        RendererState.Loading -> Unit
                        // A page that reports ready may still show no card, so a delayed refresh
                        // is scheduled. It is dropped if a card renders first.
                        RendererState.Ready -> {
                            scheduleForceRefreshJob("web_ready")
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides whether the already-rendered state must be thrown away. Example: a current spec that
     * is streaming with HTML "a", followed by a finished spec with HTML "a" and a different key,
     * returns true at the streaming check. Two finished specs whose first non-blank page is
     * "url:x" in both return false.
     */
    private fun shouldReloadSpec(
        current: ArtifactPreviewSpec.PptPages,
        next: ArtifactPreviewSpec.PptPages,
        sameContent: Boolean,
    ): Boolean {
        if (sameContent) return false
        if (current.streaming && !next.streaming) return true
        if (!hasRenderableContent(current) && hasRenderableContent(next)) return true
        if (hasRenderableContent(current) && !hasRenderableContent(next)) return true
        val currentSource = renderableSource(current)
        val nextSource = renderableSource(next)
        // Both sides must have a source before a changed source counts as a reload.
        return currentSource != null && nextSource != null && currentSource != nextSource
    }

    /**
     * HTML takes precedence over URLs, and the prefixes keep an HTML string from matching a URL
     * with the same text.
     */
    private fun renderableSource(spec: ArtifactPreviewSpec.PptPages): String? {
        spec.pageHtmls.firstOrNull { it.isNotBlank() }?.let { return "html:$it" }
        spec.pageUrls.firstOrNull { it.isNotBlank() }?.let { return "url:$it" }
        return null
    }

    private fun hasRenderableContent(spec: ArtifactPreviewSpec.PptPages): Boolean {
        // A non-empty URL list counts even if every URL is blank, while HTML pages must have some
        // non-blank text.
        return spec.pageUrls.isNotEmpty() || spec.pageHtmls.any { it.isNotBlank() }
    }

    /**
     * The token is set before applying, so any result emitted during the apply carries the new
     * token.
     */
    fun setSpecAndToken(spec: ArtifactPreviewSpec.PptPages, renderToken: String) {
        this.renderToken = renderToken
        val hasContent = hasRenderableContent(spec)
        if (_binding != null) {
            applyPptSpec(spec)
            // A new token gets no further cardFirstRendered event if the rendered state survived
            // the apply, so ready is reported here directly.
            if (hasContent && firstCardRendered) {
                emitRenderReady("render_token_updated")
            }
        } else {
            pptSpec = spec
        }
    }

    private fun emitRenderReady(source: String) {
        // Falls back to the arguments when pptSpec is null, for example before onViewCreated has
        // run.
        val spec = pptSpec ?: readSpecFromArguments(requireArguments())
        if (!hasRenderableContent(spec)) return
        val token = renderToken
        // A result is skipped for a blank token, for a token already reported, and while the
        // fragment is detached or its state is saved.
        if (token.isBlank() || readyRenderTokens.contains(token) || !isAdded || isStateSaved) return
        readyRenderTokens += token
        logDiag(
            "preview_content_ready fragment=ArtifactPptPagesFragment fileType=${spec.fileType} businessType=artifact " +
                "source=$source pageUrls=${spec.pageUrls.size} pageHtmls=${spec.pageHtmls.size} renderToken=$token"
        )
        parentFragmentManager.setFragmentResult(
            "shared.preview.render_result",
            PreviewBundles.buildReadyBundle(
                fileType = spec.fileType,
                businessType = "artifact",
                dataPath = "",
                originalPath = "",
                source = source,
                fragmentTag = "ArtifactPptPagesFragment",
                renderToken = token
            )
        )
    }

    private fun emitRenderFailure(source: String) {
        val spec = pptSpec ?: readSpecFromArguments(requireArguments())
        val token = renderToken
        // Unlike the ready path, this does not require renderable content, so an empty spec can
        // still report a failure.
        if (token.isBlank() || failedRenderTokens.contains(buildRenderKey(token, spec)) || !isAdded || isStateSaved) return
        failedRenderTokens += buildRenderKey(token, spec)
        logDiag(
            "preview_content_failed fragment=ArtifactPptPagesFragment fileType=${spec.fileType} businessType=artifact " +
                "source=$source pageUrls=${spec.pageUrls.size} pageHtmls=${spec.pageHtmls.size} renderToken=$token"
        )
        parentFragmentManager.setFragmentResult(
            "shared.preview.render_result",
            PreviewBundles.buildNotReadyBundle(
                fileType = spec.fileType,
                businessType = "artifact",
                dataPath = "",
                originalPath = "",
                reason = source,
                fragmentTag = "ArtifactPptPagesFragment",
                renderToken = token
            )
        )
    }

    private fun buildRenderKey(renderToken: String, spec: ArtifactPreviewSpec.PptPages): String {
        // Prefers the key of the spec actually loaded, e.g. "tok1|" followed by that key, and
        // computes a key only when nothing has been loaded.
        return "$renderToken|${lastSpecKey ?: ArtifactPreviewKeys.specKey(spec)}"
    }

    // 其它辅助
    private fun loadInitialSpec(spec: ArtifactPreviewSpec.PptPages) {
        // Used only for the first spec after the view is created. All later changes go through
        // updateLoadedSpec.
        val content = PptPagesHtmlBuilder.buildHtmlContent(spec, resolveTheme())
        logDiag("pptFragmentLoadInitial pageUrls=${spec.pageUrls.size} pageHtmls=${spec.pageHtmls.size} placeholderPageCount=${spec.placeholderPageCount} baseUrl=${content.baseUrl.orEmpty()} htmlLen=${content.html.length}")
        binding.webContainer.loadContent(
            WebContent.Html(
                html = content.html, baseUrl = content.baseUrl
            )
        )
    }

    private fun updateLoadedSpec(spec: ArtifactPreviewSpec.PptPages, previousSpec: ArtifactPreviewSpec.PptPages) {
        logDiag("pptFragmentUpdateLoaded pageUrls=${spec.pageUrls.size} pageHtmls=${spec.pageHtmls.size} placeholderPageCount=${spec.placeholderPageCount} previousPageUrls=${previousSpec.pageUrls.size} previousPageHtmls=${previousSpec.pageHtmls.size}")
        // The script builder receives both specs so it can work from the difference rather than
        // reloading the whole page.
        binding.webContainer.evaluateScript(
            PptPagesHtmlBuilder.buildUpdateScript(spec, previousSpec)
        ) { result ->
            logEvalResult(spec, result)
        }
    }

    private fun logEvalResult(spec: ArtifactPreviewSpec.PptPages, result: String?) {
        logDiag("pptFragmentUpdateEval pageUrls=${spec.pageUrls.size} pageHtmls=${spec.pageHtmls.size} placeholderPageCount=${spec.placeholderPageCount} streaming=${spec.streaming} firstCardRendered=$firstCardRendered result=${result.toPreview(240)}")
    }

    private fun scheduleForceRefreshJob(source: String) {
        // Cancels before the early returns, so a call with no view or no spec still clears a
        // pending refresh.
        forceRefreshJob?.cancel()
        if (_binding == null) return
        val spec = pptSpec ?: return
        logDiag("pptFragmentForceRefreshSchedule source=$source pageUrls=${spec.pageUrls.size} pageHtmls=${spec.pageHtmls.size} firstCardRendered=$firstCardRendered")
        forceRefreshJob = viewLifecycleOwner.lifecycleScope.launch {
            // After the wait, the binding and spec are read again because the view may be gone or
            // the spec replaced.
            delay(2_000)
            val currentBinding = _binding ?: return@launch
            val currentSpec = pptSpec ?: return@launch
            // A card that rendered during the wait makes the refresh unnecessary.
            if (firstCardRendered) {
                logDiag("pptFragmentForceRefreshSkip source=$source reason=first_card_rendered pageUrls=${currentSpec.pageUrls.size} pageHtmls=${currentSpec.pageHtmls.size} placeholderPageCount=${currentSpec.placeholderPageCount}")
                return@launch
            }
            logDiag("pptFragmentForceRefreshRun source=$source pageUrls=${currentSpec.pageUrls.size} pageHtmls=${currentSpec.pageHtmls.size}")
            currentBinding.webContainer.evaluateScript(PptPagesHtmlBuilder.forceRefreshScript()) { result ->
                logDiag("pptFragmentForceRefreshResult source=$source firstCardRendered=$firstCardRendered result=${result.toPreview(240)}")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With the binding cleared, setSpecAndToken stores incoming specs until a new view exists
        // instead of touching the old one.
        forceRefreshJob?.cancel()
        forceRefreshJob = null
        _binding = null
    }

    private fun readSpecFromArguments(bundle: Bundle): ArtifactPreviewSpec.PptPages {
        return when {
            // API 33 has a typed getSerializable. Older versions use the untyped call and a safe
            // cast.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                bundle.getSerializable(ARG_SPEC, ArtifactPreviewSpec.PptPages::class.java)
            }

            else -> {
                @Suppress("DEPRECATION")
                bundle.getSerializable(ARG_SPEC) as? ArtifactPreviewSpec.PptPages
            }
        }
            ?: ArtifactPreviewSpec.PptPages()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化 webView
        binding.webContainer.bindLifecycle(viewLifecycleOwner)
        binding.webContainer.preset = WebConfig.WebPreset.ARTIFACT
        // A token already set through setSpecAndToken before the view existed wins over the one in
        // arguments.
        if (renderToken.isBlank()) {
            renderToken = requireArguments().getString(ARG_RENDER_TOKEN).orEmpty()
        }
        binding.webContainer.jsActionHandler = object : JsonEventStore {
            // The page actions this handler receives.
            override val keys: Set<String> = setOf(
                "containerReady",
                "cardFirstRendered",
                "cardLoadError",
                "cardDiag",
                "placeholderSlotsRendered"
            )

            override fun put(action: String, params: JSONObject) {
                logDiag("pptFragmentJsAction action=$action firstCardRendered=$firstCardRendered")
                when (action) {
                    "containerReady" -> scheduleForceRefreshJob("container_ready")
                    "cardFirstRendered" -> if (matchesRenderKey(params)) {
                        firstCardRendered = true
                        forceRefreshJob?.cancel()
                        _binding?.skeletonView?.visibility = View.GONE
                        emitRenderReady("card_first_rendered")
                    }
                    "placeholderSlotsRendered" -> {
                        placeholderSlotsRendered = true
                        _binding?.skeletonView?.visibility = View.GONE
                    }
                    "cardLoadError" -> {
                        // Only a failure of the first card, index 0, is reported, and only for the
                        // current content.
                        if (params.optInt("index", -1) == 0 && matchesRenderKey(params)) {
                            emitRenderFailure("card_load_error")
                        }
                    }
                    "cardDiag" -> logCardDiag(params)
                }
            }
        }
        // The observer starts before the spec is applied, so a state emitted by the first load is
        // seen.
        launchStateObserver()

        // Takes the pending spec, then clears pptSpec and lastSpecKey. That way applyPptSpec sees
        // no previous spec and does a full HTML load into the new view.
        val spec = pptSpec ?: readSpecFromArguments(requireArguments())
        pptSpec = null
        lastSpecKey = null
        firstCardRendered = false
        placeholderSlotsRendered = false
        applyPptSpec(spec)
    }
    fun setSpec(spec: ArtifactPreviewSpec.PptPages) {
        // Keeps the current token, or falls back to the one in arguments, when the caller supplies
        // only a spec.
        val token = renderToken.ifBlank { requireArguments().getString(ARG_RENDER_TOKEN).orEmpty() }
        setSpecAndToken(spec, token)
    }

    private fun matchesRenderKey(params: JSONObject): Boolean {
        // With no current spec, or a blank content key, nothing matches and the event is dropped.
        val spec = pptSpec ?: return false
        val renderKey = ArtifactPreviewKeys.contentKey(spec)
        if (renderKey.isBlank()) return false
        return params.optString("renderKey").orEmpty() == renderKey
    }

    private fun applyPptSpec(spec: ArtifactPreviewSpec.PptPages) {
        val specKey = ArtifactPreviewKeys.specKey(spec)
        val previousSpec = pptSpec
        // Compares against the last loaded key, not the previous spec, so a spec equal to the
        // loaded one counts as unchanged.
        val sameContent = lastSpecKey == specKey
        val shouldResetRenderedState =
            previousSpec != null && shouldReloadSpec(previousSpec, spec, sameContent)
        // The reset runs before updateSkeleton because the skeleton's visibility reads these
        // flags. Removing the token lets the same token report ready again once the reloaded
        // content renders.
        if (shouldResetRenderedState) {
            firstCardRendered = false
            placeholderSlotsRendered = false
            readyRenderTokens.remove(renderToken)
            forceRefreshJob?.cancel()
        } else if (spec.placeholderPageCount <= 0) {
            placeholderSlotsRendered = false
        }
        updateSkeleton(spec)
        binding.viewDivider.visibility =
            if (spec.interactionDisabled) View.VISIBLE else View.GONE

        val streamingTransition = previousSpec != null && previousSpec.streaming != spec.streaming
        val replaceRenderedRefresh =
            previousSpec != null && previousSpec.streaming && !spec.streaming

        logDiag(
            "pptFragmentApply pageUrls=${spec.pageUrls.size} pageHtmls=${spec.pageHtmls.size} " +
                "placeholderPageCount=${spec.placeholderPageCount} streaming=${spec.streaming} " +
                "firstCardRendered=$firstCardRendered placeholderSlotsRendered=$placeholderSlotsRendered sameContent=$sameContent " +
                "streamingChanged=$streamingTransition " +
                "replaceRenderedRefresh=$replaceRenderedRefresh shouldResetRenderedState=$shouldResetRenderedState " +
                "firstHtmlPrefix=${spec.pageHtmls.firstOrNull().toPreview()}"
        )

        // Unchanged content is not sent to the page again. The spec object is still replaced so
        // later comparisons and events use its fields.
        if (sameContent) {
            if (!firstCardRendered && hasRenderableContent(spec)) {
                // Retry the refresh while no card has rendered yet.
                scheduleForceRefreshJob("same_content_waiting_first_card")
            }
            pptSpec = spec
            return
        }

        pptSpec = spec
        lastSpecKey = specKey

        // No previous spec means the page has nothing loaded yet, so the whole HTML is built
        // instead of an update script.
        if (previousSpec == null) {
            loadInitialSpec(spec)
            return
        }

        updateLoadedSpec(spec, previousSpec)
    }

    private fun logCardDiag(params: JSONObject) {
        // Missing fields show as -1, -2, false or an empty string, and long strings are cut by
        // toPreview.
        logDiag(
            "pptFragmentCardDiag stage=${params.optString("stage")} pageUrls=${params.optInt("pageUrls", -1)} " +
                "pageHtmls=${params.optInt("pageHtmls", -1)} placeholderPageCount=${params.optInt("placeholderPageCount", -1)} " +
                "totalCards=${params.optInt("totalCards", -1)} renderedCards=${params.optInt("renderedCards", -1)} " +
                "finalizingFromStreaming=${params.optBoolean("finalizingFromStreaming", false)} newCount=${params.optInt("newCount", -1)} changedRenderedCount=${params.optInt("changedRenderedCount", -1)} bufferedRenderedCount=${params.optInt("bufferedRenderedCount", -1)} index=${params.optInt("index", -1)} hasUrl=${params.optBoolean("hasUrl", false)} hasContainer=${params.optBoolean("hasContainer", false)} " +
                "stateRendered=${params.optBoolean("stateRendered", false)} stateLoaded=${params.optBoolean("stateLoaded", false)} hasExistingIframe=${params.optBoolean("hasExistingIframe", false)} " +
                "clear=${params.optString("clear")} replaceRendered=${params.optString("replaceRendered")} " +
                "refreshCurrentPage=${params.optString("refreshCurrentPage")} cardWidth=${params.optInt("cardWidth", -1)} " +
                "cardHeight=${params.optInt("cardHeight", -1)} iframeClientWidth=${params.optInt("iframeClientWidth", -1)} " +
                "iframeClientHeight=${params.optInt("iframeClientHeight", -1)} iframeStyleWidth=${params.optString("iframeStyleWidth")} " +
                "iframeStyleHeight=${params.optString("iframeStyleHeight")} iframeSrcMatches=${params.optBoolean("iframeSrcMatches", false)} " +
                "iframeDocReadyState=${params.optString("iframeDocReadyState")} iframeBodyTextLen=${params.optInt("iframeBodyTextLen", -2)} " +
                "iframeBodyChildCount=${params.optInt("iframeBodyChildCount", -2)} iframeDocTitle=${params.optString("iframeDocTitle").toPreview(40)} " +
                "iframeContentError=${params.optString("iframeContentError").toPreview(80)} " +
                "hasAcmeBridge=${params.optBoolean("hasAltavikBridge", false)} hasFlutterBridge=${params.optBoolean("hasFlutterBridge", false)}"
        )
    }

    private fun logDiag(message: String) {
        val registry = LogRegistry.instance
        // Messages are sent only when the registry is enabled or the debug flag is set. Each
        // registered logger receives them at debug level under one fixed tag.
        if (registry.isEnabled() || LogRegistry.debug) {
            val loggers = registry.loggers()
            if (loggers.isNotEmpty()) {
                loggers.forEach { it.d("artifact.detail.diag", message, null) }
            }
        }
    }
}
