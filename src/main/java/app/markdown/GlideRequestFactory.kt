package app.markdown

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.Target
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.glide.GlideImagesPlugin

/**
 * Factory for creating Glide-based ImageLoader instances.
 *
 * Wraps Glide's request builder in the ImageLoader abstraction.
 */
object GlideRequestFactory {
    /**
     * Creates a new ImageLoader that delegates to Glide for image loading.
     *
     * The loader uses the request manager returned by the provided function and falls back
     * to a general Glide.with(context) if the request manager is unavailable.
     *
     * @param context Context used for Glide when no RequestManager is available
     * @param requestManagerProvider Function that provides the RequestManager
     * @return A configured ImageLoader with Glide callbacks
     */
    fun createSource(context: Context, requestManagerProvider: () -> RequestManager?): GlideImagesPlugin {
        // The provider itself is stored, not its result, so every load and clear asks it again for
        // the current RequestManager.
        val callbacks = GlideRequestCallbacks(requestManagerProvider, context)
        return GlideImagesPlugin.create(callbacks)
    }

    /**
     * Implementation of ImageLoader callbacks that bridge to Glide's RequestManager.
     *
     * @param requestManagerProvider Provides the RequestManager for loading and clearing requests
     * @param context Fallback context for Glide if RequestManager is unavailable
     */
    private class GlideRequestCallbacks(
        private val requestManagerProvider: () -> RequestManager?,
        private val context: Context
    ) : GlideImagesPlugin.GlideStore {
        /**
         * Loads an image drawable using Glide.
         *
         * @param drawable The AsyncDrawable whose model is loaded
         * @return A RequestBuilder configured to load the image into a Drawable target
         */
        override fun load(drawable: AsyncDrawable): RequestBuilder<Drawable> {
            // A null from the provider falls back to Glide.with(context). clearTarget uses the
            // same fallback, so a request is cleared through the same kind of manager that loaded
            // it.
            return (requestManagerProvider()
                ?: Glide.with(context))
                .load(drawable.destination)
        }

        /**
         * Clears a Glide request for the specified target.
         *
         * @param target The Glide target to clear
         */
        override fun cancel(target: Target<*>) {
            (requestManagerProvider() ?: Glide.with(context)).clear(target)
        }
    }
}
