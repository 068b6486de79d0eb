/*
 * Image view that measures itself to the largest box with the video's aspect ratio inside the
 * offered space, and crops its drawable to fill that box. It measures 0×0 until
 * setVideoAspectRatio supplies a positive ratio.
 */
package com.altavik.shared.preview.internal.video

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.min
import kotlin.math.roundToInt

class VideoThumbnailImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var aspectRatio: Float = 0f

    init {
        // The image is scaled to cover the whole box, and its edges are cut off when the
        // thumbnail's ratio differs from the video's.
        scaleType = ScaleType.CENTER_CROP
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Each new drawable triggers a fresh measure and layout pass.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val availableWidth = MeasureSpec.getSize(widthMeasureSpec)
        val availableHeight = MeasureSpec.getSize(heightMeasureSpec)
        // A missing ratio or a zero offered size, read without regard to spec mode, gives a 0×0
        // view.
        if (aspectRatio <= 0f || availableWidth <= 0 || availableHeight <= 0) {
            setMeasuredDimension(0, 0)
            return
        }

        // Largest box with the video's aspect ratio that fits the available space.
        val targetHeight = min(availableWidth / aspectRatio, availableHeight.toFloat())

        // The size is set directly without calling super, so the drawable's own size never affects
        // it. For example, 400×400 at ratio 0.5 gives a height of min(800, 400) = 400 and a width
        // of 200.
        setMeasuredDimension(
            (aspectRatio * targetHeight).roundToInt().coerceAtLeast(1),
            targetHeight.roundToInt().coerceAtLeast(1),
        )
    }

    fun setVideoAspectRatio(aspectRatio: Float) {
        // Non-positive and unchanged ratios are ignored, so no layout pass is requested.
        if (aspectRatio <= 0f || this.aspectRatio == aspectRatio) return
        this.aspectRatio = aspectRatio
        requestLayout()
    }
}
