/*
 * Provides PhotoView extensions for Glide: fixed zoom scales, a plain load, and a progressive
 * load. The progressive load chains a thumbnail request and an optional fallback request onto a
 * primary high-quality request. User callbacks run through CallbackGuard.logCallbackFailure with
 * labelled tags. Each listener returns false, so Glide still sets the drawable or error image on
 * the view itself. No request is started while context.isContextValid() is false.
 */
package app.photo

import android.graphics.drawable.Drawable
import app.landemex.isContextValid
import app.imageload.CallbackGuard
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import io.getstream.photoview.PhotoView

/**
 * The scales are kept in ascending order from minimum to medium to maximum.
 */
fun PhotoView.applyDefaultScales() {
    minimumScale = 1.0f
    mediumScale = 1.75f
    maximumScale = 3.0f
}

/**
 * A zero placeholderRes or errorRes means no drawable is set for that state.
 */
fun PhotoView.loadImage(
    url: String?,
    placeholderRes: Int = 0,
    errorRes: Int = 0
) {
    if (context.isContextValid()) {
        Glide.with(this)
            .load(url)
            .apply { if (placeholderRes != 0) placeholder(placeholderRes) }
            .apply { if (errorRes != 0) error(errorRes) }
            .into(this)
    }
}

/**
 * The thumbnail shows while the high-quality image loads. If the primary load fails and a usable
 * errorUrl exists, that URL is loaded instead. onSuccess fires for whichever of the primary or
 * fallback loads succeeds, and onError fires once when the final attempt fails.
 */
fun PhotoView.loadWithGlideProgressive(
    highQualityUrl: String?,
    thumbnailUrl: String?,
    errorUrl: String? = null,
    placeholderRes: Int = 0,
    errorRes: Int = 0,
    widthPx: Int? = null,
    heightPx: Int? = null,
    onThumbnailReady: () -> Unit = {},
    onSuccess: () -> Unit = {},
    onError: () -> Unit = {},
    onDrawableReady: (Drawable) -> Unit = {}
) {
    // For example, widthPx 800 and heightPx 600 request an 800x600 decode, while a null or
    // non-positive value in either leaves Glide's own target sizing.
    fun applyOverrideSize(builder: RequestBuilder<Drawable>): RequestBuilder<Drawable> {
        return if (
            widthPx != null &&
            widthPx > 0 &&
            heightPx != null &&
            heightPx > 0
        ) {
            builder.override(widthPx, heightPx)
        } else {
            builder
        }
    }

    // On success, onLoaded runs before onDrawableReady, and each callback runs in its own guarded
    // call.
    fun listenerFor(
        onLoaded: () -> Unit,
        onFailed: () -> Unit
    ): RequestListener<Drawable> = object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            CallbackGuard.logCallbackFailure(
                "PhotoView.loadWithGlideProgressive.onError",
                onFailed
            )
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            CallbackGuard.logCallbackFailure(
                "PhotoView.loadWithGlideProgressive.onSuccess",
                onLoaded
            )
            CallbackGuard.logCallbackFailure(
                "PhotoView.loadWithGlideProgressive.onDrawableReady"
            ) { onDrawableReady(resource) }
            return false
        }
    }

    // A blank URL, or one equal to highQualityUrl, is dropped, so the same image is not requested
    // twice. For example, a thumbnailUrl equal to highQualityUrl yields null and no thumbnail
    // request.
    val normalizedThumbnailUrl = thumbnailUrl
        ?.takeIf { it.isNotBlank() && it != highQualityUrl }
    val normalizedErrorUrl = errorUrl
        ?.takeIf { it.isNotBlank() && it != highQualityUrl }

    // The fallback gets errorRes and the same override size but no placeholder. Its listener
    // reports onSuccess if it loads and onError if it also fails.
    val fallbackRequest = if (normalizedErrorUrl != null && context.isContextValid()) {
        val builder = Glide.with(this)
            .load(normalizedErrorUrl)
            .apply { if (errorRes != 0) error(errorRes) }
        applyOverrideSize(builder).listener(
            listenerFor(onSuccess) { onError() }
        )
    } else {
        null
    }

    if (context.isContextValid()) {
        val primaryBuilder = Glide.with(this)
            .load(highQualityUrl)
            .apply { if (placeholderRes != 0) placeholder(placeholderRes) }
            .apply { if (errorRes != 0) error(errorRes) }
        // This is a var because the thumbnail and fallback are chained onto it conditionally
        // below.
        var primaryRequest: RequestBuilder<Drawable> = applyOverrideSize(primaryBuilder)

        val thumbnailRequest = normalizedThumbnailUrl?.let { url ->
            if (context.isContextValid()) {
                applyOverrideSize(
                    Glide.with(this)
                        .load(url)
                ).listener(
                    object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            CallbackGuard.logCallbackFailure(
                                "PhotoView.loadWithGlideProgressive.onThumbnailReady",
                                onThumbnailReady
                            )
                            return false
                        }
                    }
                )
            } else {
                null
            }
        }
        if (thumbnailRequest != null) {
            // A thumbnail failure is silent, and its listener only reports onThumbnailReady.
            primaryRequest = primaryRequest.thumbnail(thumbnailRequest)
        }
        if (fallbackRequest != null) {
            // Glide starts fallbackRequest only after the primary load fails.
            primaryRequest = primaryRequest.error(fallbackRequest)
        }

        primaryRequest.listener(
            listenerFor(onSuccess) {
                // With a fallback present, onError is left to the fallback's listener, so a
                // primary failure followed by a fallback failure reports onError only once.
                if (fallbackRequest == null) {
                    onError()
                }
            }
        ).into(this)
    }
}
