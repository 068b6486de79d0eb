/*
 * Shows a web preview of a resource in a fragment, either by loading its URL into a
 * SkyWebContainer or by loading a bundled document-container page and injecting inline HTML into
 * it. onViewCreated picks the path: non-blank inline HTML goes through loadInlineHtml, any other
 * case goes through loadUrl, and with neither it reports failure. Each path captures viewCreatedAt
 * and the current container at start, and most later callbacks, script results and state events
 * are dropped once that pair is no longer current. Readiness is reported once per load through
 * sendContentReady, and diagnostics reach LogRegistry loggers only when logging is on.
 * updateDocHtml can later replace inline content through the same hash-checked injection.
 */
package com.altavik.shared.preview.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import artifact.preview3.HtmlPreviewChecker
import artifact.preview3.JsonStringEncoder
import artifact.preview3.PreviewScriptBuilder
import com.cybetor.core.models.resource.ResourceInfo
import com.altavik.core.web.SkyWebContainer
import com.altavik.core.web.WebContent
import com.altavik.core.web.RendererState
import com.altavik.core.web.WebPresetConfigurer
import app.taltarex.LoginCookieSetup
import app.preview2.PreviewPageBinding
import theme.ColorRes
import app.landemex.LogRegistry
import app.preview3.hasBodyTag
import app.preview3.hashString
import app.preview3.isHtmlDocument
import app.preview3.sanitizeAndTruncate
import app.preview3.summarizeUrl
import app.env.Environment
import app.env.EnvironmentResolver
import java.io.ByteArrayInputStream
import javax.inject.Inject
import app.storage2.JsonEventStore
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.knowledge4.PreviewType
import app.resource.primaryFileUrl

/**
 * Holds the state of the inline-HTML path in the fields below. That state is tied to the current
 * view, and onDestroyView clears all of it together with the binding.
 */
class WebsitePreviewFragment : Hilt_WebsitePreviewFragment() {

    companion object {
        /**
         * Builds the fragment with its inputs packed by newArguments. An empty renderToken and the
         * KNOWLEDGE preview type leave the artifact checks below false unless the resource itself
         * qualifies. An empty artifactDocHtmlContent makes onViewCreated load the URL instead of
         * inline HTML.
         */
        fun create(
            resource: ResourceInfo,
            isInteractionDisabled: Boolean = false,
            renderToken: String = "",
            previewType: PreviewType = PreviewType.KNOWLEDGE,
            artifactDocHtmlContent: String = ""
        ): WebsitePreviewFragment =
            WebsitePreviewFragment().apply {
                // Passing the values as fragment arguments means they are restored with the
                // arguments when the framework recreates the fragment, unlike values set through
                // setters.
                arguments = newArguments(
                    resource,
                    isInteractionDisabled,
                    renderToken,
                    previewType,
                    artifactDocHtmlContent
                )
            }
    }

    /**
     * Non-null only between onCreateView and onDestroyView. Callbacks compare their captured
     * container with binding?.webContainer to find out whether they still belong to the live view.
     */
    private var binding: PreviewPageBinding? = null
    /**
     * Set only by loadInlineHtml. injectDocHtml needs it to still be the same object as the
     * binding's container before it injects anything.
     */
    private var webContainer: SkyWebContainer? = null
    /**
     * Becomes true when the document-container page reports webReady or the renderer state reaches
     * Ready. Until then injectDocHtml only logs that it is waiting.
     */
    private var containerReady = false
    /**
     * Makes contentReady report readiness once per inline load, even if the page sends that action
     * several times.
     */
    private var renderResultSent = false
    /**
     * The newest inline HTML. It may be queued for injection or already injected. A blank value
     * means there is nothing to inject.
     */
    private var htmlContent: String = ""
    /**
     * String.hashCode of the HTML last handed to the page, or null if nothing has been injected
     * since the last reset. A repeat of the same string gives the same hash and is skipped.
     */
    private var lastHtmlHash: Int? = null

