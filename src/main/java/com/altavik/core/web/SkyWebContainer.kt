/*
 * Hosts one WebView in a FrameLayout, building it on the first load or reload, and exposes load
 * state, page title and progress as read-only StateFlows that are handed to the web and chrome
 * clients. Content arrives through loadContent as a URL, inline HTML or an asset path. Each load
 * first sets file-access flags from the content and the current preset, and the preset also
 * decides whether third-party cookies are accepted. A history baseline is reset for every URL load
 * and recorded when a page finishes; goBackIfUserTriggered uses it to refuse to step back past the
 * page a load landed on. A bound lifecycle pauses, resumes and finally releases the WebView, and
 * with logging enabled a debug panel can pull page state and a cookie and storage snapshot.
 */
package com.altavik.core.web

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.altavik.core.web.WebPresetConfigurer.WebPreset
import app.landemex.LogRegistry
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.storage2.BrowserChromeClient
import app.storage2.ExternalLauncher
import app.storage2.FileUrlBuilder
import app.storage2.JsonEventStore
import app.storage2.StorageSnapshot
import app.storage2.StyleInjector
import app.storage2.UserAgentHelper
import app.storage2.WebDebugPageInfo
import app.storage2.WebDebugPanel

/**
 * FrameLayout hosting a lazily created WebView, with lifecycle-driven
 * pause/resume and the AltavikJsBridge interface.
 */
class SkyWebContainer(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), DefaultLifecycleObserver {

    /**
     * Backing flows; outside code sees only the read-only views below. State starts as Loading,
     * and createWebView sets it to Error with code -1001 if the WebView constructor throws.
     */
    private val _state = MutableStateFlow<RendererState>(RendererState.Loading)
    private val _title = MutableStateFlow<String?>(null)
    private val _progress = MutableStateFlow(0)
    val state: StateFlow<RendererState> = _state.asStateFlow()
    val title: StateFlow<String?> = _title.asStateFlow()
    val progress: StateFlow<Int> = _progress.asStateFlow()

    /**
     * Null until the first loadContent or reload creates it. Release and a lost render process set
     * it back to null, so the next load builds a fresh view.
     */
    private var webView: WebView? = null

    /**
     * One instance shared by both the web view client and the chrome client.
     */
    private val webClientHelper = ExternalLauncher()

    /** Current preset. Setting re-applies settings without recreating the WebView. */
    private var preset: WebPreset = WebPreset.STANDARD

    /**
     * User agent read from a new WebView after its preset is applied. Each URL load builds its
     * user agent from this base rather than from the value left by the previous load.
     */
    private var userAgent: String = ""
    /**
     * Last main-frame URL reported by the client or read when a load finishes. Neither release nor
     * resetNavigationState clears it, so resolveCurrentUrl can still return it afterwards.
     */
    private var currentUrl: String? = null
    /**
     * Content of the last loadContent call. Reload replays it, access flags are recomputed from
     * it, and destroyWebView clears it to null.
     */
    internal var currentContent: WebContent? = null
        private set

    /**
     * Counter behind nextVisualStateRequestId; it restarts at 1 rather than reaching zero or going
     * negative.
     */
    private var visualStateRequestId: Long = 0
    /**
     * Index that goBackIfUserTriggered must stay above; it only holds a recorded value once
     * baselineSet is true.
     */
    private var baselineHistoryIndex: Int = 0
    private var baselineSet: Boolean = false
    /**
     * Set by markFullPageNavigationLeg and consumed by the next updateHistoryBaseline, which
     * always clears it.
     */
    private var userInitiatedNavigation: Boolean = false
    /**
     * Kept so a WebView created later gets the same color as one set before it existed.
     */
    private var backgroundColor: Int? = null

    /**
     * Present only after attachActivity ran with logging enabled. A non-null value also turns on
     * the debug console hook given to the web view client.
     */
    private var bridge: WebDebugPanel? = null
    private var lifecycle: Lifecycle? = null
    /**
     * Uptime in ms of the last ACTION_DOWN seen by this container. Zero means no touch yet, which
     * isRecentTouch treats as not recent.
     */
    private var lastTouchTime: Long = 0L

    /** Host callback for JS-initiated actions. */
    var jsActionHandler: JsonEventStore? = null

    /** Host callback when the main-frame URL changes. Optional. */
    var onUrlChanged: ((String) -> Unit)? = null

    /** Host callback after the page finishes loading. Optional. */
    var onPageFinished: ((String) -> Unit)? = null

