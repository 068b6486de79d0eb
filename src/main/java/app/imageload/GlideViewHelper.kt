package app.imageload

import android.util.Size
import android.view.View
import app.landemex.isContextValid
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Helper to clear a Glide size-ready target based on the view context state.
 */
fun View.clearTarget(target: Any?) {
    // Only targets from loadBitmapSize are cleared; null or any other object is ignored.
    if (target is SizeReadyTarget) {
        var requestManager: RequestManager? = null
        // With an invalid context Glide.with is skipped and the request is left uncleared.
        if (context.isContextValid()) {
            requestManager = Glide.with(this)
        }
        requestManager?.clear(target)
    }
}

/**
 * Helper to load a bitmap into a custom target to get the intrinsic size.
 * Returns the [SizeReadyTarget] if the request was started, which can be cleared later.
 */
fun View.loadBitmapSize(url: String?, onSizeReady: (Size) -> Unit): Any? {
    if (url.isNullOrBlank()) return null
    val target = SizeReadyTarget(onSizeReady)
    val requestManager = if (context.isContextValid()) Glide.with(this) else null
    // Null when the URL is blank or the context is invalid; otherwise the target for clearTarget.
    return requestManager
        ?.asBitmap()
        ?.load(url)
        ?.let { request -> request.into(target) }
        ?.let { target }
}

/**
 * The view helpers above for callers that name them through this object.
 */
object GlideViewHelper {
    fun clearTarget(view: View, target: Any?) = view.clearTarget(target)

    fun loadBitmapSize(view: View, url: String?, onSizeReady: (Size) -> Unit): Any? =
        view.loadBitmapSize(url, onSizeReady)
}
