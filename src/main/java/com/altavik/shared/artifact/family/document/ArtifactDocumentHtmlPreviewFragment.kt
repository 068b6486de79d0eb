/*
 * Shows an HTML document preview in a web view container, choosing for each input between loading
 * a remote http(s) URL, loading the HTML directly, or, for inline streaming inputs, loading a
 * template page once and pushing each HTML snapshot into it by script. Inputs that arrive before
 * the view exists wait in pendingInput and are replayed in onViewCreated; all later inputs go
 * straight to renderInput. currentKey, htmlHash and currentUrl record what is on screen so that
 * repeated inputs are skipped. loadedKey, renderSeq, pendingUpdate and pendingScript drive the
 * inline pipeline, and resetState clears them together. Scripts are retried until the page answers
 * ok, and after a URL page finishes loading its outerHTML can be read back and passed to the
 * registered callback.
 */
package com.altavik.shared.artifact.family.document

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.artifact.binding.ArtifactWebPreviewBinding
import app.artifact5.ArtifactWebViewLoadOptions
import app.artifact5.ArtifactUserInfoInjection
import app.landemex.LogRegistry
import app.env.EnvironmentResolver
import artifact.preview2.ArtifactDocumentHtmlPreviewFragmentBase
import artifact.preview2.ArtifactDocumentHtmlPreviewInput
import artifact.preview2.ArtifactDocumentHtmlPreviewSourceResult
import artifact.preview2.HtmlPreviewTemplates
import com.altavik.core.web.WebContent
import com.altavik.shared.artifact.family.widget.ArtifactWebViewContainer
import javax.inject.Inject
import org.json.JSONTokener

internal class ArtifactDocumentHtmlPreviewFragment : ArtifactDocumentHtmlPreviewFragmentBase() {

