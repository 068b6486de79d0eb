/*
 * Hosts one web renderer inside a frame, with a loading skeleton and a back-to-top button layered
 * above it, and republishes the renderer's state, title and progress as this view's own flows.
 * Each renderer is built with a generation number, and all of its callbacks and flow collectors
 * drop events once that number is no longer current in generationGuard. attachLifecycle must run
 * before content can use a replaced renderer, because recreation needs a LifecycleOwner to bind
 * the new renderer and restart its collectors. loadContent sets up the button and skeleton for
 * each load, optionally syncs user info, and then hands the content to the renderer.
 */
package com.altavik.shared.artifact.family.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.chat.input.DimenRes
import app.chat.input.DrawableRes
import app.preview.StringRes
import app.artifact5.AccountSyncer
import app.artifact5.ArtifactUserInfoInjection
import app.artifact5.ArtifactWebViewLoadOptions
import app.artifact5.SequenceCounter
import app.artifact5.WebViewStateChecker
import com.altavik.core.web.RendererState
import com.altavik.core.web.SkyWebContainer
import com.altavik.core.web.WebContent
import com.altavik.core.web.WebPresetConfigurer
import com.altavik.shared.artifact.internal.ArtifactSkeletonView
import app.env.Environment
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Artifact 专用 WebView 容器。
 */
