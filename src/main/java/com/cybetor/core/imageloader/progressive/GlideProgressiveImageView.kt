/*
 * Shows one remote image in two stages: an optional low-resolution thumbnail first, then the full
 * original, both loaded with Glide into an inner ImageView. A public load call waits for the first
 * layout if the view has no size yet, then builds a Glide request for the original with the
 * thumbnail request attached. A request version counter is shared by load, clear and every Glide
 * callback, so results from a superseded request are logged and dropped. Each stage moves a
 * ProgressiveImageState forward, which drives the error overlay, debug logging and an optional
 * listener.
 */
package com.cybetor.core.imageloader.progressive

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.landemex.LogRegistry
import app.landemex.isContextValid
import image.progressive.ProgressiveImageRequest
import image.progressive.ProgressiveImageState
import image.progressive.ProgressivePhase
import image.progressive.elapsedMsOrNull
import image.progressive.imageSourceOf
import image.progressive.withOriginalError
import image.progressive.withThumbnailError

/**
 * The children are added image first, then error overlay, then loading container, so in the
 * FrameLayout the placeholder draws above the error overlay and both draw above the image.
 */
class GlideProgressiveImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private val imageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        adjustViewBounds = false
    }

    /**
     * Full-size overlay that the currentState setter shows only while the phase is FAILED; it
     * takes no touches or focus, so it never blocks the view beneath.
     */
    private val errorView = View(context).apply {
        setBackgroundResource(R.drawable.setting_item_background_primary)
        isClickable = false
        isFocusable = false
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        visibility = GONE
    }

    /**
     * Holds the caller's placeholder view; it is shown when a request starts and hidden when the
     * thumbnail or the original settles.
     */
    private val loadingContainer = FrameLayout(context).apply {
        isClickable = false
        isFocusable = false
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        visibility = GONE
    }

    /**
     * Generation counter. Both load and clear increment it, and each callback compares the version
     * it captured with the current value. For example, load A gets 1 and load B gets 2; when A's
     * original arrives, 1 != 2, so A's result is ignored.
     */
    private var requestVersion = 0
    /**
     * Start timestamps from SystemClock.elapsedRealtime(). Each callback hands them to
     * elapsedMsOrNull to get its elapsed time.
     */
    private var thumbnailStartMs = 0L
    private var originalStartMs = 0L
    private var layoutWaitStartMs = 0L
    /**
     * Every assignment also sets errorView visibility, so the overlay always matches the phase,
     * even when a posted listener call is later skipped.
     */
    private var currentState = ProgressiveImageState(phase = ProgressivePhase.IDLE)
        set(state) {
            field = state
            errorView.visibility = if (state.phase == ProgressivePhase.FAILED) VISIBLE else GONE
            // Only build the debug log string when logging is on and at least one logger is installed.
            if ((LogRegistry.isEnabled || LogRegistry.isDebug).not()) return
            val loggers = LogRegistry.loggers()
            if (loggers.isEmpty()) return
            val message = "event=state phase=${state.phase}" +
                " thumbnailSource=${state.thumbnailSource ?: "-"}" +
                " originalSource=${state.originalSource ?: "-"}" +
                " thumbnailElapsedMs=${state.thumbnailElapsedMs ?: "-"}" +
                " originalElapsedMs=${state.originalElapsedMs ?: "-"}" +
                " layoutWaitElapsedMs=${state.layoutWaitElapsedMs ?: "-"}" +
                " view=${imageView.width}x${imageView.height}" +
                " drawableIntrinsic=${imageView.drawable?.intrinsicWidth ?: 0}x${imageView.drawable?.intrinsicHeight ?: 0}" +
                " thumbnailError=${state.thumbnailErrorMessage.dashIfEmpty()}" +
                " originalError=${state.errorMessage.dashIfEmpty()}"
            loggers.forEach {
                it.d(TAG, message, null)
            }
        }
    private var currentRequest: ProgressiveImageRequest? = null

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(errorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(loadingContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Assigning a listener calls it at once with the current state, so a late subscriber does not
     * miss the state that is already in place.
     */
    var stateListener: ((ProgressiveImageState) -> Unit)? = null
        set(value) {
            field = value
            value?.invoke(currentState)
        }

    /**
     * The request is stored even when it is rejected. A blank original URL clears the view and
     * ends in FAILED without starting Glide; the version in that log line is the value before
     * clear increments it.
     */
    fun load(request: ProgressiveImageRequest) {
        currentRequest = request
        if (request.originalUrl.trim().isEmpty()) {
            logWarn(
                "event=load_skip reason=empty_original requestVersion=$requestVersion",
            )
            clear()
            updateState(
                ProgressiveImageState(
                    phase = ProgressivePhase.FAILED,
                    errorMessage = "original url empty",
                ),
            )
            return
        }

        // Every accepted load takes a fresh version. Any earlier pending layout wait or in-flight
        // Glide callback now sees a mismatch and becomes a no-op.
        requestVersion += 1
        val version = requestVersion

        // With no measured size, the load is deferred. The override size and the thumbnail URL
        // width both come from the view's dimensions, so they would otherwise be computed from
        // zero.
        if (width <= 0 || height <= 0) {
            layoutWaitStartMs = SystemClock.elapsedRealtime()
            logDebug(
                "event=wait_layout version=$version" +
                    " thumbnailMode=${describeThumbnailMode(this, request.thumbnailSource)}" +
                    " display=${width}x$height",
            )
            // One-shot listener: it removes itself on the first layout change. It starts the load
            // only if no load or clear has run since, so several queued waits cannot all fire.
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    view.removeOnLayoutChangeListener(this)
                    if (requestVersion == version) {
                        loadRequest(this@GlideProgressiveImageView, request, version)
                    }
                }
            })
            return
        }

        loadRequest(this, request, version)
    }

    /**
     * Increments the version, so in-flight callbacks are ignored. It also cancels the Glide target
     * when the context allows, hides the placeholder and reports CLEARED.
     */
    fun clear() {
        requestVersion += 1
        logDebug(
            "event=clear requestVersion=$requestVersion",
        )
        if (imageView.context.isContextValid()) {
            Glide.with(imageView).clear(imageView)
        }
        imageView.setImageDrawable(null)
        loadingContainer.visibility = GONE
        updateState(ProgressiveImageState(phase = ProgressivePhase.CLEARED))
    }

    /**
     * Unlike clear, this leaves the version, state and placeholder untouched. A running request's
     * callbacks still apply, and Glide may set a new drawable later if the context was invalid and
     * nothing was cancelled.
     */
    fun clearImage() {
        if (imageView.context.isContextValid()) {
            Glide.with(imageView).clear(imageView)
            imageView.setImageDrawable(null)
        } else {
            imageView.setImageDrawable(null)
        }
    }

    /**
     * Any earlier placeholder is removed first, so passing null leaves the loading container
     * empty. The added view is made inert so it does not take touches or accessibility focus.
     */
    fun setLoadingPlaceholderView(view: View?) {
        loadingContainer.removeAllViews()
        if (view == null) return
        view.isClickable = false
        view.isFocusable = false
        view.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        loadingContainer.addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Runs on the main thread, either directly or from the layout listener. The view is passed in
     * explicitly, and the callbacks read its fields through that reference.
     */
    private fun loadRequest(
        view: GlideProgressiveImageView,
        request: ProgressiveImageRequest,
        version: Int,
    ) {
        val originalUrl = request.originalUrl.trim()
        // The thumbnail URL depends on the view's current width. A blank result means no thumbnail
        // request is attached.
        val thumbnailUrl = ProgressiveUrlResolver.resolveUrl(
            originalUrl = originalUrl,
            source = request.thumbnailSource,
            optimizedWidth = view.width,
        )
        val layoutWaitMs = elapsedMsOrNull(view.layoutWaitStartMs)
        view.layoutWaitStartMs = 0L
        // The override never drops below 1 pixel. A 0x120 view, for example, loads at 1x120
        // instead of passing 0 to Glide.
        val overrideWidth = view.width.coerceAtLeast(1)
        val overrideHeight = view.height.coerceAtLeast(1)
        logDebug(
            "event=load_start version=$version" +
                " display=${view.width}x${view.height}" +
                " override=${overrideWidth}x$overrideHeight" +
                " layoutWaitElapsedMs=${layoutWaitMs ?: "-"}" +
                " thumbnailMode=${describeThumbnailMode(view, request.thumbnailSource)}" +
                " originalUrl=$originalUrl" +
                " thumbnailUrl=$thumbnailUrl",
        )
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // When there is no thumbnail, its start time stays 0. The original is timed from the same
        // instant as the request start.
        thumbnailStartMs = if (thumbnailUrl.isBlank()) 0L else elapsedRealtime
        originalStartMs = elapsedRealtime

        // The old drawable is dropped and LOADING is reported before any Glide work. If the
        // context turns out to be invalid just below, the method returns with the view left in
        // that LOADING state.
        clearDrawable()
        loadingContainer.visibility = VISIBLE
        updateState(
            ProgressiveImageState(
                phase = ProgressivePhase.LOADING,
                originalUrl = originalUrl,
                thumbnailUrl = thumbnailUrl,
                layoutWaitElapsedMs = layoutWaitMs,
            ),
        )

        var builder = if (view.imageView.context.isContextValid()) Glide.with(view.imageView).load(originalUrl).override(overrideWidth, overrideHeight) else null
        if (builder == null) return

        if (thumbnailUrl.isNotBlank()) {
            val thumbnailBuilder = if (view.imageView.context.isContextValid()) Glide.with(view.imageView).load(thumbnailUrl).override(overrideWidth, overrideHeight) else null
            // The thumbnail listener only reports progress. Both handlers return false, so Glide
            // still handles the resource or failure itself and shows the thumbnail until the
            // original replaces it.
            if (thumbnailBuilder != null) builder = builder.thumbnail(thumbnailBuilder.listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    val currentView = view
                    if (currentView.requestVersion != version) {
                        logDebug(
                            "event=thumbnail_ready_ignored version=$version activeVersion=${currentView.requestVersion}",
                        )
                        return false
                    }
                    val elapsed = elapsedMsOrNull(currentView.thumbnailStartMs)
                    val source = dataSource.imageSourceOf()
                    // The original's timer restarts when the thumbnail arrives, so the original's
                    // elapsed time counts only from this point, not from the request start.
                    currentView.originalStartMs = SystemClock.elapsedRealtime()
                    logDebug(
                        "event=thumbnail_ready version=$version" +
                            " source=$source" +
                            " override=${overrideWidth}x$overrideHeight" +
                            " drawableIntrinsic=${resource.intrinsicWidth}x${resource.intrinsicHeight}" +
                            " elapsedMs=$elapsed" +
                            " thumbnailElapsedMs=$elapsed" +
                            " isFirstResource=$isFirstResource" +
                            " thumbnailUrl=$thumbnailUrl",
                    )
                    currentView.loadingContainer.visibility = GONE
                    // The state is built from the current state with copy, so fields already set,
                    // such as URLs and layout wait, are kept.
                    postState(
                        currentView,
                        currentView.currentState.copy(
                            phase = ProgressivePhase.THUMBNAIL_READY,
                            thumbnailSource = source,
                            thumbnailElapsedMs = elapsed,
                            thumbnailErrorMessage = "",
                        ),
                    )
                    return false
                }

                override fun onLoadFailed(
                    error: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean,
                ): Boolean {
                    val currentView = view
                    if (currentView.requestVersion != version) {
                        logDebug(
                            "event=thumbnail_failed_ignored version=$version activeVersion=${currentView.requestVersion}",
                        )
                        return false
                    }
                    val elapsed = elapsedMsOrNull(currentView.thumbnailStartMs)
                    // The loading placeholder is left as it is; the original request settles it.
                    currentView.originalStartMs = SystemClock.elapsedRealtime()
                    logWarn(
                        "event=thumbnail_failed version=$version" +
                            " override=${overrideWidth}x$overrideHeight" +
                            " elapsedMs=$elapsed" +
                            " thumbnailElapsedMs=$elapsed" +
                            " isFirstResource=$isFirstResource" +
                            " thumbnailUrl=$thumbnailUrl" +
                            " error=${currentView.describeException(error)}" +
                            " rootCauses=${currentView.rootCauseSummary(error)}",
                        throwable = error,
                    )
                    // A thumbnail failure records its error through withThumbnailError on the
                    // current state, while the original request keeps running.
                    postState(
                        currentView,
                        currentView.currentState.withThumbnailError(
                            elapsedMs = elapsed,
                            errorMessage = currentView.describeException(error),
                        ),
                    )
                    return false
                }
            }))
        }

        // The original's listener follows the same version guard. Returning false lets Glide put
        // the drawable into imageView.
        builder = builder!!.listener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean,
            ): Boolean {
                val currentView = view
                if (currentView.requestVersion != version) {
                    logDebug(
                        "event=original_ready_ignored version=$version activeVersion=${currentView.requestVersion}",
                    )
                    return false
                }
                val elapsed = elapsedMsOrNull(currentView.originalStartMs)
                val source = dataSource.imageSourceOf()
                logDebug(
                    "event=original_ready version=$version" +
                        " source=$source" +
                        " override=${overrideWidth}x$overrideHeight" +
                        " drawableIntrinsic=${resource.intrinsicWidth}x${resource.intrinsicHeight}" +
                        " elapsedMs=$elapsed" +
                        " originalElapsedMs=$elapsed" +
                        " isFirstResource=$isFirstResource" +
                        " originalUrl=$originalUrl",
                )
                currentView.loadingContainer.visibility = GONE
                // ORIGINAL_READY clears errorMessage but keeps any earlier thumbnail source, time
                // or error in the state.
                postState(
                    currentView,
                    currentView.currentState.copy(
                        phase = ProgressivePhase.ORIGINAL_READY,
                        originalSource = source,
                        originalElapsedMs = elapsed,
                        errorMessage = "",
                    ),
                )
                return false
            }

            override fun onLoadFailed(
                error: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean,
            ): Boolean {
                val currentView = view
                if (currentView.requestVersion != version) {
                    logDebug(
                        "event=original_failed_ignored version=$version activeVersion=${currentView.requestVersion}",
                    )
                    return false
                }
                val elapsed = elapsedMsOrNull(currentView.originalStartMs)
                logWarn(
                    "event=original_failed version=$version" +
                        " override=${overrideWidth}x$overrideHeight" +
                        " elapsedMs=$elapsed" +
                        " originalElapsedMs=$elapsed" +
                        " isFirstResource=$isFirstResource" +
                        " originalUrl=$originalUrl" +
                        " error=${currentView.describeException(error)}" +
                        " rootCauses=${currentView.rootCauseSummary(error)}",
                    throwable = error,
                )
                // The placeholder is hidden on original failure. The resulting phase comes from
                // withOriginalError; the error overlay follows whatever phase that returns.
                currentView.loadingContainer.visibility = GONE
                postState(
                    currentView,
                    currentView.currentState.withOriginalError(
                        elapsedMs = elapsed,
                        errorMessage = currentView.describeException(error),
                    ),
                )
                return false
            }
        })
        // Starts the combined request. Glide ties it to imageView, so a later Glide clear on the
        // same view cancels it.
        builder.into(view.imageView)
    }

    /**
     * Used for synchronous transitions (load start, clear, empty-URL failure); the listener is
     * called right away.
     */
    private fun updateState(state: ProgressiveImageState) {
        currentState = state
        notifyStateListener(state)
    }

    /** Applies the state now and notifies the listener from a posted message if it is still current. */
    private fun postState(
        view: GlideProgressiveImageView,
        state: ProgressiveImageState,
    ) {
        // Setting the state runs the currentState setter now, so the overlay and logs are updated
        // immediately. Only the listener call waits for the posted message.
        view.currentState = state
        view.post {
            view.notifyStateListener(state)
        }
    }

    /**
     * Compares with equals against the latest state. If a newer state replaced this one before the
     * posted message ran, for example a thumbnail-ready post overtaken by original-ready, the
     * stale notification is skipped.
     */
    private fun notifyStateListener(state: ProgressiveImageState) {
        if (currentState == state) {
            stateListener?.invoke(state)
        }
    }

    private fun clearDrawable() {
        imageView.setImageDrawable(null)
    }

    /**
     * Yields "-" for null; otherwise "GlideException", followed by ":" and the simple class name
     * of the first root cause when there is one, e.g. "GlideException:FileNotFoundException".
     */
    private fun describeException(error: GlideException?): String {
        if (error == null) return "-"
        val rootType = error.rootCauses.firstOrNull()?.javaClass?.simpleName
        return buildString {
            append(GlideException::class.java.simpleName)
            if (!rootType.isNullOrBlank()) {
                append(":").append(rootType)
            }
        }
    }

    /**
     * Describes every root cause and joins them with "|"; no error or an empty list yields "-".
     */
    private fun rootCauseSummary(error: GlideException?): String {
        val rootCauses = error?.rootCauses.orEmpty()
        if (rootCauses.isEmpty()) return "-"
        return rootCauses.joinToString("|") { describeThrowable(it) }
    }

    /**
     * Follows the cause chain for at most MAX_CAUSED_BY_DEPTH classes. The message has line breaks
     * flattened and is cut to 120 characters, e.g. "IOException>SocketTimeoutException:timeout",
     * or "IOException:-" when the message is blank.
     */
    private fun describeThrowable(throwable: Throwable): String {
        val className = generateSequence(throwable) { i -> i.cause }
            .map { it.javaClass.simpleName }
            .take(MAX_CAUSED_BY_DEPTH)
            .joinToString(">")
        val message = throwable.message.orEmpty()
            .replace('\n', ' ')
            .replace('\r', ' ')
            .take(120)
        return "$className:${message.ifBlank { "-" }}"
    }

    /**
     * Blank strings, not only empty ones, become "-", so log fields always have a value.
     */
    private fun String.dashIfEmpty(): String =
        if (isBlank()) "-" else this

    companion object {
        private const val TAG = "ProgressiveImage"
        private const val MAX_CAUSED_BY_DEPTH = 4
        /**
         * Both loggers return before doing any work unless logging is enabled or in debug mode and
         * at least one logger is registered.
         */
        private fun logDebug(message: String) {
            if (LogRegistry.isEnabled.not() && LogRegistry.isDebug.not()) return
            val loggers = LogRegistry.loggers()
            if (loggers.isEmpty()) return
            loggers.forEach { it.d(TAG, message, null) }
        }
        private fun logWarn(message: String, throwable: Throwable? = null) {
            if (LogRegistry.isEnabled.not() && LogRegistry.isDebug.not()) return
            val loggers = LogRegistry.loggers()
            if (loggers.isEmpty()) return
            loggers.forEach { it.w(TAG, message, throwable) }
        }
        /**
         * Produces the thumbnailMode label for the wait_layout and load_start log lines.
         */
        private fun describeThumbnailMode(view: GlideProgressiveImageView, source: ThumbnailSource): String =
            when (source) {
                is ThumbnailSource.CustomUrl -> "custom"
                ThumbnailSource.None -> "none"
            }
    }
}
