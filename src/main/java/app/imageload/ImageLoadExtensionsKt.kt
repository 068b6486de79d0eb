/*
 * Starts Glide image loads into Android views and provides helpers that clear loaded images and
 * copy drawables. Most loaders begin with createRequest, which returns null when the view or its
 * context cannot be used, so every later step is chained with ?. and the load is skipped. Each
 * loader adds steps in a fixed order: placeholder, error and fallback, then memory-cache skip,
 * caller configure, size override and thumbnail, and the listener last before into. Every listener
 * returns false, so Glide still applies its own result or error drawable to the target. The
 * progressive loader writes timed key=value lines to the registered loggers when logging is on.
 */
package app.imageload

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.landemex.LogRegistry
import app.landemex.isContextValid
import app.target.SizedTarget
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

/**
 * Adding 0.5 before truncating rounds to the nearest pixel for non-negative input, e.g. 10dp at
 * density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
 */
fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

/**
 * Returns null only when view is null or its context fails isContextValid. Placeholder and
 * fallback are used only when they are an Int resource id or a Drawable. Any other type, including
 * null, is ignored.
 */
fun createRequest(
    view: View?,
    url: String?,
    placeHolder: Any? = null,
    error: Any? = null,
    fallback: Any? = null,
): RequestBuilder<Drawable>? {
    // Glide.with is reached only for a non-null view with a valid context. Otherwise the whole
    // chain yields null.
    return (if (view != null && view.context.isContextValid()) Glide.with(view) else null)
        ?.load(url)
        ?.let {
            // A placeholder of any type other than Int or Drawable leaves the request unchanged.
            when (placeHolder) {
                is Int -> it.placeholder(placeHolder)
                is Drawable -> it.placeholder(placeHolder)
                else -> it
            }
        }?.let {
            // A String error is loaded as its own Glide request from the same view. If that view's
            // context is no longer valid, error receives null. Types other than null, Int, String
            // and Drawable are passed to error unchanged.
            val requestBuilder = when (error) {
                // A null error means no error drawable or request is set.
                null -> it
                is Int -> it.error(error)
                is String -> it.error((if (view != null && view.context.isContextValid()) Glide.with(view) else null)?.load(error))
                is Drawable -> it.error(error)
                else -> it.error(error)
            }
            // Glide shows the fallback instead of the error when url itself is null.
            when (fallback) {
                is Int -> requestBuilder.fallback(fallback)
                is Drawable -> requestBuilder.fallback(fallback)
                else -> requestBuilder
            }
        }
}

/**
 * Builds the request through createRequest, then applies skipCache, configure, the thumbnail and
 * the listener in that order, and loads into this view. If createRequest returns null, nothing
 * happens and neither callback ever runs.
 */
fun android.widget.ImageView.loadImage(
    url: String?,
    placeHolder: Any? = null,
    error: Any? = null,
    fallback: Any? = null,
    configure: ((RequestBuilder<Drawable>) -> RequestBuilder<Drawable>)? = null,
    thumbnailSize: Float? = null, // 0.0 ~ 1.0
    skipCache: Boolean = false,
    onFailed: (() -> Unit)? = null,
    onSuccess: (() -> Unit)? = null,
) {
    // skipMemoryCache bypasses only the in-memory cache. The disk cache is still consulted.
    createRequest(this, url, placeHolder, error, fallback)
        ?.let { if (skipCache) it.skipMemoryCache(true) else it }
        ?.let {
            // configure runs after placeholder, error and skipCache, so it can change them. It
            // also runs before the thumbnail clone, so the thumbnail inherits its changes.
            configure?.invoke(it) ?: it
        }?.let {
            when {
                // The thumbnail is a clone of the same request decoded at a fraction of the target
                // size. For example, 0.25 with a 400px target first decodes about 100px.
                thumbnailSize != null -> {
                    // The clone is taken before the listener is attached, so the thumbnail never
                    // triggers onFailed or onSuccess.
                    it.thumbnail(
                        it.clone().sizeMultiplier(thumbnailSize)
                    )
                }

                else -> it
            }
        }?.let {
            when {
                // listener() replaces any listener that configure set. It is therefore attached
                // only when a callback exists, so a configure listener survives when no callbacks
                // are given.
                onFailed != null || onSuccess != null -> {
                    it.listener(
                        object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean,
                            ): Boolean {
                                // Each caller callback runs inside
                                // CallbackGuard.logCallbackFailure with a label naming the call
                                // site.
                                onFailed?.let {
                                    CallbackGuard.logCallbackFailure("ImageView.loadImage.onLoadFailed") {
                                        it.invoke()
                                    }
                                }
                                // Returning false lets Glide go on to show the error or fallback
                                // drawable.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean,
                            ): Boolean {
                                // The callback runs before Glide sets the drawable on the view,
                                // because the view is updated only after this method returns
                                // false.
                                onSuccess?.let {
                                    CallbackGuard.logCallbackFailure("ImageView.loadImage.onResourceReady") {
                                        it.invoke()
                                    }
                                }
                                return false
                            }
                        }
                    )
                }

                else -> it
            }
        }?.into(this)
}