    /**
     * Used only by syncCookies, to pass whether the resolved environment is TEST.
     */
    @Inject
    lateinit var environmentResolver: EnvironmentResolver

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework attaches the returned root view
        // itself.
        binding = PreviewPageBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        // Detaches every handler this fragment installed, so the container cannot call into
        // closures that capture the old view's state.
        binding?.webContainer?.apply {
            onPageFinished = null
            onScrollChanged = null
            requestInterceptor = null
            jsActionHandler = null
        }
        binding?.previewImage?.setOnClickListener(null)
        // Resets the inline-path state, so a view created later starts with no pending HTML, no
        // hash and no readiness flags.
        webContainer = null
        containerReady = false
        renderResultSent = false
        htmlContent = ""
        lastHtmlHash = null
        super.onDestroyView()
        // The binding is cleared last. After this, every binding?.webContainer identity check
        // fails, so late script results and events from the old container are ignored.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Falls back to primaryFileUrl() only when resourceInfo.url is the empty string.
        val url = resourceInfo.url.ifEmpty { resourceInfo.primaryFileUrl() }
        val inlineHtml = artifactDocHtmlContent
        // With no URL and only whitespace as inline HTML, failure is reported and nothing is
        // bound, so none of the handlers below are installed.
        if (url.isEmpty() && inlineHtml.isBlank()) {
            sendContentFailed("empty_url")
            return
        }
        // This gate appears throughout the class: messages are built only when logging is enabled
        // or forced and at least one logger is registered, so the string work is skipped
        // otherwise. Content and renderToken appear only as lengths and hashString values.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "websitePreviewLoad " +
                "fileType=${resourceInfo.fileType} " +
                "businessType=${resourceInfo.businessType} " +
                "isArtifactDocHtml=${resourceInfo.businessType == "artifact_doc_html"} " +
                "loadMode=${if (!inlineHtml.isBlank()) "inline_doc_container" else "url_or_data_url"} " +
                "inlineHtmlLen=${inlineHtml.length} " +
                "inlineHtmlHash=${inlineHtml.hashString()} " +
                "url=${url.summarizeUrl()} " +
                "artifactPreview=${hasArtifactContent()} " +
                "previewType=$previewType " +
                "renderTokenHash=${renderToken.hashString()} " +
                "urlHost=${url.substringAfter("://", "").substringBefore("/")}"
            for (logger in LogRegistry.loggers()) {
                logger.d("artifact.detail.diag", message, null)
            }
        }

        val webContainer = requireBinding().webContainer

        // Ties the container to the view's lifecycle, not the fragment's, because the container
        // lives and dies with the view.
        webContainer.bindLifecycle(viewLifecycleOwner)

        // Any of three conditions switches to the ARTIFACT preset and an opaque background: an
        // artifact_doc_html business type, artifact content, or an HTML-previewable resource.
        if (shouldLoadArtifactDoc()) {
            requireBinding().webContainer.setPreset(WebPresetConfigurer.WebPreset.ARTIFACT)
            applyOpaqueBackground(url)
        }

        // The overlay is shown above the page only when interaction is disabled. Otherwise it is
        // removed from layout.
        requireBinding().overlay.visibility =
            if (isInteractionDisabled) View.VISIBLE else View.GONE

        // Inline HTML wins over the URL whenever it is not blank, even when a URL is also present.
        if (!inlineHtml.isBlank()) {
            loadInlineHtml(inlineHtml)
        } else {
            loadUrl(url)
        }
    }

    private fun isWebsiteFileType(): Boolean {
        // True only for artifact content whose fileType is "website" in any letter case. For
        // example, "Website" with previewType ARTIFACT gives true, while the same fileType with
        // KNOWLEDGE and a blank renderToken gives false.
        return hasArtifactContent() && resourceInfo.fileType.equals("website", ignoreCase = true)
    }

    private fun isEditableArtifact(): Boolean {
        // Delegates the whole decision to HtmlPreviewChecker for this resource.
        return HtmlPreviewChecker.isHtmlPreviewable(resourceInfo)
    }

    private fun hasArtifactContent(): Boolean {
        // Either the ARTIFACT preview type or any non-blank renderToken counts as artifact
        // content.
        return previewType == PreviewType.ARTIFACT || renderToken.isNotBlank()
    }

    private fun shouldLoadArtifactDoc(): Boolean {
        return resourceInfo.businessType == "artifact_doc_html" || hasArtifactContent() || isEditableArtifact()
    }

    private fun hasArtifactAssets(): Boolean {
        // Requires both artifact content and an HTML-previewable resource. When true, readiness in
        // loadUrl waits for the inject-and-stabilize sequence instead of the renderer's Ready
        // state.
        return hasArtifactContent() && isEditableArtifact()
    }

    /**
     * Loads the bundled doc_container.html page and feeds it the HTML once the page signals
     * readiness. The webReady action and the Ready renderer state both set containerReady and call
     * injectDocHtml. Whichever comes second is skipped by the hash check, so the HTML is injected
     * once.
     */
    private fun loadInlineHtml(htmlContent: String) {
        // Captured here so that every closure below checks against this load's view generation.
        val createdAt = viewCreatedAt
        val webContainer = requireBinding().webContainer
        this.webContainer = webContainer
        // Clears the readiness flags and hash from any earlier inline load, so the new page must
        // report ready again and the same HTML is not mistaken for already injected.
        containerReady = false
        renderResultSent = false
        this.htmlContent = htmlContent
        lastHtmlHash = null
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "event=artifact_doc_html_load_start " +
                "htmlLen=${htmlContent.length} " +
                "htmlHash=${htmlContent.hashString()} " +
                "htmlLike=${htmlContent.isHtmlDocument()} " +
                "hasBodyTag=${htmlContent.hasBodyTag()} " +
                "renderTokenHash=${renderToken.hashString()} " +
                "fileType=${resourceInfo.fileType} " +
                "businessType=${resourceInfo.businessType}"
            for (logger in LogRegistry.loggers()) {
                logger.d("artifact.detail.diag", message, null)
            }
        }

        // Events only count while this view generation still shows this container.
        fun isActiveWebContainer(): Boolean {
            return isGenerationCurrent(createdAt) && binding?.webContainer === webContainer
        }

        // scrollsIframe is true because the inline document scrolls inside an iframe. Page scroll
        // callbacks are therefore ignored, and scroll-to-top targets the frame.
        bindWebContainer(
            webContainer = webContainer,
            canHandleEvent = { isActiveWebContainer() },
            scrollsIframe = true,
        )
        val jsActionForward = object : JsonEventStore {
            // The action names this handler declares. sourceClick and messageHandler are listed
            // but fall to the else branch, so they do nothing here.
            override fun getKeys(): Set<String> = setOf(
                "webReady",
                "contentReady",
                "docContainerLoadMissing",
                "iframeScroll",
                "sourceClick",
                "messageHandler",
                "docContainerLoadStart",
                "docContainerFrameAppended",
                "docContainerFrameLoaded",
                "docContainerFrameError",
            )

            override fun put(action: String, params: JSONObject) {
                // Actions from a container that is no longer shown, or from an older view
                // generation, are dropped before logging.
                if (!isActiveWebContainer()) {
                    return
                }
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    val message = "artifactDocHtmlJsAction " +
                        "action=$action " +
                        "renderResultSent=$renderResultSent " +
                        "containerReady=$containerReady " +
                        "lastHash=${lastHtmlHash?.toUInt()?.toString(16).orEmpty()} " +
                        "scrollTop=${params.optInt("scrollTop", -1)} " +
                        "renderTokenHash=${renderToken.hashString()}"
                    for (logger in LogRegistry.loggers()) {
                        logger.d("artifact.detail.diag", message, null)
                    }
                }
                when (action) {
                    "webReady" -> {
                        // Sets the flag before injecting, because injectDocHtml returns early
                        // while containerReady is false.
                        containerReady = true
                        injectDocHtml("web_ready")
                        return
                    }
                    "iframeScroll" -> {
                        val scrollTopPx = params.optInt("scrollTop", 0)
                        // Strictly greater than 300 pixels. A scrollTop of 301 shows the
                        // back-to-top image, while 300 or a missing value (defaulting to 0) hides
                        // it.
                        setBackToTopVisibility(scrollTopPx > 300)
                        return
                    }
                    "contentReady" -> {
                        // Guards against a repeated contentReady, so the skeleton is hidden and
                        // readiness is sent once per inline load.
                        if (renderResultSent) return
                        renderResultSent = true
                        hideLoadingView()
                        sendContentReady("doc_container_content_ready")
                        return
                    }
                    "docContainerLoadMissing" -> {
                        // Only logged. The retry count comes from the injected script, which sends
                        // this action after its last retry fails to find the loader.
                        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                            val message = "artifactDocHtmlLoadMissing retryCount=${params.optInt("retryCount", -1)}"
                            for (logger in LogRegistry.loggers()) {
                                logger.d("artifact.detail.diag", message, null)
                            }
                        }
                        return
                    }
                    "docContainerLoadStart",
                    "docContainerFrameAppended",
                    "docContainerFrameLoaded",
                    "docContainerFrameError" -> {
                        // Lifecycle reports from the container page only produce a detailed state
                        // log, and they do not change any flag.
                        logContainerState(action, params)
                    }
                    else -> Unit
                }
            }
        }

        // Installed before loading the page, so a webReady sent early in the page load is not
        // missed.
        webContainer.jsActionHandler = jsActionForward

        val state = webContainer.state
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and restarts on each return
            // to STARTED. If Ready is delivered again, the hash check in injectDocHtml prevents a
            // second injection.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                state.collect { webState ->
                    when (webState) {
                        RendererState.Ready -> {
                            // A Ready state from a replaced container or an older view generation
                            // is ignored.
                            if (!isActiveWebContainer()) return@collect
                            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                                val message = "artifactDocHtmlWebStateReady " +
                                    "renderTokenHash=${renderToken.hashString()} " +
                                    "containerReady=$containerReady " +
                                    "lastHash=${lastHtmlHash?.toUInt()?.toString(16).orEmpty()} " +
                                    "pendingLen=${this@WebsitePreviewFragment.htmlContent.length} " +
                                    "renderResultSent=$renderResultSent"
                                for (logger in LogRegistry.loggers()) {
                                    logger.d("artifact.detail.diag", message, null)
                                }
                            }
                            containerReady = true
                            injectDocHtml("web_state_ready")
                        }
                        else -> Unit
                    }
                }
            }
        }

        // Loads the container page from app assets. The document itself arrives later through the
        // injected script, not as the page URL.
        webContainer.loadContent(WebContent.Asset("artifact/doc_container.html"))
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "artifactDocHtmlInlineContent " +
                "htmlLen=${htmlContent.length} " +
                "htmlLike=${htmlContent.isHtmlDocument()} " +
                "htmlHash=${htmlContent.hashString()} " +
                "hasBodyTag=${htmlContent.hasBodyTag()} " +
                "renderTokenHash=${renderToken.hashString()}"
            for (logger in LogRegistry.loggers()) {
                logger.d("artifact.detail.diag", message, null)
            }
        }
        // containerReady was cleared above, so this call normally only logs the wait. The real
        // injection happens on webReady or the Ready state.
        injectDocHtml("inline_content")
    }

    /**
     * Injects htmlContent into the container page when four conditions hold: the container is
     * still bound, the content is not blank, the page is ready, and the hash differs from the last
     * injection. The source label is carried into the logs and into the script's state report.
     */
    private fun injectDocHtml(source: String) {
        val webContainer = webContainer ?: return
        // Returns when the inline container has been replaced or the view is gone. In that case no
        // script is run on a stale container.
        if (binding?.webContainer !== webContainer) return
        // Blank content is not injected and leaves lastHtmlHash unchanged.
        val nextHtml = htmlContent.takeIf { it.isNotBlank() } ?: return
        val nextHash = nextHtml.hashCode()
        // While the container is not ready, the content stays in htmlContent and is picked up by
        // the next ready signal.
        if (!containerReady) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message = "event=artifact_doc_html_inject_wait " +
                    "source=$source " +
                    "containerReady=$containerReady " +
                    "lastHash=${lastHtmlHash?.toUInt()?.toString(16).orEmpty()} " +
                    "htmlLen=${nextHtml.length} " +
                    "renderTokenHash=${renderToken.hashString()}"
                for (logger in LogRegistry.loggers()) {
                    logger.d("artifact.detail.diag", message, null)
                }
            }
            return
        }
        // Identical content is skipped. For example, after web_ready injects a document, the later
        // web_state_ready call sees the same hash and returns here.
        if (lastHtmlHash == nextHash) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message = "event=artifact_doc_html_inject_skip " +
                    "source=$source " +
                    "reason=same_hash " +
                    "htmlLen=${nextHtml.length} " +
                    "htmlHash=${nextHtml.hashString()} " +
                    "renderTokenHash=${renderToken.hashString()}"
                for (logger in LogRegistry.loggers()) {
                    logger.d("artifact.detail.diag", message, null)
                }
            }
            return
        }
        // The hash is recorded before the script runs, so a call arriving before the script
        // finishes is already treated as a duplicate.
        lastHtmlHash = nextHash
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "event=artifact_doc_html_inject_start " +
                "source=$source " +
                "htmlLen=${nextHtml.length} " +
                "htmlHash=${nextHtml.hashString()} " +
                "hasBodyTag=${nextHtml.hasBodyTag()} " +
                "renderTokenHash=${renderToken.hashString()}"
            for (logger in LogRegistry.loggers()) {
                logger.d("artifact.detail.diag", message, null)
            }
        }
        // The script embeds the HTML through JsonStringEncoder.encodeString as a JavaScript string
        // value. tryLoad calls window.loadHtmlContent if present. Otherwise it retries every 50 ms
        // up to retryCount 20, about one second in total, and then reports docContainerLoadMissing
        // through the bridge. Only the result of the first, synchronous tryLoad(0) reaches the
        // callback, as 'queued' or 'missing'.
        val script = """
            (function () {
              window.enableViewport = false;
              window.sourceVisible = false;
              var htmlContent = ${JsonStringEncoder.encodeString(nextHtml)};
              function currentState(status) {
                return {
                  status: status,
                  source: '$source',
                  htmlLen: ${nextHtml.length},
                  hasLoadFunction: typeof window.loadHtmlContent === 'function',
                  containerReady: !!document.getElementById('html-preview-container'),
                  documentReadyState: document.readyState || '',
                  frameExists: !!document.getElementById('html-content-frame')
                };
              }
              function tryLoad(retryCount) {
                if (typeof window.loadHtmlContent === 'function') {
                  window.loadHtmlContent(htmlContent);
                  return currentState('queued');
                }
                if (retryCount < 20) {
                  setTimeout(function () {
                    tryLoad(retryCount + 1);
                  }, 50);
                } else if (window.AltavikJsBridge && typeof window.AltavikJsBridge.nativeCallback === 'function') {
                  window.AltavikJsBridge.nativeCallback(JSON.stringify({
                    action: 'docContainerLoadMissing',
                    retryCount: retryCount
                  }));
                }
                return currentState('missing');
              }
              return tryLoad(0);
            })();
        """.trimIndent()
        // The callback only logs the result, and logDocHtmlInjectResult drops it when this
        // container has since been replaced.
        webContainer.evaluateScript(script) { result ->
            logDocHtmlInjectResult(
                webContainer = webContainer,
                source = source,
                htmlContent = nextHtml,
                result = result,
            )
        }
    }

    /**
     * Accepts new inline HTML, for example from a stream, and injects it through the same path.
     * Blank input is ignored, and content equal to the last injected hash is skipped. Content
     * arriving before the page is ready is kept in htmlContent and injected when readiness is
     * signalled.
     */
    fun updateDocHtml(htmlContent: String) {
        if (htmlContent.isBlank()) return
        val nextHash = htmlContent.hashCode()
        // With a null lastHtmlHash nothing has been injected yet, so the content is always stored.
        if (lastHtmlHash != null && lastHtmlHash == nextHash) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message = "event=artifact_doc_html_update_skip " +
                    "reason=same_hash " +
                    "htmlLen=${htmlContent.length} " +
                    "htmlHash=${htmlContent.hashString()} " +
                    "renderTokenHash=${renderToken.hashString()}"
                for (logger in LogRegistry.loggers()) {
                    logger.d("artifact.detail.diag", message, null)
                }
            }
            return
        }
        // Overwrites any earlier pending content, so only the newest update is injected if several
        // arrive before the page is ready.
        this.htmlContent = htmlContent
        injectDocHtml("stream_update")
    }

    private fun setBackToTopVisibility(show: Boolean) {
        // The preview image serves as the back-to-top control, and hiding it uses GONE so that it
        // takes no layout space.
        binding?.previewImage?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Paints the root view and the web view the same ColorRes.N0 color, so no transparent or
     * default background shows around or through the page. The color is logged as unsigned hex.
     * For example, an ARGB int of -1 logs as ffffffff.
     */
    private fun applyOpaqueBackground(url: String) {
        val opaqueColor = ContextCompat.getColor(requireContext(), ColorRes.N0)
        requireBinding().root.setBackgroundColor(opaqueColor)
        requireBinding().webContainer.setWebViewBackgroundColor(opaqueColor)
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "websitePreviewOpaqueBackgroundApplied " +
                "color=${opaqueColor.toUInt().toString(16)} " +
                "fileType=${resourceInfo.fileType} " +
                "businessType=${resourceInfo.businessType} " +
                "artifactPreview=${hasArtifactContent()} " +
                "previewType=$previewType " +
                "urlHost=${url.substringAfter("://", "").substringBefore("/")}"
            for (logger in LogRegistry.loggers()) {
                logger.d("artifact.detail.diag", message, null)
            }
        }
    }

    /**
     * Throws NullPointerException outside the window between onCreateView and onDestroyView, so it
     * is only called from code that runs while the view exists.
     */
    private fun requireBinding() = binding!!

    /**
     * Shared by both load paths. It hides the back-to-top image, wires its click to scroll to the
     * top, and shows the image from page scroll events only for non-iframe pages. canHandleEvent
     * lets each path drop events from a stale view.
     */
    private fun bindWebContainer(
        webContainer: SkyWebContainer,
        canHandleEvent: () -> Boolean,
        scrollsIframe: Boolean,
    ) {
        setBackToTopVisibility(false)
        // A click does nothing when the view generation is stale or the image is already hidden.
        // Otherwise the image is hidden first and the scroll script runs on the captured
        // container.
        requireBinding().previewImage.setOnClickListener {
            if (!canHandleEvent()) return@setOnClickListener
            if (binding?.previewImage?.visibility == View.VISIBLE) {
                setBackToTopVisibility(false)
                webContainer.evaluateScript(buildScrollToTopScript(scrollsIframe))
            }
        }
        // Inline documents scroll inside an iframe and report their offset through the JS bridge instead.
        webContainer.onScrollChanged = { _, scrollY, _, _ ->
            if (canHandleEvent() && !scrollsIframe) {
                // Uses the same 300-pixel threshold as the iframe path: a scrollY of 301 shows the
                // image, and 300 hides it.
                setBackToTopVisibility(scrollY > 300)
            }
        }
    }

    private fun buildScrollToTopScript(scrollsIframe: Boolean): String {
        // The iframe variant uses optional chaining, so it does nothing when html-content-frame or
        // its window is missing.
        return if (scrollsIframe) {
            "document.getElementById('html-content-frame')?.contentWindow?.scrollTo({ top: 0, behavior: 'smooth' });"
        } else {
            "window.scrollTo({ top: 0, behavior: 'smooth' });"
        }
    }

    private fun hideLoadingView() {
        // Uses binding?. so a late call after the view is destroyed does nothing.
        binding?.skeleton?.visibility = View.GONE
    }

    /**
     * Loads the resource URL with the skeleton shown. It reports readiness once, either on the
     * renderer's Ready state for plain pages or after the inject-probe-stabilize sequence for
     * pages with artifact assets. Error, Offline and RendererGone states report failure. The local
     * flag and createdAt are shared by all the nested functions and callbacks, so they make up
     * this load's private state.
     */
    private fun loadUrl(url: String) {
        // Set once the preview has reported itself ready.
        var hasReadyCallbackFired = false
        var hasContentCallbackFired = false
        val createdAt = viewCreatedAt
        val webContainer = requireBinding().webContainer
        // The skeleton stays visible until onWebsitePreviewReady hides it, or until the view is
        // destroyed.
        showLoadingView()

        // True only while the view generation captured at start is current and the binding still
        // holds this exact container.
        fun isActiveWebContainer(): Boolean {
            return isGenerationCurrent(createdAt) && binding?.webContainer === webContainer
        }

        fun onWebsitePreviewReady(source: String) {
            // Returns both for a stale view and for a repeat, so the skeleton is hidden and
            // sendContentReady is called at most once per load.
            if (!isActiveWebContainer() || hasReadyCallbackFired) {
                return
            }
            hasReadyCallbackFired = true
            hideLoadingView()
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message = "websitePreviewReadyComplete " +
                    "source=$source " +
                    "fileType=${resourceInfo.fileType} " +
                    "businessType=${resourceInfo.businessType} " +
                    "previewType=$previewType"
                for (logger in LogRegistry.loggers()) {
                    logger.d("artifact.detail.diag", message, null)
                }
            }
            sendContentReady(source)
        }

        // After a delay, nudges the page layout with resize/scroll events and then reports ready.
        fun scheduleWebReadyStabilize(source: String, delayMs: Long) {
            // Nothing is scheduled once readiness has already been reported or the view has moved
            // on.
            if (!isActiveWebContainer() || hasReadyCallbackFired) {
                return
            }
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message = "artifactWebReadyStabilizeScheduled " +
                    "source=$source " +
                    "delayMs=$delayMs " +
                    "fileType=${resourceInfo.fileType} " +
                    "businessType=${resourceInfo.businessType} " +
                    "previewType=$previewType"
                for (logger in LogRegistry.loggers()) {
                    logger.d("artifact.detail.diag", message, null)
                }
            }
            // The flags are checked again when the delay fires and again after the resize
            // dispatch, because either check can fail in between. For example, the Ready state may
            // fire readiness first, or the view may be destroyed. In that order the page is
            // probed, the viewport state is logged, and readiness is reported.
            webContainer.postDelayed({
                if (isActiveWebContainer() && !hasReadyCallbackFired) {
                    dispatchResizeEvent(source) {
                        if (isActiveWebContainer() && !hasReadyCallbackFired) {
                            evaluateSourceScript("${source}_viewport")
                            logViewportState(source)
                            onWebsitePreviewReady(source)
                        }
                    }
                }
            }, delayMs)
        }

        // scrollsIframe is false, so page scroll offsets drive the back-to-top image directly.
        bindWebContainer(
            webContainer = webContainer,
            canHandleEvent = { isActiveWebContainer() },
            scrollsIframe = false,
        )
        // Every resource request goes through interceptBadgeScript. It returns null, which leaves
        // the request untouched, except for the one script it stubs.
        webContainer.requestInterceptor = { request -> interceptBadgeScript(request) }
        webContainer.jsActionHandler = object : JsonEventStore {
            // Only sourceClick is declared, and it is only logged here. It has no other effect in
            // this class.
            override fun getKeys(): Set<String> = setOf("sourceClick")

            override fun put(action: String, params: JSONObject) {
                if (!isActiveWebContainer()) {
                    return
                }
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    val message = "artifactWebJsAction " +
                        "action=$action " +
                        "fileType=${resourceInfo.fileType} " +
                        "businessType=${resourceInfo.businessType} " +
                        "sourceId=${params.optString("id")} " +
                        "sourceUrlHost=${params.optString("url").substringAfter("://", "").substringBefore("/")}"
                    for (logger in LogRegistry.loggers()) {
                        logger.d("artifact.detail.diag", message, null)
                    }
                }
            }
        }

        // After each page finish, artifact-asset pages get the inject script, and website-type
        // pages get the badge blocker script. A page can get both, because the conditions are
        // checked independently.
        fun onPageFinished(finishedUrl: String) {
            if (!isActiveWebContainer()) return
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message = "websitePreviewPageFinished " +
                    "fileType=${resourceInfo.fileType} " +
                    "businessType=${resourceInfo.businessType} " +
                    "artifactAssets=${hasArtifactAssets()} " +
                    "urlHost=${finishedUrl.substringAfter("://", "").substringBefore("/")}"
                for (logger in LogRegistry.loggers()) {
                    logger.d("artifact.detail.diag", message, null)
                }
            }
            // The inject script's result triggers a probe and a 300 ms stabilize step. That chain
            // is the only route to readiness for these pages, since the Ready state is ignored for
            // them.
            if (hasArtifactAssets()) {
                webContainer.evaluateScript(PreviewScriptBuilder.buildInjectScript()) { result ->
                    if (!isActiveWebContainer()) {
                        return@evaluateScript
                    }
                    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        val message = "artifactWebInjectResult " +
                            "fileType=${resourceInfo.fileType} " +
                            "businessType=${resourceInfo.businessType} " +
                            "urlHost=${finishedUrl.substringAfter("://", "").substringBefore("/")} " +
                            "result=${result.sanitizeAndTruncate(240)}"
                        for (logger in LogRegistry.loggers()) {
                            logger.d("artifact.detail.diag", message, null)
                        }
                    }
                    // The probe runs right after injection, under the label artifact_injected, and
                    // again later under the stabilize label with a _viewport suffix.
                    evaluateSourceScript("artifact_injected")
                    scheduleWebReadyStabilize("artifact_web_stabilized", 300L)
                }
            }
            if (isWebsiteFileType()) {
                // Runs the in-page badge blocker. It complements the request interceptor by also
                // removing matching nodes and script insertions made from within the page.
                webContainer.evaluateScript(getBadgeBlockerScript()) { result ->
                    if (!isActiveWebContainer()) {
                        return@evaluateScript
                    }
                    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        val message = "websiteBadgeBlockScriptResult " +
                            "fileType=${resourceInfo.fileType} " +
                            "businessType=${resourceInfo.businessType} " +
                            "urlHost=${finishedUrl.substringAfter("://", "").substringBefore("/")} " +
                            "result=${result.sanitizeAndTruncate(120)}"
                        for (logger in LogRegistry.loggers()) {
                            logger.d("artifact.detail.diag", message, null)
                        }
                    }
                }
            }
        }

        // Forwards to the local function, so the finish handler shares this load's captured state
        // and guards.
        webContainer.onPageFinished = { finishedUrl ->
            onPageFinished(finishedUrl)
        }

        val state = webContainer.state
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                state.collect { webState ->
                    when (webState) {
                        RendererState.Loading -> {
                            if (!isActiveWebContainer()) {
                                return@collect
                            }
                            // Shows the skeleton again on a new load, but not once readiness has
                            // been reported. This way a later navigation does not cover an already
                            // ready page.
                            if (!hasReadyCallbackFired) showLoadingView()
                            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                                val message = "artifactWebPageStarted " +
                                    "fileType=${resourceInfo.fileType} " +
                                    "businessType=${resourceInfo.businessType} " +
                                    "urlHost=${url.substringAfter("://", "").substringBefore("/")}"
                                for (logger in LogRegistry.loggers()) {
                                    logger.d("artifact.detail.diag", message, null)
                                }
                            }
                        }

                        RendererState.Ready -> {
                            // Pages with artifact assets ignore Ready and wait for the stabilize
                            // chain. Every other page reports readiness here under the label
                            // web_state_ready.
                            if (isActiveWebContainer() && !hasArtifactAssets()) onWebsitePreviewReady("web_state_ready")
                        }
                        is RendererState.Error, is RendererState.Offline, RendererState.RendererGone -> {
                            // Error, Offline and RendererGone states report failure only for the
                            // current container. This branch is not guarded by a flag, so each
                            // such state delivered triggers another sendContentFailed.
                            if (!isActiveWebContainer()) {
                                return@collect
                            }
                            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                                val message = "artifactWebResourceConnectionConfirmed urlHost=" +
                                    url.substringAfter("://", "").substringBefore("/")
                                for (logger in LogRegistry.loggers()) {
                                    logger.d("artifact.detail.diag", message, null)
                                }
                            }
                            sendContentFailed("web_state_failed")
                        }
                    }
                }
            }
        }

        // Posted so that loading happens after the handlers above are installed and after the
        // current message finishes. The guard inside the post catches a view destroyed in the
        // meantime. Cookies are set up before loadContent, so the setup runs before the page
        // request is issued.
        webContainer.post {
            if (!isActiveWebContainer()) return@post
            syncCookies(url)
            webContainer.loadContent(WebContent.Url(url))
        }
    }

    /**
     * Calls LoginCookieSetup with the application context, a fixed true flag, and whether the
     * environment is TEST. It then logs the host it was done for.
     */
    private fun syncCookies(url: String) {
        LoginCookieSetup.setupFromContext(
            requireContext().applicationContext,
            true,
            environmentResolver.env == Environment.TEST,
        )
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "websitePreviewCookieSynced fileType=${resourceInfo.fileType} businessType=${resourceInfo.businessType} previewType=$previewType urlHost=${url.substringAfter("://", "").substringBefore("/")}"
            for (logger in LogRegistry.loggers()) {
                logger.d("artifact.detail.diag", message, null)
            }
        }
    }

    private fun isBadgeScriptPath(path: String): Boolean {
        // Compares only the last path segment, ignoring case. For example,
        // "/static/WebsiteBadge.js" matches, while "/websiteBadge.js.map" and "/websiteBadge.js/x"
        // do not.
        return path.substringAfterLast('/').equals("websiteBadge.js", ignoreCase = true)
    }

    /**
     * Stubs a script request for websiteBadge.js on website-type artifacts with a small JavaScript
     * body containing only a comment. Returning null lets the container load every other request
     * normally.
     */
    private fun interceptBadgeScript(request: WebResourceRequest): WebResourceResponse? {
        // Main-frame navigations are never stubbed, so only subresources such as scripts can be
        // replaced.
        if (request.isForMainFrame) return null
        if (!isWebsiteFileType()) return null

        val path = request.url.path.orEmpty()
        if (!isBadgeScriptPath(path)) {
            return null
        }

        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "websiteBadgeScriptBlocked " +
                "fileType=${resourceInfo.fileType} " +
                "businessType=${resourceInfo.businessType} " +
                "previewType=$previewType " +
                "urlHost=${request.url.host.orEmpty()}"
            for (logger in LogRegistry.loggers()) {
                logger.d("artifact.detail.diag", message, null)
            }
        }
        // A successful, valid JavaScript response. A page waiting on the script receives an empty
        // script rather than a network failure.
        return WebResourceResponse(
            "application/javascript",
            "utf-8",
            ByteArrayInputStream("/* blocked by Acme Android preview */".toByteArray(Charsets.UTF_8))
        )
    }

    /**
     * Builds an in-page script that a window flag makes idempotent: a second run returns
     * 'installed'. It patches appendChild, insertBefore and setAttribute to ignore badge script
     * elements, matched by case-insensitive substring. It removes existing matching scripts and
     * marked nodes, and repeats the removal on every DOM change through a MutationObserver. The
     * JavaScript matches more loosely than isBadgeScriptPath, because any URL containing the name
     * counts.
     */
    private fun getBadgeBlockerScript(): String {
        return """
            (function() {
              if (window.__altavikAndroidBadgeBlockerInstalled) return 'installed';
              window.__altavikAndroidBadgeBlockerInstalled = true;
              var badgeScriptName = 'websiteBadge.js';
              function isBadgeScriptUrl(value) {
                return typeof value === 'string' && value.toLowerCase().indexOf(badgeScriptName.toLowerCase()) !== -1;
              }
              function removeBadgeNodes() {
                document.querySelectorAll('script[src]').forEach(function(script) {
                  if (isBadgeScriptUrl(script.src)) script.remove();
                });
                Array.prototype.slice.call(document.getElementsByTagName('*')).forEach(function(node) {
                  var text = (node.textContent || '').toLowerCase();
                  var marker = ((node.id || '') + ' ' + (node.className || '')).toLowerCase();
                  if (marker.indexOf('altavik') !== -1 && (marker.indexOf('badge') !== -1 || text.indexOf('edit with altavik') !== -1)) {
                    node.remove();
                  }
                });
              }
              var appendChild = Node.prototype.appendChild;
              Node.prototype.appendChild = function(node) {
                if (node && node.tagName === 'SCRIPT' && isBadgeScriptUrl(node.src || node.getAttribute('src'))) return node;
                return appendChild.call(this, node);
              };
              var insertBefore = Node.prototype.insertBefore;
              Node.prototype.insertBefore = function(node, referenceNode) {
                if (node && node.tagName === 'SCRIPT' && isBadgeScriptUrl(node.src || node.getAttribute('src'))) return node;
                return insertBefore.call(this, node, referenceNode);
              };
              var setAttribute = Element.prototype.setAttribute;
              Element.prototype.setAttribute = function(name, value) {
                if (this.tagName === 'SCRIPT' && String(name).toLowerCase() === 'src' && isBadgeScriptUrl(value)) return;
                return setAttribute.call(this, name, value);
              };
              removeBadgeNodes();
              new MutationObserver(removeBadgeNodes).observe(document.documentElement, { childList: true, subtree: true });
              return 'ok';
            })();
        """.trimIndent()
    }

    /**
     * Fires resize and scroll on window, plus resize on visualViewport when present. The script
     * returns 'dispatched:<source>', or 'error:' with the message when dispatch throws.
     */
    private fun dispatchResizeEvent(
        source: String,
        afterDispatch: () -> Unit,
    ) {
        val script = """
            (function () {
              try {
                window.dispatchEvent(new Event('resize'));
                window.dispatchEvent(new Event('scroll'));
                if (window.visualViewport) {
                  window.visualViewport.dispatchEvent(new Event('resize'));
                }
                return 'dispatched:$source';
              } catch (error) {
                return 'error:' + (error && error.message ? error.message : error);
              }
            })();
        """.trimIndent()
        // Does nothing when the view is gone. afterDispatch runs only through
        // logViewportStabilizeResult, which checks the container is still bound, whatever the
        // script returned.
        binding?.webContainer?.let { webContainer ->
            webContainer.evaluateScript(script) { result ->
                logViewportStabilizeResult(webContainer, afterDispatch, result)
            }
        }
    }

    /**
     * Runs PreviewScriptBuilder's probe script labelled with source and logs its result, truncated
     * to 1200 characters. Nothing else depends on the result.
     */
    private fun evaluateSourceScript(source: String) {
        binding?.webContainer?.let { webContainer ->
            webContainer.evaluateScript(
                PreviewScriptBuilder.buildProbeScript(source)
            ) { result ->
                logArtifactViewportDiag(webContainer, result)
            }
        }
    }

    /**
     * Logs a snapshot of the page: ready state, scroll offset, viewport size, up to five elements
     * whose text, aria-label or title contains the marker text, and up to five visible fixed
     * elements in the bottom-right quadrant. For a 400x800 viewport, a fixed element at left 250
     * and top 700 qualifies, while one at left 100 does not.
     */
    private fun logViewportState(source: String) {
        val script = """
            (function () {
              function safeRect(element) {
                if (!element || !element.getBoundingClientRect) {
                  return 'none';
                }
                var rect = element.getBoundingClientRect();
                return [
                  Math.round(rect.top),
                  Math.round(rect.left),
                  Math.round(rect.width),
                  Math.round(rect.height)
                ].join(',');
              }
              function summarizeElement(element) {
                if (!element) {
                  return 'none';
                }
                var style = window.getComputedStyle(element);
                return [
                  'tag=' + (element.tagName || ''),
                  'id=' + (element.id || ''),
                  'class=' + ((element.className || '').toString().replace(/\s+/g, '.').slice(0, 120)),
                  'text=' + ((element.innerText || element.textContent || '').replace(/\s+/g, ' ').trim().slice(0, 80)),
                  'position=' + style.position,
                  'right=' + style.right,
                  'bottom=' + style.bottom,
                  'display=' + style.display,
                  'visibility=' + style.visibility,
                  'opacity=' + style.opacity,
                  'z=' + style.zIndex,
                  'rect=' + safeRect(element)
                ].join('|');
              }
              var allNodes = Array.prototype.slice.call(document.querySelectorAll('body *'));
              var editNodes = allNodes.filter(function (element) {
                var text = ((element.innerText || element.textContent || '') + ' ' + (element.getAttribute('aria-label') || '') + ' ' + (element.title || '')).toLowerCase();
                return text.indexOf('edit with altavik') >= 0 || text.indexOf('altavik') >= 0;
              }).slice(0, 5).map(summarizeElement).join(' || ');
              var fixedNodes = allNodes.filter(function (element) {
                try {
                  var style = window.getComputedStyle(element);
                  var rect = element.getBoundingClientRect();
                  return style.position === 'fixed' &&
                    rect.width > 0 &&
                    rect.height > 0 &&
                    rect.left >= window.innerWidth / 2 &&
                    rect.top >= window.innerHeight / 2;
                } catch (_) {
                  return false;
                }
              }).slice(0, 5).map(summarizeElement).join(' || ');
              return [
                'source=$source',
                'readyState=' + document.readyState,
                'scroll=' + (window.scrollX || 0) + ',' + (window.scrollY || 0),
                'inner=' + (window.innerWidth || 0) + 'x' + (window.innerHeight || 0),
                'editCandidates=' + (editNodes || 'none'),
                'bottomFixed=' + (fixedNodes || 'none')
              ].join(' ; ');
            })();
        """.trimIndent()
        // The result is logged, truncated to 2000 characters, only while this container is still
        // the bound one.
        binding?.webContainer?.let { webContainer ->
            webContainer.evaluateScript(script) { result ->
                logEditWithAltavikDiag(webContainer, result)
            }
        }
    }

    private fun logStickyState(source: String) {
        val script = """
            (function () {
              function safeRect(element) {
                if (!element || !element.getBoundingClientRect) {
                  return 'none';
                }
                var rect = element.getBoundingClientRect();
                return [
                  Math.round(rect.top),
                  Math.round(rect.left),
                  Math.round(rect.width),
                  Math.round(rect.height)
                ].join(',');
              }
              function summarizeElement(element) {
                if (!element) {
                  return 'none';
                }
                var style = window.getComputedStyle(element);
                return [
                  'tag=' + (element.tagName || ''),
                  'id=' + (element.id || ''),
                  'class=' + ((element.className || '').toString().replace(/\s+/g, '.').slice(0, 120)),
                  'position=' + style.position,
                  'top=' + style.top,
                  'z=' + style.zIndex,
                  'display=' + style.display,
                  'visibility=' + style.visibility,
                  'rect=' + safeRect(element)
                ].join('|');
              }
              var nodes = Array.prototype.slice.call(
                document.querySelectorAll('*')
              ).filter(function (element) {
                try {
                  var style = window.getComputedStyle(element);
                  return style.position === 'sticky' || style.position === 'fixed';
                } catch (_) {
                  return false;
                }
              });
              nodes.sort(function (a, b) {
                try {
                  return a.getBoundingClientRect().top - b.getBoundingClientRect().top;
                } catch (_) {
                  return 0;
                }
              });
              var topNodes = nodes.slice(0, 5).map(summarizeElement).join(' || ');
              var topElement = document.elementFromPoint(
                Math.max(0, Math.floor(window.innerWidth / 2)),
                Math.max(0, Math.min(window.innerHeight - 1, 8))
              );
              return [
                'source=$source',
                'scrollY=' + (window.scrollY || 0),
                'scrollX=' + (window.scrollX || 0),
                'inner=' + (window.innerWidth || 0) + 'x' + (window.innerHeight || 0),
                'visual=' + (window.visualViewport ? Math.round(window.visualViewport.width) + 'x' + Math.round(window.visualViewport.height) : 'none'),
                'viewportMeta=' + (((document.querySelector('meta[name="viewport"]') || {}).content) || ''),
                'documentScroll=' + (document.documentElement ? document.documentElement.scrollWidth + 'x' + document.documentElement.scrollHeight : 'none'),
                'bodyScroll=' + (document.body ? document.body.scrollWidth + 'x' + document.body.scrollHeight : 'none'),
                'bodyRect=' + safeRect(document.body),
                'bodyOverflow=' + (document.body ? window.getComputedStyle(document.body).overflow : ''),
                'docOverflow=' + (document.documentElement ? window.getComputedStyle(document.documentElement).overflow : ''),
                'topElement=' + summarizeElement(topElement),
                'stickyCount=' + nodes.length,
                'stickySample=' + topNodes
              ].join(' ; ');
            })();
        """.trimIndent()
        binding?.webContainer?.let { webContainer ->
            webContainer.evaluateScript(script) { result ->
                logStickyDiag(webContainer, result)
            }
        }
    }

    private fun showLoadingView(
    ) {
        // Uses binding?. so a late call after the view is destroyed does nothing.
        binding?.skeleton?.visibility = View.VISIBLE
    }

    /**
     * Logs a container lifecycle action together with this fragment's inline state and the fields
     * reported by the page. Missing integer fields appear as -1 and missing string fields as
     * empty. viewportMeta and errorMessage are cut to 120 characters.
     */
    private fun logContainerState(
        action: String,
        params: JSONObject,
    ) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "event=artifact_doc_html_container_state " +
                "action=$action " +
                "renderTokenHash=${renderToken.hashString()} " +
                "containerReady=$containerReady " +
                "lastHash=${lastHtmlHash?.toUInt()?.toString(16).orEmpty()} " +
                "pendingLen=${htmlContent.length} " +
                "renderResultSent=$renderResultSent " +
                "htmlLen=${params.optInt("htmlLen", -1)} " +
                "htmlHash=${params.optString("htmlHash")} " +
                "hasBody=${params.optString("hasBody")} " +
                "bodyOpenIndex=${params.optInt("bodyOpenIndex", -1)} " +
                "containerExists=${params.optString("containerExists")} " +
                "oldIframeExists=${params.optString("oldIframeExists")} " +
                "frameId=${params.optString("frameId")} " +
                "blobUrlCreated=${params.optString("blobUrlCreated")} " +
                "containerChildCount=${params.optInt("containerChildCount", -1)} " +
                "bodyExists=${params.optString("bodyExists")} " +
                "bodyTextLen=${params.optInt("bodyTextLen", -1)} " +
                "bodyChildCount=${params.optInt("bodyChildCount", -1)} " +
                "docScrollWidth=${params.optInt("docScrollWidth", -1)} " +
                "docClientWidth=${params.optInt("docClientWidth", -1)} " +
                "bodyScrollWidth=${params.optInt("bodyScrollWidth", -1)} " +
                "bodyClientWidth=${params.optInt("bodyClientWidth", -1)} " +
                "docScrollHeight=${params.optInt("docScrollHeight", -1)} " +
                "docClientHeight=${params.optInt("docClientHeight", -1)} " +
                "frameClientHeight=${params.optInt("frameClientHeight", -1)} " +
                "titleLen=${params.optInt("titleLen", -1)} " +
                "viewportMeta=${params.optString("viewportMeta").take(120)} " +
                "stage=${params.optString("stage")} " +
                "errorName=${params.optString("name")} " +
                "errorMessage=${params.optString("message").take(120)}"
            for (logger in LogRegistry.loggers()) {
                logger.d("artifact.detail.diag", message, null)
            }
        }
    }

    /**
     * Logs the first tryLoad result of an injection, cut to 240 characters after
     * sanitizeAndTruncate. It is dropped when the container that ran the script is no longer
     * bound.
     */
    private fun logDocHtmlInjectResult(
        webContainer: SkyWebContainer,
        source: String,
        htmlContent: String,
        result: String?,
    ) {
        if (webContainer !== binding?.webContainer) {
            return
        }
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "artifactDocHtmlInjectResult " +
                "source=$source " +
                "htmlLen=${htmlContent.length} " +
                "result=${result.sanitizeAndTruncate(240)}"
            for (logger in LogRegistry.loggers()) {
                logger.d("artifact.detail.diag", message, null)
            }
        }
    }

    private fun logStickyDiag(
        webContainer: SkyWebContainer,
        result: String?,
    ) {
        if (webContainer !== binding?.webContainer) {
            return
        }
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "websiteStickyDiag " +
                "result=${result.sanitizeAndTruncate(1600)}"
            for (logger in LogRegistry.loggers()) {
                logger.d("artifact.detail.diag", message, null)
            }
        }
    }

    /**
     * The gate between the resize dispatch and the rest of the stabilize chain. When the container
     * has been replaced or the view is gone, it returns before calling afterDispatch, so a stale
     * load never reaches readiness.
     */
    private fun logViewportStabilizeResult(
        webContainer: SkyWebContainer,
        afterDispatch: () -> Unit,
        result: String?,
    ) {
        if (webContainer !== binding?.webContainer) {
            return
        }
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "artifactWebViewportStabilize " +
                "result=${result.sanitizeAndTruncate(240)}"
            for (logger in LogRegistry.loggers()) {
                logger.d("artifact.detail.diag", message, null)
            }
        }
        // Runs after logging, whether or not logging is enabled, and also when the script returned
        // an error string.
        afterDispatch()
    }

    /**
     * Logs the probe result, cut to 1200 characters, only while the container that ran the probe
     * is still the bound one.
     */
    private fun logArtifactViewportDiag(
        webContainer: SkyWebContainer,
        result: String?,
    ) {
        if (webContainer !== binding?.webContainer) {
            return
        }
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "artifactWebViewportDiag " +
                "result=${result.sanitizeAndTruncate(1200)}"
            for (logger in LogRegistry.loggers()) {
                logger.d("artifact.detail.diag", message, null)
            }
        }
    }

    /**
     * Logs the viewport snapshot from logViewportState, cut to 2000 characters, only while the
     * container that ran it is still the bound one.
     */
    private fun logEditWithAltavikDiag(
        webContainer: SkyWebContainer,
        result: String?,
    ) {
        if (webContainer !== binding?.webContainer) {
            return
        }
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "artifactEditWithAcmeDiag " +
                "result=${result.sanitizeAndTruncate(2000)}"
            for (logger in LogRegistry.loggers()) {
                logger.d("artifact.detail.diag", message, null)
            }
        }
    }
}
