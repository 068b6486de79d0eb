/*
 * Sizes itself to the largest box with the video's aspect ratio inside the space its parent
 * offers, and lays out its children within that box. It stays 0×0 until a positive ratio is set,
 * and it passes touches through to whatever lies beneath.
 */
package com.altavik.shared.preview.internal.video

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import kotlin.math.min
import kotlin.math.roundToInt

class VideoAspectOverlayFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var aspectRatio: Float = 0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val availableWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val availableHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        // Only the offered sizes are read and the spec modes are ignored, so a missing ratio or a
        // zero size collapses the layout.
        if (aspectRatio <= 0f || availableWidth <= 0 || availableHeight <= 0) {
            setMeasuredDimension(0, 0)
            return
        }

        // Largest box with the video's aspect ratio that fits the available space.
        val targetHeight = min(availableWidth / aspectRatio, availableHeight.toFloat())
        // Children are measured against exact specs for the fitted box. For example, 1080×1920
        // offered at ratio 16/9 gives a height of min(607.5, 1920) = 607.5, so the box is
        // 1080×608. coerceAtLeast(1) keeps tiny results from rounding to 0.
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(
                (aspectRatio * targetHeight).roundToInt().coerceAtLeast(1),
                View.MeasureSpec.EXACTLY,
            ),
            View.MeasureSpec.makeMeasureSpec(targetHeight.roundToInt().coerceAtLeast(1), View.MeasureSpec.EXACTLY),
        )
    }

    // The overlay never handles touches itself.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean = false

    fun setVideoAspectRatio(aspectRatio: Float) {
        // Non-positive ratios are ignored and the previous ratio is kept; an unchanged ratio skips
        // a needless layout pass.
        if (aspectRatio <= 0f || this.aspectRatio == aspectRatio) return
        this.aspectRatio = aspectRatio
        requestLayout()
    }
}