    /**
     * Its env is passed to every loadContent call, so it must be injected before any render.
     */
    @Inject
    lateinit var environmentResolver: EnvironmentResolver

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): View {
        // The root is not attached here because the fragment framework adds it; binding stays
        // non-null until onDestroyView, and most methods return early while it is null.
        val binding = ArtifactWebPreviewBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    private var binding: ArtifactWebPreviewBinding? = null
    /**
     * Only the latest input submitted before the view exists is kept; earlier ones are
     * overwritten.
     */
    private var pendingInput: ArtifactDocumentHtmlPreviewInput? = null
    /**
     * Identity of the visible content: htmlHash is set for HTML renders and null for URL renders,
     * and currentUrl is the reverse.
     */
    private var currentKey: String? = null
    private var htmlHash: Int? = null
    private var currentUrl: String? = null
    /**
     * The preview key whose template page is loaded; resetState clears it, so the next inline
     * update reloads the template.
     */
    private var loadedKey: String? = null
    /**
     * Starts at 0 after a reset, so the first inline update gets sequence 1.
     */
    private var renderSeq: Long = 0L
    /**
     * The last script sent that has not yet answered ok; a retry only continues while this still
     * equals its own script, so a newer script or a reset cancels older retries.
     */
    private var pendingScript: String? = null
    private var pendingUpdate: InlineSrcdocUpdate? = null
    private var callback: ((ArtifactDocumentHtmlPreviewSourceResult) -> Unit)? = null

    private data class InlineSrcdocUpdate(
        val renderSeq: Long,
        val html: String,
        val baseUrl: String?,
        val customStyleCss: String?,
        val restoreScroll: Boolean,
    )

    /**
     * The same Runnable instance is always posted so removeCallbacks can cancel an earlier post;
     * it takes and clears pendingUpdate, so after a reset it does nothing.
     */
    private val pendingRender = Runnable {
        val update = pendingUpdate ?: return@Runnable
        pendingUpdate = null
        evaluateScript(buildRenderScript(update))
    }
    /**
     * maybeAutoScroll refreshes this on every scroll, so a full HTML reload scrolls to the bottom
     * only if the reader was already within 24 px of it.
     */
    private var autoScrollEnabled: Boolean = true

    companion object {
        /**
         * Example: scrollTop 1000 plus innerHeight 800 gives 1800, which is at least scrollHeight
         * 1820 minus 24 (1796), so it returns true; it also returns true when there is no document
         * element.
         */
        private const val BOTTOM_CHECK_SCRIPT = """(function() {
  var doc = document.documentElement || document.body;
  if (!doc) return true;
  var scrollTop = window.scrollY || doc.scrollTop || 0;
  var visibleBottom = scrollTop + window.innerHeight;
  return visibleBottom >= doc.scrollHeight - 24;
})();"""

        fun create(): ArtifactDocumentHtmlPreviewFragment {
            return ArtifactDocumentHtmlPreviewFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner so the web view follows the view's lifecycle rather than the
        // fragment's.
        requireBinding().webViewContainer.attachLifecycle(viewLifecycleOwner)
        requireBinding().webViewContainer.onScrollChanged = { _, _, _, _ ->
            maybeAutoScroll()
        }
        // Replayed after the listeners are set, so the first render already has them.
        pendingInput?.let(::renderInput)
        pendingInput = null
    }

    /**
     * resetState needs binding to cancel pendingRender, so binding is nulled only at the very end.
     */
    override fun onDestroyView() {
        requireBinding().webViewContainer.onPageFinished = null
        requireBinding().webViewContainer.onScrollChanged = null
        pendingScript = null
        resetState()
        currentKey = null
        htmlHash = null
        currentUrl = null
        super.onDestroyView()
        binding = null
    }

    fun submitInput(input: ArtifactDocumentHtmlPreviewInput) {
        if (binding == null) {
            pendingInput = input
        } else {
            renderInput(input)
        }
    }

    /**
     * Precedence example: preferUrlPreview with an https source loads the URL even when html is
     * not blank; otherwise non-blank html wins, then a fallback fetch, then any http(s) URL, and
     * finally the skeleton.
     */
    private fun renderInput(input: ArtifactDocumentHtmlPreviewInput) {
        if (input.preferUrlPreview && isHttpUrl(input.sourceUrl)) {
            renderUrl(input)
            return
        }
        if (input.html.isNotBlank()) {
            renderHtml(input)
            return
        }
        if (input.allowSourceUrlFallbackFetch && isHttpUrl(input.sourceUrl)) {
            onHtmlFetch(input)
            return
        }
        if (isHttpUrl(input.sourceUrl)) {
            renderUrl(input)
            return
        }
        showSkeleton()
    }

    private fun renderHtml(input: ArtifactDocumentHtmlPreviewInput) {
        val html = input.html
        if (html.isBlank()) {
            // 流式阶段已渲染过同一预览时保留当前内容。
            if (input.streaming && currentKey == input.previewKey && htmlHash != null) return
            showSkeleton()
            return
        }
        renderSrcdoc(html, input)
    }

    private fun renderSrcdoc(previewHtmlSource: String, input: ArtifactDocumentHtmlPreviewInput) {
        // Identity is the preview key plus the text's hashCode, so an input with the same key and
        // the same HTML is a no-op.
        val hash = previewHtmlSource.hashCode()
        val useInlineUpdate = isInlineStreaming(input)
        // For inline streaming the skip also needs the template to be loaded for this key;
        // otherwise control falls through so the template gets loaded.
        if (currentKey == input.previewKey && htmlHash == hash && (!useInlineUpdate || loadedKey == input.previewKey)) return
        if (useInlineUpdate) {
            renderInlineUpdate(previewHtmlSource, input, hash)
            return
        }
        // A full reload discards the inline pipeline, so moving from inline streaming to a normal
        // render of the same key reloads the page.
        resetState()
        currentKey = input.previewKey
        htmlHash = hash
        currentUrl = null

        requireBinding().skeletonView.isVisible = false
        requireBinding().titleText.isVisible = false
        requireBinding().webViewContainer.isVisible = true
        // Decided once per render, from the scroll position seen at that moment.
        val shouldAutoScroll = input.autoScrollToBottomOnUpdate && autoScrollEnabled
        requireBinding().webViewContainer.onPageFinished =
            if (shouldAutoScroll) {
                { _ ->
                    scheduleScrollToBottom()
                    autoScrollEnabled = true
                }
            } else {
                null
            }

        requireBinding().webViewContainer.loadContent(
            content = WebContent.Html(
                html = previewHtmlSource,
                baseUrl = input.baseUrl.inlineUrlOrNull(),
                customStyleCss = input.customStyleCss,
            ),
            environment = environmentResolver.env,
            options = ArtifactWebViewLoadOptions(
                userInfoInjection = ArtifactUserInfoInjection.WithoutUserInfo,
            ),
        )
    }

    private fun renderInlineUpdate(
        previewHtmlSource: String,
        input: ArtifactDocumentHtmlPreviewInput,
        htmlHash: Int,
    ) {
        currentKey = input.previewKey
        this.htmlHash = htmlHash
        currentUrl = null

        requireBinding().skeletonView.isVisible = false
        requireBinding().titleText.isVisible = false
        requireBinding().webViewContainer.isVisible = true
        // Inline updates handle scrolling through restoreScroll in the update script, not through
        // page-finished.
        requireBinding().webViewContainer.onPageFinished = null

        // The template is loaded once per key, and later updates only run scripts; clearing
        // pendingScript stops retries meant for the previous page.
        if (loadedKey != input.previewKey) {
            loadedKey = input.previewKey
            pendingScript = null
            requireBinding().webViewContainer.loadContent(
                content = WebContent.Html(
                    html = HtmlPreviewTemplates.previewPageHtml,
                    baseUrl = input.baseUrl.inlineUrlOrNull(),
                    customStyleCss = null,
                ),
                environment = environmentResolver.env,
                options = ArtifactWebViewLoadOptions(
                    userInfoInjection = ArtifactUserInfoInjection.WithoutUserInfo,
                ),
            )
        }

        renderSeq += 1L
        scheduleInlineUpdate(
            InlineSrcdocUpdate(
                renderSeq = renderSeq,
                html = previewHtmlSource,
                baseUrl = input.baseUrl.inlineUrlOrNull(),
                customStyleCss = input.customStyleCss,
                restoreScroll = input.autoScrollToBottomOnUpdate,
            ),
        )
    }

    private fun scheduleScrollToBottom() {
        val binding = binding ?: return
        // Posted to the view rather than run at once; binding is checked again because the view
        // may be destroyed before the post runs.
        binding.webViewContainer.post {
            val current = this.binding ?: return@post
            current.webViewContainer.evaluateScript(
                "window.scrollTo(0, document.documentElement ? document.documentElement.scrollHeight : document.body.scrollHeight);",
            )
        }
    }

    /**
     * Sent right away, before the debounced render, and neither retried nor checked for a result.
     */
    private fun markPreviewUpdated(seq: Long) {
        val binding = binding ?: return
        binding.webViewContainer.evaluateScript(HtmlPreviewTemplates.invalidateScript(seq))
    }

    /**
     * thresholdPx 24 is the same bottom margin that BOTTOM_CHECK_SCRIPT uses.
     */
    private fun buildRenderScript(update: InlineSrcdocUpdate): String {
        return HtmlPreviewTemplates.updateScript(
            seq = update.renderSeq,
            html = update.html,
            baseUrl = update.baseUrl,
            customStyleCss = update.customStyleCss,
            thresholdPx = 24,
            restoreScroll = update.restoreScroll,
        )
    }

    /**
     * Debounce: each call replaces pendingUpdate and restarts the 80 ms timer, so for updates at
     * 0, 30 and 60 ms only the last one renders, at about 140 ms.
     */
    private fun scheduleInlineUpdate(update: InlineSrcdocUpdate) {
        val binding = binding ?: return
        pendingUpdate = update
        pendingScript = null
        binding.webViewContainer.removeCallbacks(pendingRender)
        markPreviewUpdated(update.renderSeq)
        binding.webViewContainer.postDelayed(pendingRender, 80L)
    }

    /**
     * Records the script as pending before sending it; handleScriptResult receives its result.
     */
    private fun evaluateScript(script: String, attempt: Int = 0) {
        val binding = binding ?: return
        pendingScript = script
        binding.webViewContainer.evaluateScript(script) { result ->
            handleScriptResult(script, attempt, binding, result)
        }
    }

    private fun handleScriptResult(
        script: String,
        attempt: Int,
        binding: ArtifactWebPreviewBinding,
        result: String?,
    ) {
        if (this@ArtifactDocumentHtmlPreviewFragment.binding == null) return
        // Script results come back JSON-encoded, so a string ok arrives as "\"ok\""; a bare ok is
        // also accepted.
        val ok = result == "\"ok\"" || result == "ok"
        if (ok) {
            // Cleared only if no newer script has replaced it in the meantime.
            if (pendingScript == script) {
                pendingScript = null
            }
        } else if (attempt < 10) {
            // 脚本未返回 ok 时稍后重试，最多 10 次。
            binding.webViewContainer.postDelayed({
                // Attempts run from 0 to 10, so a script that never answers ok is evaluated at
                // most 11 times, 50 ms apart.
                if (this@ArtifactDocumentHtmlPreviewFragment.binding != null && pendingScript == script) {
                    evaluateScript(script, attempt + 1)
                }
            }, 50L)
        }
    }

    private fun renderUrl(input: ArtifactDocumentHtmlPreviewInput) {
        val url = input.sourceUrl.httpUrlOrNull()
        if (url == null) {
            showSkeleton()
            return
        }
        // Same key and same trimmed URL means the page is already shown.
        if (currentKey == input.previewKey && currentUrl == url) return
        resetState()
        currentKey = input.previewKey
        htmlHash = null
        currentUrl = url

        requireBinding().skeletonView.isVisible = false
        requireBinding().titleText.isVisible = false
        requireBinding().webViewContainer.isVisible = true
        // Page extraction is wired up only when the input allows a source URL fallback fetch.
        requireBinding().webViewContainer.onPageFinished =
            if (input.allowSourceUrlFallbackFetch) {
                { finishedUrl -> onFetchFinished(input, url, finishedUrl) }
            } else {
                null
            }
        // The user info injection comes from the input here, while HTML loads always use
        // WithoutUserInfo.
        requireBinding().webViewContainer.loadContent(
            content = WebContent.Url(url),
            environment = environmentResolver.env,
            options = ArtifactWebViewLoadOptions(
                userInfoInjection = input.urlUserInfoInjection,
            ),
        )
    }

    private fun onFetchFinished(
        input: ArtifactDocumentHtmlPreviewInput,
        expectedUrl: String,
        finishedUrl: String,
    ) {
        // A finished URL that differs from the requested one, such as after a redirect, is not
        // extracted.
        if (!input.allowSourceUrlFallbackFetch || finishedUrl != expectedUrl) return
        val binding = binding ?: return
        binding.webViewContainer.evaluateScript(
            "(function() {\n" +
                "  return document.documentElement ? document.documentElement.outerHTML : \"\";\n" +
                "})();",
        ) { raw ->
            onHtmlExtracted(input, raw)
        }
    }

    private fun onHtmlExtracted(input: ArtifactDocumentHtmlPreviewInput, raw: String?) {
        if (binding == null) return
        // An empty or undecodable result is only logged, and the callback is not called.
        val html = decodeJsonString(raw)
        if (html.isBlank()) {
            // Logs only when logging is enabled or the debug flag is set, and at least one logger
            // is registered.
            if ((LogRegistry.isEnabled || LogRegistry.debugFlag) && LogRegistry.loggers.isNotEmpty()) {
                val message = "event=document_html_source_extract_empty urlHost=${toHost(input.sourceUrl)}"
                for (logger in LogRegistry.loggers) {
                    logger.d("artifact.document.html", message, null)
                }
            }
            return
        }
        // 回调给上层。
        callback?.invoke(
            ArtifactDocumentHtmlPreviewSourceResult(
                previewKey = input.previewKey,
                sourceUrl = input.sourceUrl,
                html = html,
            ),
        )
    }

    /**
     * Both branches end in renderUrl; they differ only in the logged event, and any extraction
     * happens later through the page-finished listener set in renderUrl.
     */
    private fun onHtmlFetch(input: ArtifactDocumentHtmlPreviewInput) {
        if (callback == null) {
            if ((LogRegistry.isEnabled || LogRegistry.debugFlag) && LogRegistry.loggers.isNotEmpty()) {
                val message =
                    "event=document_html_fetch_skipped reason=no_callback streaming=${input.streaming} urlHost=${toHost(input.sourceUrl)}"
                for (logger in LogRegistry.loggers) {
                    logger.d("artifact.document.html", message, null)
                }
            }
            // 没有回调上下文时，不影响用户可见的预览：回退加载 sourceUrl。
            renderUrl(input)
            return
        }

        if ((LogRegistry.isEnabled || LogRegistry.debugFlag) && LogRegistry.loggers.isNotEmpty()) {
            val message =
                "event=document_html_fetch_deferred streaming=${input.streaming} urlHost=${toHost(input.sourceUrl)}"
            for (logger in LogRegistry.loggers) {
                logger.d("artifact.document.html", message, null)
            }
        }
        renderUrl(input)
    }

    private fun showSkeleton() {
        resetState()
        requireBinding().webViewContainer.onPageFinished = null
        requireBinding().webViewContainer.isVisible = false
        requireBinding().titleText.isVisible = false
        requireBinding().skeletonView.isVisible = true
    }

    /**
     * The displayed-content identity (currentKey, htmlHash, currentUrl) is left alone; callers set
     * it themselves.
     */
    private fun resetState() {
        binding?.webViewContainer?.removeCallbacks(pendingRender)
        loadedKey = null
        pendingUpdate = null
        pendingScript = null
        renderSeq = 0L
    }

    /**
     * Holds a single callback, and each call replaces the previous one.
     */
    fun setCallback(callback: (ArtifactDocumentHtmlPreviewSourceResult) -> Unit) {
        this.callback = callback
    }

    /**
     * Example: a JSON string holding the page markup decodes to that markup; blank input, the
     * literal null, non-string JSON values and parse failures all give an empty string.
     */
    private fun decodeJsonString(raw: String?): String {
        if (raw.isNullOrBlank() || raw == "null") return ""
        return runCatching { JSONTokener(raw).nextValue() as? String }
            .getOrNull()
            .orEmpty()
    }

    private fun toHost(url: String): String {
        return url.substringAfter("://", "").substringBefore("/")
    }

    /**
     * Throws IllegalStateException when called while the view does not exist.
     */
    private fun requireBinding(): ArtifactWebPreviewBinding = checkNotNull(binding)

    private fun maybeAutoScroll() {
        val binding = binding ?: return
        binding.webViewContainer.evaluateScript(BOTTOM_CHECK_SCRIPT) { result ->
            if (this.binding == null) return@evaluateScript
            // Any result other than true, including null, turns auto-scroll off.
            autoScrollEnabled = result == "true"
        }
    }

    private fun isHttpUrl(url: String): Boolean {
        val trimmed = url.trim()
        return trimmed.startsWith("https://", ignoreCase = true) ||
            trimmed.startsWith("http://", ignoreCase = true)
    }

    private fun isInlineStreaming(input: ArtifactDocumentHtmlPreviewInput): Boolean {
        return input.streaming && input.useInlineSrcdocContainer
    }

    /**
     * Returns the trimmed URL, not the original string.
     */
    private fun String.httpUrlOrNull(): String? {
        val trimmed = trim()
        return trimmed.takeIf(::isHttpUrl)
    }

    private fun String?.inlineUrlOrNull(): String? {
        return this?.trim()?.takeIf(::isHttpUrl)
    }
}
