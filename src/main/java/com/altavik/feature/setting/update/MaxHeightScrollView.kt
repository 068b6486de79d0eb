/*
 * Caps a ScrollView's measured height at a pixel limit by rewriting the height spec before the
 * normal measure pass; a limit of zero or less leaves measuring unchanged.
 */
package com.altavik.feature.setting.update

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

internal class MaxHeightScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): ScrollView(context, attrs, defStyleAttr) {

    var maxHeightPx = 0
        set(value) {
            // Skipping equal values avoids a needless layout pass.
            if(field == value) {
                return
            }
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if(maxHeightPx <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        val size = MeasureSpec.getSize(heightMeasureSpec)
        // Example: with a limit of 400, an EXACTLY 600 spec becomes AT_MOST 400, and an
        // UNSPECIFIED spec also becomes AT_MOST 400.
        val cap = if(mode == MeasureSpec.UNSPECIFIED) maxHeightPx else minOf(maxHeightPx, size)
        val capped = MeasureSpec.makeMeasureSpec(cap, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, capped)
    }
}
