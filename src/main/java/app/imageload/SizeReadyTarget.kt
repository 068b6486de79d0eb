/*
 * A Glide CustomTarget that never displays its bitmap; it only passes the decoded bitmap's width
 * and height to the callback. onLoadCleared does nothing because no view holds the bitmap.
 */
package app.imageload

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Size
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class SizeReadyTarget(
    private val onSizeReady: (Size) -> Unit
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        onSizeReady(Size(resource.width, resource.height))
    }

    override fun onLoadCleared(placeholder: Drawable?) = Unit
}
