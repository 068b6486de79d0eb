package com.altavik.core.ui.loading

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import app.chat.input.DrawableRes

/**
 * An image view that plays an animated GIF loading indicator.
 *
 * A dark or light variant is selected automatically based on
 * the current night mode.
 */

class SkyLoadingView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: android.util.AttributeSet? = null,
    defStyleAttr: kotlin.Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Only the night bits of uiMode are compared; the other mode bits are masked out.
     */
    private val isDarkMode: Boolean
        get() = (context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The variant is chosen on every attach, so reattaching after a night mode change shows
        // the matching GIF.
        val res =
            if (isDarkMode) DrawableRes.a
            else DrawableRes.b
        // Glide.with(this) ties the request to this view's host lifecycle.
        Glide.with(this)
            .asGif()
            .load(res)
            .into(this)
    }
}