/**
 * Forwards to loadImage with no configure and with the memory cache in use.
 */
fun ImageView.loadImageSimple(
    url: String?,
    placeHolder: Any? = null,
    error: Any? = null,
    fallback: Any? = null,
    thumbnailSize: Float? = null,
    onFailed: (() -> Unit)? = null,
    onSuccess: (() -> Unit)? = null,
) {
    loadImage(
        url = url,
        placeHolder = placeHolder,
        error = error,
        fallback = fallback,
        thumbnailSize = thumbnailSize,
        onFailed = onFailed,
        onSuccess = onSuccess
    )
}

/**
 * Loads fullUrl into this view. When a distinct thumbUrl is given, it runs that image as a
 * separate thumbnail request. Each ready or failed event is logged with the time elapsed since the
 * call, along with the override size. Only the main request reports to onLoadFailed,
 * onResourceReady and onDrawableReady.
 */
fun ImageView.loadImageProgressive(
    fullUrl: String?,
    thumbUrl: String?,
    placeHolder: Any?,
    error: Any?,
    fallback: Any?,
    configure: ((RequestBuilder<Drawable>) -> RequestBuilder<Drawable>)?,
    skipCache: Boolean,
    overrideWidthPx: Int?,
    overrideHeightPx: Int?,
    onThumbnailReady: (() -> Unit)?,
    onLoadFailed: (() -> Unit)?,
    onResourceReady: (() -> Unit)?,
    onDrawableReady: ((Drawable) -> Unit)?,
) {
    // A blank thumbUrl, or one equal to fullUrl, gives no thumbnail, so the same image is not
    // fetched twice.
    val validThumb = thumbUrl?.takeIf { it.isNotBlank() && it != fullUrl }
    // Captured once, so all four logged events measure elapsed time from the same start.
    val startTimeMs = SystemClock.elapsedRealtime()
    // Missing sizes print as -1, e.g. width 300 with no height gives "300x-1".
    val overrideSize = "${overrideWidthPx ?: -1}x${overrideHeightPx ?: -1}"
    // skipCache and configure apply only to this main request, not to the thumbnail request built
    // below.
    createRequest(this, fullUrl, placeHolder, error, fallback)
        ?.let { if (skipCache) it.skipMemoryCache(true) else it }
        ?.let { configure?.invoke(it) ?: it }
        ?.let { req ->
            if (overrideWidthPx != null && overrideWidthPx > 0 &&
                overrideHeightPx != null && overrideHeightPx > 0
            ) {
                // override is applied only when both sizes are positive. For example, 300 by 0
                // keeps Glide's own target sizing.
                req.override(overrideWidthPx, overrideHeightPx)
            } else {
                req
            }
        }
        ?.let { req ->
            if (validThumb != null) {
                // The thumbnail is a fresh request on validThumb. It shares only the override size
                // with the main request, with none of its placeholder, error, cache or configure
                // settings.
                val thumbRequest = (if (!context.isContextValid()) null else Glide.with(this))
                    ?.load(validThumb)
                    ?.let { thumbnailRequest ->
                        if (overrideWidthPx != null && overrideWidthPx > 0 &&
                            overrideHeightPx != null && overrideHeightPx > 0
                        ) {
                            thumbnailRequest.override(overrideWidthPx, overrideHeightPx)
                        } else {
                            thumbnailRequest
                        }
                    }
                    ?.listener(
                        object : RequestListener<Drawable> {
                            // Fires when the thumbnail drawable is ready, before it is shown.
                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean,
                            ): Boolean {
                                // Report load timing to the registered loggers
                                if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                                    // The thumbnail URL is logged in the fullUrl field.
                                    val message = "event=progressive_thumbnail_ready elapsedMs=" +
                                        "${SystemClock.elapsedRealtime() - startTimeMs} dataSource=$dataSource" +
                                        " override=$overrideSize fullUrl=$validThumb"
                                    for (logger in LogRegistry.loggers) {
                                        logger.d("ImageLoad", message, null)
                                    }
                                }
                                // onThumbnailReady is the only caller callback tied to the
                                // thumbnail request.
                                onThumbnailReady?.let {
                                    CallbackGuard.logCallbackFailure("ImageView.loadImageProgressive.onThumbnailReady") {
                                        it.invoke()
                                    }
                                }
                                // Returning false lets Glide display the thumbnail while the main
                                // image loads.
                                return false
                            }

                            // A thumbnail failure is only logged and does not reach onLoadFailed.
                            // The main request carries on.
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean,
                            ): Boolean {
                                if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                                    val elapsedMs = SystemClock.elapsedRealtime() - startTimeMs
                                    // errorName records only that a GlideException occurred.
                                    // rootCause gives the simple class name of the first root
                                    // cause, or "-" when there is none.
                                    val errorName = if (e != null) GlideException::class.java.simpleName else "-"
                                    val rootCause = e?.rootCauses?.firstOrNull()?.javaClass?.simpleName ?: "-"
                                    val message = "event=progressive_thumbnail_failed elapsedMs=$elapsedMs" +
                                        " override=$overrideSize fullUrl=$validThumb error=$errorName rootCause=$rootCause"
                                    for (logger in LogRegistry.loggers) {
                                        logger.d("ImageLoad", message, null)
                                    }
                                }
                                return false
                            }
                        }
                    )
                // If the thumbnail request could not be built because the context was invalid, the
                // main request proceeds without one.
                if (thumbRequest != null) req.thumbnail(thumbRequest) else req
            } else {
                req
            }
        }
        ?.let { req ->
            if (onLoadFailed != null || onResourceReady != null || onDrawableReady != null) {
                // Attached last, after the thumbnail, so it observes only the main request. It
                // also replaces any listener that configure set.
                req.listener(
                    object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean,
                        ): Boolean {
                            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                                val elapsedMs = SystemClock.elapsedRealtime() - startTimeMs
                                val errorName = if (e != null) GlideException::class.java.simpleName else "-"
                                val rootCause = e?.rootCauses?.firstOrNull()?.javaClass?.simpleName ?: "-"
                                val message = "event=progressive_original_failed elapsedMs=$elapsedMs" +
                                    " override=$overrideSize fullUrl=$fullUrl error=$errorName rootCause=$rootCause"
                                for (logger in LogRegistry.loggers) {
                                    logger.d("ImageLoad", message, null)
                                }
                            }
                            // Runs after the failure is logged, so the log line appears even if
                            // the callback throws.
                            onLoadFailed?.let {
                                CallbackGuard.logCallbackFailure("ImageView.loadImageProgressive.onLoadFailed") {
                                    it.invoke()
                                }
                            }
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean,
                        ): Boolean {
                            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                                val message = "event=progressive_original_ready elapsedMs=" +
                                    "${SystemClock.elapsedRealtime() - startTimeMs} dataSource=$dataSource" +
                                    " override=$overrideSize fullUrl=$fullUrl"
                                for (logger in LogRegistry.loggers) {
                                    logger.d("ImageLoad", message, null)
                                }
                            }
                            // onResourceReady runs first, then onDrawableReady receives the same
                            // drawable instance, not a copy.
                            onResourceReady?.let {
                                CallbackGuard.logCallbackFailure("ImageView.loadImageProgressive.onResourceReady") {
                                    it.invoke()
                                }
                            }
                            onDrawableReady?.let {
                                CallbackGuard.logCallbackFailure("ImageView.loadImageProgressive.onDrawableReady") {
                                    it.invoke(resource)
                                }
                            }
                            // Returning false lets Glide set the full image on the view, replacing
                            // the thumbnail.
                            return false
                        }
                    }
                )
            } else {
                req
            }
        }?.into(this)
}

