package app.target

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget

/**
 * A Glide target of a given size (or the original size) that holds nothing once cleared, so
 * onLoadCleared has nothing to release.
 */
abstract class SizedTarget<T : Any> : CustomTarget<T> {
    constructor() : super()

    constructor(width: Int, height: Int) : super(width, height)

    override fun onLoadCleared(placeholder: Drawable?) = Unit
}