    /** Host callback for scroll position changes. Optional. */
    var onScrollChanged: ((scrollX: Int, scrollY: Int, oldX: Int, oldY: Int) -> Unit)? = null

    /** Verbose debug logger handed to the web and chrome clients. Default null (disabled). */
    var verboseDebugLogger: ((message: String) -> Unit)? = null

    /** Debug script handed to the web view client. Default null. */
    var verboseDebugScript: String? = null

    /** Host-supplied request interceptor handed to the web view client. */
    var requestInterceptor: ((WebResourceRequest) -> WebResourceResponse?)? = null

    /** Host callback for PDF link clicks. */
    var onPdfLinkClicked: ((url: String) -> Boolean)? = null

    /** Re-applies the preset to an existing WebView without recreating it. */
    fun setPreset(preset: WebPreset) {
        // Stored first so a later createWebView also picks it up.
        this.preset = preset
        val wv = webView
        if (wv != null) {
            WebPresetConfigurer.apply(wv, preset)
            applyCookiePolicy(wv)
            // Re-apply access settings in case preset changed from/to Artifact
            currentContent?.let { content -> applyAccessSettings(wv, content) }
        }
    }

    /**
     * Colors the container and any current WebView, and remembers the color for WebViews made
     * later.
     */
    fun setWebViewBackgroundColor(color: Int) {
        backgroundColor = color
        setBackgroundColor(color)
        webView?.setBackgroundColor(color)
    }

    /** Installs the debug bridge for the host Activity when logging is enabled. */
    fun attachActivity(host: Activity) {
        // Returns early when logging is off or a panel already exists, so repeated calls never
        // attach a second panel.
        if (!LogRegistry.isEnabled()) return
        if (bridge != null) return
        // The panel gets two lambdas: one builds a page snapshot on demand, the other reads
        // cookies and web storage asynchronously.
        val panel = WebDebugPanel(host, { buildState() }) { onResult -> readCookieAndStorage(onResult) }
        panel.attach()
        bridge = panel
    }

    /** Bind to a lifecycle owner for automatic pause/resume. */
    fun bindLifecycle(owner: LifecycleOwner) {
        // Removes this observer from any earlier owner first, so only one lifecycle drives pause,
        // resume and release.
        detachLifecycle()
        owner.lifecycle.addObserver(this)
        lifecycle = owner.lifecycle
    }

    /**
     * Every field tolerates a missing WebView: sizes fall back to 0 and both history flags to
     * false.
     */
    private fun buildState(): WebDebugPageInfo {
        val wv = webView
        return WebDebugPageInfo(
            currentUrl = resolveCurrentUrl(),
            originalUrl = (currentContent as? WebContent.Url)?.url,
            title = _title.value,
            userAgent = wv?.settings?.userAgentString,
            progress = _progress.value,
            contentHeightPx = wv?.contentHeight ?: 0,
            scrollY = wv?.scrollY ?: 0,
            canGoBack = wv?.canGoBack() == true,
            canGoForward = wv?.canGoForward() == true,
        )
    }

    /**
     * Records the history index the back navigation may not go below. The
     * first finished load sets it; later loads move it forward unless they
     * were user-initiated or followed a recent touch.
     */
    private fun updateHistoryBaseline() {
        // Without a WebView nothing is recorded, and the user-initiated flag is left as it was.
        val wv = webView ?: return
        // Keeps the previous URL when the WebView reports none.
        currentUrl = wv.url ?: currentUrl
        val currentIndex = wv.copyBackForwardList().currentIndex
        val userTriggered = userInitiatedNavigation || isRecentTouch()
        // Example: the first load lands at index 0, so the baseline is 0. A redirect with no
        // recent touch then reaches index 1 and moves the baseline to 1. A link tapped within 2 s
        // that reaches index 2 leaves it at 1, so back works from 2 to 1 but not from 1.
        if (!baselineSet) {
            baselineSet = true
            baselineHistoryIndex = currentIndex
        } else if (!userTriggered && currentIndex > baselineHistoryIndex) {
            baselineHistoryIndex = currentIndex
        }
        // Cleared after every recorded load, so one user navigation affects only the next finished
        // page.
        userInitiatedNavigation = false
    }

    // MARK: -- Internal helpers