/**
 * Public entry to loadImageProgressive with defaults for every option and no configure step.
 */
fun android.widget.ImageView.loadProgressive(
    fullUrl: String?,
    thumbUrl: String?,
    placeHolder: Any? = null,
    error: Any? = null,
    fallback: Any? = null,
    skipCache: Boolean = false,
    overrideWidthPx: Int? = null,
    overrideHeightPx: Int? = null,
    onThumbnailReady: (() -> Unit)? = null,
    onLoadFailed: (() -> Unit)? = null,
    onResourceReady: (() -> Unit)? = null,
    onDrawableReady: ((Drawable) -> Unit)? = null,
) {
    loadImageProgressive(
        fullUrl = fullUrl,
        thumbUrl = thumbUrl,
        placeHolder = placeHolder,
        error = error,
        fallback = fallback,
        configure = null,
        skipCache = skipCache,
        overrideWidthPx = overrideWidthPx,
        overrideHeightPx = overrideHeightPx,
        onThumbnailReady = onThumbnailReady,
        onLoadFailed = onLoadFailed,
        onResourceReady = onResourceReady,
        onDrawableReady = onDrawableReady
    )
}

/**
 * For an ImageView, cancels its Glide request while the context is valid. The drawable is then set
 * to null in every case. For a ViewGroup, it recurses depth-first through all children. Any other
 * view is left untouched.
 */
