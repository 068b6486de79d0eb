/*
 * Shows a reference's icon, preferring a cached remote image, then a tinted bundled fallback, then
 * a remote load. The URL it loads is the same value the cache uses as its key, so a loaded image
 * is stored where later lookups read. Remote results flagged as fallback are tinted like bundled
 * icons and are not cached. Real images are mutated and cached before they are handed to the
 * callback.
 */
package app.chat.input

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.imageload.loadDrawableOrFallback

internal object ReferenceImageLoader {

    /**
     * Returns null when a URL exists but nothing is cached, which leaves the remote load to the
     * caller. Only references without a URL get the bundled fallback here.
     */
    fun resolveDrawable(
        context: Context,
        reference: InputReference,
        resources: Resources,
    ): Drawable? {
        val cachedDrawable = ReferenceDrawableCache.getDrawable(context, reference, resources)
        if (cachedDrawable != null) {
            return cachedDrawable
        }
        if (!getSourceUrl(context, reference).isNullOrBlank()) {
            return null
        }
        return getFallbackDrawable(context, reference)
    }

    fun showDrawable(
        imageView: ImageView,
        reference: InputReference,
        widthPx: Int,
        heightPx: Int,
    ) {
        val context = imageView.context
        ReferenceDrawableCache.getDrawable(context, reference, context.resources)?.let {
            applyToView(imageView, it)
            return
        }

        // Shows the tinted fallback as a placeholder until the remote image arrives. If that
        // drawable can't be built, the untinted resource is shown instead.
        getFallbackDrawable(context, reference)
            ?.let { applyToView(imageView, it) }
            ?: imageView.setImageResource(getFallbackResId(reference))

        // Runs after a fallback is shown too, and returns at once when there is no URL.
        loadRemote(
            ownerView = imageView,
            reference = reference,
            widthPx = widthPx,
            heightPx = heightPx,
        ) { drawable ->
            applyToView(imageView, drawable)
        }
    }

    fun loadRemote(
        ownerView: View,
        reference: InputReference,
        widthPx: Int,
        heightPx: Int,
        onLoaded: (Drawable) -> Unit,
    ) {
        val context = ownerView.context
        val sourceUrl = getSourceUrl(context, reference)
        if (sourceUrl.isNullOrBlank()) return

        // The placeholder is the same agent icon that serves as the fallback.
        ownerView.loadDrawableOrFallback(
            url = sourceUrl,
            placeholderRes = getFallbackResId(reference),
            widthPx = widthPx,
            heightPx = heightPx,
        ) { drawable, isFallback ->
            applyDrawable(
                context = context,
                reference = reference,
                onLoaded = onLoaded,
                drawable = drawable,
                isFallback = isFallback,
            )
        }
    }

    private fun applyDrawable(
        context: Context,
        reference: InputReference,
        onLoaded: (Drawable) -> Unit,
        drawable: Drawable,
        isFallback: Boolean,
    ) {
        val renderedDrawable = if (isFallback) {
            tintDrawable(context, reference, drawable)
        } else {
            drawable.mutate()
        }
        // Only real images are cached, so after a failed load the next showDrawable call tries the
        // remote load again instead of serving the fallback.
        if (!isFallback) {
            ReferenceDrawableCache.putDrawable(context, reference, renderedDrawable)
        }
        onLoaded.invoke(renderedDrawable)
    }

    fun applyToView(
        view: ImageView,
        drawable: Drawable,
    ) {
        view.setImageDrawable(drawable)
    }

    fun getSourceUrl(
        context: Context,
        reference: InputReference,
    ): String? {
        return ReferenceDrawableCache.resolveCacheKey(context, reference)
    }

    fun getFallbackDrawable(
        context: Context,
        reference: InputReference,
    ): Drawable? {
        val drawable = ContextCompat.getDrawable(context, getFallbackResId(reference)) ?: return null
        return tintDrawable(
            context = context,
            reference = reference,
            drawable = drawable,
        )
    }

    fun getFallbackResId(reference: InputReference): Int =
        AgentIconResolver.getIconResId(reference)

    fun getTintColor(reference: InputReference): Int? =
        AgentIconResolver.getIconColorResId(reference)

    /**
     * Mutates before tinting so that drawables sharing the constant state aren't recoloured. A
     * null tint colour leaves the drawable untinted.
     */
    private fun tintDrawable(
        context: Context,
        reference: InputReference,
        drawable: Drawable,
    ): Drawable {
        return drawable.mutate().apply {
            getTintColor(reference)?.let {
                val color = ContextCompat.getColor(context, it)
                setTintList(ColorStateList.valueOf(color))
            }
        }
    }
}