    private fun createWebView(): WebView? {
        // If the constructor throws, the error goes to the state flow and no view is added;
        // callers then return without loading.
        val wv = try {
            ActionModeWebView(context)
        } catch (th: Throwable) {
            _state.value = RendererState.Error(errorCode = -1001, description = th.message)
            return null
        }
        wv.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        // The user agent is read after the preset is applied, so the stored base includes whatever
        // the preset set.
        WebPresetConfigurer.apply(wv, preset)
        applyCookiePolicy(wv)
        backgroundColor?.let { wv.setBackgroundColor(it) }
        userAgent = wv.settings.userAgentString
        // loadContent stores currentContent before calling this, so even the very first view gets
        // access flags for its content.
        currentContent?.let { content -> applyAccessSettings(wv, content) }
        wv.setOnScrollChangeListener { _, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged?.invoke(scrollX, scrollY, oldScrollX, oldScrollY)
        }
        // Most settings are passed as providers, so the client reads the current value on each
        // use. onPdfLinkClicked is read only once here, so a value set after the WebView exists
        // does not reach this client.
        wv.webViewClient = SkyWebViewClient(
            state = _state,
            externalLauncher = webClientHelper,
            onRendererGone = ::handleRenderProcessGone,
            currentContentProvider = { currentContent },
            onFullPageNavigation = ::markFullPageNavigationLeg,
            onUrlVisited = { url ->
                currentUrl = url
                onUrlChanged?.invoke(url)
            },
            onLoadFinished = { url ->
                updateHistoryBaseline()
                onPageFinished?.invoke(url)
            },
            verboseDebugLoggerProvider = { verboseDebugLogger },
            verboseDebugScriptProvider = { verboseDebugScript },
            requestInterceptorProvider = { requestInterceptor },
            onExternalUrl = onPdfLinkClicked?.let { onPdf -> { url: String -> onPdf(url); Unit } },
            onResourceRequest = { method, url, isMainFrame ->
                bridge?.logRequest(method, url, isMainFrame)
            },
            onResourceError = { text -> bridge?.logText(text) },
            debugConsoleHookEnabledProvider = { bridge !== null },
        )
        // Title and progress flows go to the chrome client. Console messages reach the debug panel
        // only while one is attached.
        wv.webChromeClient = BrowserChromeClient(
            title = _title,
            progress = _progress,
            externalLauncher = webClientHelper,
            onFullPageNavigation = ::markFullPageNavigationLeg,
            verboseDebugLoggerProvider = { verboseDebugLogger },
            consoleLogger = { level, message, source, line ->
                bridge?.logConsole(level, message, source, line)
            },
        )
        // The bridge gets a main-looper poster and a provider that reads jsActionHandler when
        // called, so the handler can be set after the WebView is created.
        wv.addJavascriptInterface(
            JsBridge(
                postToMain = { runnable -> Handler(Looper.getMainLooper()).post(runnable) },
                handlerProvider = { jsActionHandler },
            ),
            "AltavikJsBridge",
        )
        // The view is added and stored only after every client is set up.
        addView(wv)
        webView = wv
        return wv
    }

    /** The page now shown, or the url last loaded. */
    fun currentUrl(): String? = resolveCurrentUrl()

    /**
     * A reported main-frame URL wins; otherwise URL content gives its URL, and HTML or asset
     * content gives null.
     */
    private fun resolveCurrentUrl(): String? {
        currentUrl?.let { return it }
        if (currentContent is WebContent.Url) return (currentContent as WebContent.Url).url
        return null
    }

