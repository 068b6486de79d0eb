/*
 * A FrameLayout that caps its measured height at maxHeightPx while still measuring its content at
 * full height. A change to maxHeightPx requests a new layout. A value of 0 or less disables the
 * cap.
 */
package com.altavik.feature.project_detail.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

internal class ProjectDetailMaxHeightFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    var maxHeightPx: Int = 0
        set(value) {
            if (field == value) {
                return
            }
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (maxHeightPx <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // Measure content without a height limit, then clamp to the max height and the parent's limit.
        val unconstrainedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        // Children may end up measured taller than the final height.
        super.onMeasure(widthMeasureSpec, unconstrainedHeightMeasureSpec)

        val requestedHeight = MeasureSpec.getSize(heightMeasureSpec)
        // An UNSPECIFIED spec imposes no limit. AT_MOST and EXACTLY both act only as ceilings.
        val heightLimit = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            Int.MAX_VALUE
        } else {
            requestedHeight
        }
        // For example, content of 900 with maxHeightPx 600 and a parent AT_MOST 500 gives 500.
        // Under UNSPECIFIED it gives 600.
        val finalHeight = measuredHeight.coerceAtMost(maxHeightPx).coerceAtMost(heightLimit)
        setMeasuredDimension(measuredWidth, finalHeight)
    }
}