class ArtifactWebViewContainer(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Set to the renderer's state only by collectors of the current generation, and reset to
     * Loading whenever the renderer is recreated.
     */
    private val mutableState = MutableStateFlow<RendererState>(RendererState.Loading)
    val state: StateFlow<RendererState> = mutableState.asStateFlow()

    private val mutableTitle = MutableStateFlow<String?>(null)
    val title: StateFlow<String?> = mutableTitle.asStateFlow()

    private val mutableProgress = MutableStateFlow(0)
    val progress: StateFlow<Int> = mutableProgress.asStateFlow()

    /**
     * Public hooks stay on this view rather than on the renderer, so they survive a renderer swap;
     * the internal lambdas forward to them only for the current generation.
     */
    var onUrlChanged: ((String) -> Unit)? = null
    var onPageFinished: ((String) -> Unit)? = null
    var onScrollChanged: ((Int, Int, Int, Int) -> Unit)? = null
    /**
     * Not consulted for a stale renderer, which gets null instead.
     */
    var requestInterceptor: ((WebResourceRequest) -> WebResourceResponse?)? = null

    private var webContainer: SkyWebContainer
    private var owner: LifecycleOwner? = null
    private var stateJob: Job? = null
    private var titleJob: Job? = null
    private var progressJob: Job? = null
    /**
     * Ensures observeLoadState starts at most one collector for this view's lifetime, whichever of
     * attachLifecycle or loadContent calls it first with a non-null owner.
     */
    private var collectorStarted = false
    /**
     * Passed to WebViewStateChecker.isBlocking as the suppression flag; it is cleared whenever the
     * state turns Loading.
     */
    private var skeletonShowing = false
    private var backToTopEnabled = false

    /**
     * 通过递增 generation，让旧 WebView 的慢回调自动失效。
     */
    private val generationGuard = SequenceCounter()
    /**
     * Captured by each renderer's callbacks at creation time, so later comparisons tell old
     * renderers from the current one.
     */
    private var generation: Long = generationGuard.next()

    private val skeleton: ArtifactSkeletonView
    private val backToTopButton: ImageView
    private val externalLauncher = AccountSyncer()

    init {
        webContainer = createWebContainer(generation)
        // Index 0 keeps the renderer beneath the skeleton and button, which are added later and so
        // draw on top.
        addView(webContainer, 0)

        skeleton = ArtifactSkeletonView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
            )
            // A clickable overlay consumes touches, so the page underneath cannot be touched while
            // the skeleton is shown.
            isClickable = true
            isFocusable = false
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            visibility = View.GONE
        }
        addView(skeleton)

        backToTopButton = ImageView(context).apply {
            val size = resources.getDimensionPixelSize(DimenRes.backToTopSize)
            val padding = resources.getDimensionPixelSize(DimenRes.backToTopPadding)
            layoutParams = LayoutParams(size, size).apply {
                gravity = Gravity.END or Gravity.BOTTOM
                marginEnd = resources.getDimensionPixelSize(DimenRes.backToTopMarginEnd)
                bottomMargin = resources.getDimensionPixelSize(DimenRes.backToTopMarginBottom)
            }
            setBackgroundResource(DrawableRes.backToTopBackground)
            contentDescription = context.getString(StringRes.backToTopDescription)
            elevation = resources.getDimension(DimenRes.backToTopElevation)
            setPadding(padding, padding, padding, padding)
            setImageResource(DrawableRes.backToTopIcon)
            visibility = View.GONE
            setOnClickListener {
                // Ignores clicks when the feature is off or the button has already been hidden.
                if (!backToTopEnabled || visibility != View.VISIBLE) return@setOnClickListener
                // Hides the button first; it comes back only when a later scroll event passes the
                // threshold in handleScroll.
                updateBackToTopVisibility(false)
                webContainer.evaluateScript(
                    script = "window.scrollTo({ top: 0, behavior: 'smooth' });",
                )
            }
        }
        addView(backToTopButton)
    }

    fun attachLifecycle(owner: LifecycleOwner) {
        this.owner = owner
        webContainer.bindLifecycle(owner)
        // Collectors are tied to this owner's lifecycleScope and end with it.
        launchCollectors(owner, webContainer, generation)
        observeLoadState(owner)
    }

    fun loadContent(
        content: WebContent,
        environment: Environment,
        options: ArtifactWebViewLoadOptions = ArtifactWebViewLoadOptions(),
        replaceWebViewForLoad: Boolean = false,
    ) {
        // Replacement throws IllegalStateException when neither a stored nor a view-tree
        // LifecycleOwner exists.
        if (replaceWebViewForLoad) {
            val currentOwner = owner ?: findViewTreeLifecycleOwner()
                ?: error("replaceWebViewForLoad requires an attached LifecycleOwner")
            recreateWebContainer(currentOwner)
        }

        backToTopEnabled = options.enableBackToTop
        // Every load starts with the button hidden, even when back-to-top is enabled, until the
        // page is scrolled.
        updateBackToTopVisibility(canBackToTop = false)

        if (options.showSkeletonUntilReady) {
            // Computed from the renderer's state before the new content is loaded.
            skeletonShowing = WebViewStateChecker.isNotInitial(webContainer.state.value)
            skeleton.updateMode(options.skeletonMode)
            skeleton.visibility = View.VISIBLE
            // Covers the case where attachLifecycle was never called; with no view-tree owner
            // nothing is observed and the skeleton stays visible.
            observeLoadState(findViewTreeLifecycleOwner())
        } else {
            skeletonShowing = false
            skeleton.visibility = View.GONE
        }

        // User info is synced before loading, so it is in place before the page starts loading.
        if (content.shouldLoadWithUserInfo(options)) {
            externalLauncher.sync(context, environment)
        }
        webContainer.loadContent(content)
    }

    /**
     * 在当前 WebView 中执行脚本。
     */
    fun evaluateScript(
        script: String,
        callback: ((String?) -> Unit)? = null,
    ) {
        webContainer.evaluateScript(script, callback)
    }

    /**
     * 重建 WebView 前必须先把旧序号作废，否则旧 WebView 的慢回调会脏写新页面状态。
     */
    private fun recreateWebContainer(owner: LifecycleOwner) {
        // Resetting before any teardown makes callbacks captured with the old generation fail
        // isCurrent, even if they arrive during release.
        generationGuard.reset()
        stateJob?.cancel()
        titleJob?.cancel()
        progressJob?.cancel()

        // Clears the old renderer's hooks so that its lambdas, which reference this view, are no
        // longer invoked.
        webContainer.onUrlChanged = null
        webContainer.onPageFinished = null
        webContainer.onScrollChanged = null
        webContainer.requestInterceptor = null
        webContainer.detachLifecycle()
        webContainer.release()
        removeView(webContainer)

        // The new generation is drawn after the reset, so only the new renderer's callbacks and
        // collectors pass the guard.
        generation = generationGuard.next()
        webContainer = createWebContainer(generation)
        addView(webContainer, 0)
        // Clears values left by the old renderer, so observers see Loading, no title and 0
        // progress until the new collectors emit.
        mutableState.value = RendererState.Loading
        mutableTitle.value = null
        mutableProgress.value = 0
        webContainer.bindLifecycle(owner)
        launchCollectors(owner, webContainer, generation)
    }

    private fun createWebContainer(generation: Long): SkyWebContainer {
        return SkyWebContainer(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
            )
            setPreset(WebPresetConfigurer.WebPreset.ARTIFACT)
            // Each lambda closes over the generation argument, not the field, so it keeps the
            // number of the renderer it was built for.
            onUrlChanged = { url -> handleUrlChanged(generation, url) }
            onPageFinished = { url -> handlePageFinished(generation, url) }
            onScrollChanged = { scrollX, scrollY, oldScrollX, oldScrollY ->
                handleScroll(generation, scrollX, scrollY, oldScrollX, oldScrollY)
            }
            requestInterceptor = { request -> interceptRequest(generation, request) }
        }
    }

    private fun launchCollectors(
        owner: LifecycleOwner,
        container: SkyWebContainer,
        generation: Long,
    ) {
        // Cancels any previous collectors, so repeated calls never leave two sets writing the
        // mirrored flows.
        stateJob?.cancel()
        titleJob?.cancel()
        progressJob?.cancel()
        stateJob = owner.lifecycleScope.launch {
            // Emissions are copied only while this collector's generation is still current.
            container.state.collect { rendererState ->
                if (generationGuard.isCurrent(generation)) {
                    mutableState.value = rendererState
                }
            }
        }
        titleJob = owner.lifecycleScope.launch {
            container.title.collect { value ->
                if (generationGuard.isCurrent(generation)) {
                    mutableTitle.value = value
                }
            }
        }
        progressJob = owner.lifecycleScope.launch {
            container.progress.collect { value ->
                if (generationGuard.isCurrent(generation)) {
                    mutableProgress.value = value
                }
            }
        }
    }

    private fun observeLoadState(owner: LifecycleOwner?) {
        // A null owner returns before the flag is set, so a later call with an owner can still
        // start the collector.
        if (owner == null || collectorStarted) return
        collectorStarted = true
        owner.lifecycleScope.launch {
            state.collect { rendererState ->
                val shouldStopBlocking = WebViewStateChecker.isBlocking(
                    state = rendererState,
                    suppressed = skeletonShowing,
                )
                // Loading clears the suppression flag; every other state hides the skeleton only
                // when isBlocking returns true.
                when (rendererState) {
                    RendererState.Loading -> {
                        skeletonShowing = false
                    }
                    RendererState.Ready,
                    is RendererState.Error,
                    is RendererState.Offline,
                    RendererState.RendererGone -> {
                        if (shouldStopBlocking) {
                            skeleton.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    private fun handleUrlChanged(generation: Long, url: String) {
        // Stale renderers are ignored silently, so the public hook only ever sees URLs from the
        // current page.
        if (!generationGuard.isCurrent(generation)) return
        onUrlChanged?.invoke(url)
    }

    private fun handlePageFinished(generation: Long, url: String) {
        if (!generationGuard.isCurrent(generation)) return
        onPageFinished?.invoke(url)
    }

    private fun handleScroll(
        generation: Long,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int,
    ) {
        if (!generationGuard.isCurrent(generation)) return
        // The button shows only past a vertical offset of 300: scrollY 301 shows it when enabled,
        // while 300 or less hides it.
        updateBackToTopVisibility(scrollY > 300)
        onScrollChanged?.invoke(scrollX, scrollY, oldScrollX, oldScrollY)
    }

    private fun interceptRequest(
        generation: Long,
        request: WebResourceRequest,
    ): WebResourceResponse? {
        // Null here means a stale renderer's requests are never passed to the public interceptor.
        if (!generationGuard.isCurrent(generation)) return null
        return requestInterceptor?.invoke(request)
    }

    private fun WebContent.shouldLoadWithUserInfo(options: ArtifactWebViewLoadOptions): Boolean {
        // Both conditions must hold: injection must be WithUserInfo, and the content must be a Url
        // or an Html with a non-blank baseUrl; Asset content never triggers a sync.
        return options.userInfoInjection == ArtifactUserInfoInjection.WithUserInfo && when (this) {
            is WebContent.Url -> true
            is WebContent.Html -> !baseUrl.isNullOrBlank()
            is WebContent.Asset -> false
        }
    }

    private fun updateBackToTopVisibility(canBackToTop: Boolean) {
        // backToTopEnabled takes precedence, so when it is false the button stays hidden whatever
        // the scroll position.
        backToTopButton.visibility = if (backToTopEnabled && canBackToTop) View.VISIBLE else View.GONE
    }

    companion object
}