    /**
     * Turns the JSON string literal returned by evaluateJavascript into plain text. Null, blank or
     * the literal null become an empty string; the surrounding quotes are dropped and backslash
     * escapes are decoded.
     */
    private fun unquoteJs(raw: String?): String {
        if (raw.isNullOrBlank() || raw == "null") return ""
        var value = raw
        if (value.length >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length - 1)
        }
        val out = StringBuilder(value.length)
        var i = 0
        while (i < value.length) {
            val c = value[i]
            // A backslash as the very last character has no partner and is copied through
            // unchanged.
            if (c == '\\' && i + 1 < value.length) {
                val next = value[i + 1]
                if (next == 'u' && i + 6 <= value.length) {
                    val code = value.substring(i + 2, i + 6).toIntOrNull(16)
                    if (code != null) {
                        out.append(code.toChar())
                        i += 6
                        continue
                    }
                }
                // The named escapes map to control characters; any other escaped character, such
                // as a quote or backslash, is kept as is.
                when (next) {
                    'n' -> out.append('\n')
                    'r' -> out.append('\r')
                    't' -> out.append('\t')
                    'b' -> out.append('\b')
                    'f' -> out.append('\u000C')
                    else -> out.append(next)
                }
                i += 2
            } else {
                out.append(c)
                i++
            }
        }
        return out.toString()
    }

    /**
     * Clears currentContent, so a later reload creates a blank WebView and only calls its plain
     * reload. The page is blanked and history cleared before the view is removed and destroyed.
     */
    private fun destroyWebView(wv: WebView) {
        currentContent = null
        wv.setOnScrollChangeListener(null)
        wv.stopLoading()
        wv.loadUrl("about:blank")
        wv.clearHistory()
        (wv.parent as? ViewGroup)?.removeView(wv)
        wv.removeAllViews()
        wv.destroy()
    }

    /**
     * Unlike destroyWebView, this keeps currentContent and skips the blank load and history clear.
     * After a lost render process, reload can therefore rebuild the same content on a new WebView.
     */
    private fun detachWebView(wv: WebView) {
        wv.setOnScrollChangeListener(null)
        wv.stopLoading()
        (wv.parent as? ViewGroup)?.removeView(wv)
        wv.removeAllViews()
        wv.destroy()
    }

    // MARK: -- DefaultLifecycleObserver

    override fun onResume(owner: LifecycleOwner) {
        // Does nothing before the first WebView exists.
        webView?.onResume()
    }

    override fun onPause(owner: LifecycleOwner) {
        // Pause the WebView while the host is paused; loaded state is kept.
        webView?.onPause()
    }

    /**
     * Releases the WebView first, then unregisters, so the owner stops holding this container.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        release()
        detachLifecycle()
    }

    /** Detach the lifecycle observer. */
    fun detachLifecycle() {
        lifecycle?.removeObserver(this)
        lifecycle = null
    }

    // MARK: -- Touch tracking

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only touch-down counts; moves and lifts don't refresh the time. The time is recorded
        // before children see the event, whether or not they consume it.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            lastTouchTime = SystemClock.uptimeMillis()
        }
        return super.dispatchTouchEvent(ev)
    }

    /** Runs a script in the WebView; the callback gets null when no WebView exists. */
    fun evaluateScript(script: String, callback: ((String?) -> Unit)? = null) {
        // Without a callback the result is dropped; with one, the callback gets the raw result
        // string from the WebView.
        val wv = webView
        if (wv == null) { callback?.invoke(null); return }
        if (callback != null) wv.evaluateJavascript(script) { value -> callback(value) }
        else wv.evaluateJavascript(script, null)
    }

    /**
     * Ignores the history baseline, unlike goBackIfUserTriggered.
     */
    fun goBackIfPossible(): Boolean {
        val wv = webView ?: return false
        if (wv.canGoBack()) { wv.goBack(); return true }
        return false
    }

    /** Flag that the next full-page navigation is user-initiated. */
    private fun markFullPageNavigationLeg(userInitiated: Boolean) {
        // Only ever sets the flag; false leaves an earlier true in place until
        // updateHistoryBaseline clears it.
        if (userInitiated) userInitiatedNavigation = true
    }

    /**
     * Back-navigate only while the current history entry lies past the
     * baseline recorded for the current load.
     */
    fun goBackIfUserTriggered(): Boolean {
        val wv = webView ?: return false
        if (!wv.canGoBack()) return false
        val list = wv.copyBackForwardList()
        val current = list.currentIndex
        // Example: with baseline 1 and current index 1 this returns false, even though the WebView
        // could go back to 0.
        if (current <= baselineHistoryIndex) return false
        wv.goBack()
        return true
    }

    /** Detach WebView from parent, stop loading, and destroy. */
    private fun handleRenderProcessGone() {
        // Keeps currentContent, so a reload can start over on a new WebView.
        webView?.let { detachWebView(it) }
        webView = null
    }

    /** Blank, clear and destroy the WebView. */
    fun release() {
        // A second call finds no WebView and does nothing.
        webView?.let { destroyWebView(it) }
        webView = null
    }

    fun loadContent(content: WebContent) {
        // Stored before the view exists so createWebView can use it, and kept even when creation
        // fails.
        currentContent = content
        val wv = webView ?: createWebView() ?: return
        applyAccessSettings(wv, content)
        when (content) {
            is WebContent.Url -> {
                // Only URL loads rebuild the user agent and reset the back-navigation baseline;
                // HTML and asset loads leave both as they were.
                wv.settings.userAgentString = UserAgentHelper.buildUserAgent(userAgent, content.url)
                resetNavigationState()
                wv.loadUrl(content.url, content.headers)
            }
            is WebContent.Html -> {
                // Inline HTML is loaded with its base URL and no history URL.
                val html = StyleInjector.injectStyle(content.html, content.customStyleCss)
                wv.loadDataWithBaseURL(content.baseUrl, html, "text/html", "utf-8", null)
            }
            is WebContent.Asset -> {
                // The asset path and query parameters are built into a URL, then loaded.
                wv.loadUrl(FileUrlBuilder.buildAssetUrl(content.path, content.queryParams))
            }
        }
    }

    /** Reloads the current content, passing through about:blank for URL and asset content. */
    fun reload() {
        // With no stored content, the WebView, new or existing, just reloads whatever it holds.
        val wv = webView ?: createWebView() ?: return
        val content = currentContent
        if (content == null) {
            wv.reload()
            return
        }
        applyAccessSettings(wv, content)
        when (content) {
            is WebContent.Url -> {
                wv.settings.userAgentString = UserAgentHelper.buildUserAgent(userAgent, content.url)
                // The blank page goes first and the real load is posted to run later on the view's
                // queue. Unlike loadContent, this path does not reset the navigation baseline.
                wv.loadUrl("about:blank")
                wv.post { wv.loadUrl(content.url, content.headers) }
            }
            is WebContent.Html -> {
                // HTML is reloaded directly, with no blank page in between.
                val html = StyleInjector.injectStyle(content.html, content.customStyleCss)
                wv.loadDataWithBaseURL(content.baseUrl, html, "text/html", "utf-8", null)
            }
            is WebContent.Asset -> {
                // Asset content is replayed through loadContent after the blank page, which
                // applies access flags again and rebuilds the asset URL.
                wv.loadUrl("about:blank")
                wv.post { loadContent(content) }
            }
        }
    }

    /** Reset navigation-tracking state between loads. */
    fun resetNavigationState() {
        // The next finished load becomes the new baseline.
        baselineSet = false
        baselineHistoryIndex = 0
        userInitiatedNavigation = false
    }

    /** Next positive request id for visual state callbacks. */
    private fun nextVisualStateRequestId(): Long {
        // Increment first, then check: past Long.MAX_VALUE the value wraps negative and the id
        // restarts at 1, so ids stay positive.
        if (++visualStateRequestId <= 0L) {
            visualStateRequestId = 1L
        }
        return visualStateRequestId
    }

    /** Invokes the callback once the WebView's current content is drawn; false without a WebView. */
    fun postVisualStateCallback(callback: () -> Unit): Boolean {
        // Each request gets a fresh id, but the callback ignores the id and just runs the given
        // lambda.
        val wv = webView ?: return false
        wv.postVisualStateCallback(
            nextVisualStateRequestId(),
            object : WebView.VisualStateCallback() {
                override fun onComplete(requestId: Long) {
                    callback()
                }
            },
        )
        return true
    }

    /** Accept cookies; accept third-party cookies only under the ARTIFACT preset. */
    private fun applyCookiePolicy(wv: WebView) {
        // Failures are caught and only logged as warnings, and only when logging is on and loggers
        // exist.
        runCatching {
            val cm = CookieManager.getInstance()
            // First-party cookies are always accepted; the third-party flag follows the preset and
            // is set per WebView.
            val acceptThirdParty = preset == WebPreset.ARTIFACT
            cm.setAcceptCookie(true)
            cm.setAcceptThirdPartyCookies(wv, acceptThirdParty)
        }.onFailure { error ->
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val message = "event=web_cookie_policy_config_failed preset=$preset"
                for (logger in LogRegistry.loggers) {
                    logger.w("SkyWebContainer", message, error)
                }
            }
        }
    }

    /**
     * Apply file/universal-access settings based on the current content.
     * SECURITY: file access is enabled only for asset content; file-URL and
     * universal access from file:// URLs only for asset content under the
     * ARTIFACT preset.
     */
    fun applyAccessSettings(wv: WebView, content: WebContent) {
        // Two outcomes: asset content gets file access, and only asset content under ARTIFACT also
        // gets both file-URL flags. URL and HTML content get all three flags off.
        val isFile = isFileContent(content)
        val needsUniversal = allowsUniversalAccess(content, preset)
        wv.settings.allowFileAccess = isFile
        wv.settings.allowFileAccessFromFileURLs = needsUniversal
        wv.settings.allowUniversalAccessFromFileURLs = needsUniversal
    }

    /** Access-policy rules for content and preset. */
    companion object {
        /**
         * These rules depend only on content and preset, so they can be checked without a WebView.
         */
        fun isFileContent(content: WebContent): Boolean = content is WebContent.Asset

        fun allowsUniversalAccess(content: WebContent, preset: WebPreset): Boolean =
            preset == WebPreset.ARTIFACT && content is WebContent.Asset
    }

    /**
     * Read cookie / localStorage / sessionStorage and deliver them as a
     * [StorageSnapshot]. Uses JSON.stringify inside try/catch so storage
     * access failures return '{}' instead of a script error.
     */
    private fun readCookieAndStorage(onResult: (StorageSnapshot) -> Unit) {
        // The cookie is read for the resolved URL; a failure or missing cookie gives an empty
        // string.
        val cookie = runCatching { CookieManager.getInstance().getCookie(resolveCurrentUrl()) }.getOrNull().orEmpty()
        val wv = webView
        // Without a WebView, both storage fields come back empty at once.
        if (wv == null) {
            onResult(StorageSnapshot(cookie = cookie, localStorage = "", sessionStorage = ""))
            return
        }
        // JSON.stringify makes a string, so the WebView returns it as a JSON string literal, which
        // unquoteJs turns back into plain JSON text.
        val lsExpr = "(function(){try{return JSON.stringify(window.%s)}catch(e){return '{}'}})()"
            .format("localStorage")
        // Session storage is read only inside the local-storage callback, so the two reads run in
        // order and onResult fires once with both.
        wv.evaluateJavascript(lsExpr) { lsRaw ->
            val ssExpr = "(function(){try{return JSON.stringify(window.%s)}catch(e){return '{}'}})()"
                .format("sessionStorage")
            wv.evaluateJavascript(ssExpr) { ssRaw ->
                onResult(
                    StorageSnapshot(
                        cookie = cookie,
                        localStorage = unquoteJs(lsRaw),
                        sessionStorage = unquoteJs(ssRaw),
                    ),
                )
            }
        }
    }

    /** Whether the last touch-down happened within the last 2 seconds. */
    private fun isRecentTouch(): Boolean {
        // Example: a touch at 10000 ms checked at 11500 gives 1500 <= 2000, so it is recent;
        // checked at 12001 it is not.
        val now = SystemClock.uptimeMillis()
        val t = lastTouchTime
        return t > 0 && now - t <= 2_000
    }

    /** WebView whose text-selection action mode tolerates missing resources. */
    class ActionModeWebView(context: Context) : WebView(context) {

        /**
         * Both overloads wrap the callback; a null callback is passed on unchanged.
         */
        override fun startActionMode(callback: ActionMode.Callback?): ActionMode? =
            super.startActionMode(callback?.let { SafeActionModeCallback(it) })

        override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? =
            super.startActionMode(callback?.let { SafeActionModeCallback(it) }, type)

        /** Delegating callback that swallows [Resources.NotFoundException]. */
        class SafeActionModeCallback(private val delegate: ActionMode.Callback) : ActionMode.Callback2() {

            // If a resource is missing, the click is reported as not handled.
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean =
                try {
                    delegate.onActionItemClicked(mode, item)
                } catch (e: Resources.NotFoundException) {
                    false
                }

            // Returning false cancels the action mode; a warning is logged when logging is on and
            // loggers exist.
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean =
                try {
                    delegate.onCreateActionMode(mode, menu)
                } catch (e: Resources.NotFoundException) {
                    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                        val message = "selection action mode suppressed: ${e.message}"
                        for (logger in LogRegistry.loggers) {
                            logger.w("SkyWebContainer", message, null)
                        }
                    }
                    false
                }

            override fun onDestroyActionMode(mode: ActionMode?) {
                try {
                    delegate.onDestroyActionMode(mode)
                } catch (e: Resources.NotFoundException) {
                    // ignored
                }
            }

            // Only a Callback2 delegate can supply a content rect; otherwise, or if it throws,
            // Callback2's default rect is used.
            override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect?) {
                val callback = delegate as? ActionMode.Callback2
                if (callback != null) {
                    try {
                        callback.onGetContentRect(mode, view, outRect)
                        return
                    } catch (e: Resources.NotFoundException) {
                        // fall back to the default content rect
                    }
                }
                super.onGetContentRect(mode, view, outRect)
            }

            // A missing resource reports the menu as not updated.
            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean =
                try {
                    delegate.onPrepareActionMode(mode, menu)
                } catch (e: Resources.NotFoundException) {
                    false
                }
        }
    }

}