fun View.clearImages() {
    if (this is ImageView) {
        (if (!context.isContextValid()) null else Glide.with(this))?.clear(this)
        setImageDrawable(null)
        return
    }

    if (this is ViewGroup) {
        for (i in 0 until childCount) {
            // getChildAt can return null, so a null child is skipped rather than stopping the
            // loop.
            val child = getChildAt(i) ?: continue
            child.clearImages()
        }
    }
}

/**
 * Returns a drawable for the caller to keep. A live bitmap is copied into a new immutable bitmap
 * with the same bounds and alpha. A recycled or missing bitmap, or a failed copy, falls back to
 * mutate().
 */
fun Drawable.copyDrawable(resources: Resources): Drawable {
    if (this is BitmapDrawable) {
        val bitmap = this.bitmap
        if (bitmap != null && !bitmap.isRecycled) {
            return runCatching {
                // A null config becomes ARGB_8888, and HARDWARE is also swapped for ARGB_8888, so
                // the copy is always a software bitmap.
                val bitmapConfig = (bitmap.config ?: Bitmap.Config.ARGB_8888)
                    .takeUnless { it == Bitmap.Config.HARDWARE }
                    ?: Bitmap.Config.ARGB_8888
                BitmapDrawable(
                    resources,
                    bitmap.copy(bitmapConfig, false)
                ).apply {
                    bounds = this@copyDrawable.bounds
                    alpha = this@copyDrawable.alpha
                }
            }.getOrElse {
                // runCatching catches any Throwable from the copy. The fallback is a new drawable
                // from the shared constant state, mutated, or this drawable mutated when there is
                // no constant state.
                constantState?.newDrawable(resources)?.mutate() ?: mutate()
            }
        }
        // For a BitmapDrawable, mutate() returns the same instance, so the caller gets this
        // drawable rather than a copy.
        return mutate()
    }

    // For other drawable types, a new instance is made from the constant state when one exists.
    // mutate() then gives it its own state.
    return constantState?.newDrawable(resources)?.mutate() ?: mutate()
}

// ============================================================================
// CircleCrop helpers
// ============================================================================

/**
 * Loads an image with [CircleCrop] transformation.
 * Shows [placeholderRes] directly when [url] is null or empty.
 */
fun ImageView.loadCircleImage(url: String?, placeholderRes: Int) {
    // A null or empty url sets the placeholder directly without starting a Glide request.
    if (url.isNullOrEmpty()) {
        setImageResource(placeholderRes)
        return
    }
    // The placeholder resource also serves as the error drawable. No fallback is set.
    val glideUrl = GlideUrl(url)
    val ctx = context
    (if (!ctx.isContextValid()) null else Glide.with(this))
        ?.load(glideUrl)
        ?.placeholder(placeholderRes)
        ?.error(placeholderRes)
        ?.apply(RequestOptions.bitmapTransform(CircleCrop()))
        ?.into(this)
}

/**
 * Loads [url] into a target of the given size and delivers a copy of the
 * drawable to [onDrawableReady].
 */
fun View.loadDrawable(
    url: String?,
    placeholderRes: Int,
    widthPx: Int,
    heightPx: Int,
    onFailed: (() -> Unit)?,
    onDrawableReady: (Drawable) -> Unit,
) {
    // placeholderRes serves as both error and fallback, and no placeholder is set. The result goes
    // to a SizedTarget built with widthPx and heightPx rather than to a view.
    createRequest(
        view = this,
        url = url,
        error = placeholderRes,
        fallback = placeholderRes,
    )?.into(object : SizedTarget<Drawable>(widthPx, heightPx) {
            // Delivers a copy made by copyDrawable, not the drawable Glide loaded.
            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                CallbackGuard.logCallbackFailure("View.loadDrawable.onDrawableReady") {
                    onDrawableReady(resource.copyDrawable(resources))
                }
            }

            // When onFailed is given, it runs alone and the error drawable is never delivered.
            // Otherwise the error or fallback drawable is copied and passed to onDrawableReady.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                onFailed?.let {
                    CallbackGuard.logCallbackFailure("View.loadDrawable.onLoadFailed") {
                        it.invoke()
                    }
                    return
                }

                errorDrawable?.let {
                    CallbackGuard.logCallbackFailure("View.loadDrawable.onDrawableReadyFallback") {
                        onDrawableReady(it.copyDrawable(resources))
                    }
                }
            }
        })
}

/**
 * Like [loadDrawable], but also reports whether the delivered drawable is
 * the fallback drawable (`true`) or the loaded one (`false`).
 */
fun View.loadDrawableOrFallback(
    url: String?,
    placeholderRes: Int,
    widthPx: Int,
    heightPx: Int,
    onDrawableReady: (Drawable, Boolean) -> Unit,
) {
    // Same request as loadDrawable without an onFailed path. Every failure ends in onDrawableReady
    // with true.
    createRequest(
        view = this,
        url = url,
        error = placeholderRes,
        fallback = placeholderRes,
    )?.into(object : SizedTarget<Drawable>(widthPx, heightPx) {
            // Passes false because this drawable came from url itself.
            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                CallbackGuard.logCallbackFailure("View.loadDrawableOrFallback.onDrawableReady") {
                    onDrawableReady(resource.copyDrawable(resources), false)
                }
            }

            // Covers both a failed load and a null url. Both deliver placeholderRes, so true does
            // not tell them apart. If errorDrawable is null, no callback runs.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                errorDrawable?.let {
                    CallbackGuard.logCallbackFailure("View.loadDrawableOrFallback.onDrawableReadyFallback") {
                        onDrawableReady(it.copyDrawable(resources), true)
                    }
                }
            }
        })
}

// ============================================================================
// FitCenter + RoundedCorners helpers
// ============================================================================

/**
 * Loads an image with `fitCenter()` followed by [CenterCrop] + [RoundedCorners].
 *
 * When both minimum dimensions are positive they are applied via `.override()`.
 */
fun ImageView.loadRounded(
    url: String?,
    radius: Float,
    minWidth: Float = 0f,
    minHeight: Float = 0f,
    placeholderRes: Int = 0,
    errorRes: Int = 0,
) {
    // A null or empty url shows placeholderRes directly with no Glide request.
    if (url.isNullOrEmpty()) {
        setImageResource(placeholderRes)
        return
    }

    val ctx = context
    // The request is tied to the context through Glide.with(ctx), not to this view.
    val glideRequest = (if (ctx != null && ctx.isContextValid()) Glide.with(ctx) else null)
        ?.load(url)
        ?.placeholder(placeholderRes)
        ?.error(errorRes)
    // Both minimums must be positive, and they are converted from dp, e.g. 48dp at density 3 gives
    // 48 × 3 + 0.5 = 144.5, which becomes 144px.
    if (minWidth > 0f && minHeight > 0f && glideRequest != null) {
        // override() updates the request in place
        glideRequest.override(dpToPx(context, minWidth), dpToPx(context, minHeight))
    }
    // CenterCrop is listed before RoundedCorners, so corners are rounded on the cropped bitmap.
    // The radius is in dp, e.g. 8dp at density 2 gives 16px.
    glideRequest
        ?.fitCenter()
        ?.transform(CenterCrop(), RoundedCorners(dpToPx(context, radius)))
        ?.into(this)
}

/** The same load as [loadRounded] under the names the source rows call it with; sizes and corner in dp. */
fun ImageView.loadRounded(data: String?, cornerDp: Float, widthDp: Float, heightDp: Float, placeholder: Int) =
    loadRounded(url = data, radius = cornerDp, minWidth = widthDp, minHeight = heightDp, placeholderRes = placeholder)

/**
 * Clears Glide loads and drawables in the whole subtree while the children are still attached,
 * then removes them.
 */
fun ViewGroup.removeAllViewsClearing() {
    clearImages()
    removeAllViews()
}

/**
 * Clears only the subtree of the child at index before removing it.
 */
fun ViewGroup.removeViewAtClearing(index: Int) {
    getChildAt(index)?.clearImages()
    removeViewAt(index)
}

/** Loads [url] into [view], showing [placeholderRes] while it loads, [failRes] on failure and [emptyRes] for no url. */
fun loadImage(view: android.widget.ImageView, url: String?, placeholderRes: Int, failRes: Int, emptyRes: Int) {
    // emptyRes becomes the fallback, which is shown when url is null. failRes becomes the error
    // drawable, and placeholderRes is an Int resource id.
    view.loadImage(url = url, placeHolder = placeholderRes, error = failRes, fallback = emptyRes)
}
