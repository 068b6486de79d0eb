package com.altavik.feature.project_detail.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The user message bubble. It wraps its content up to [MAX_WIDTH_FRACTION] of the width its parent
 * offers; with [forceMaxWidth] it takes all of that width.
 */
class ProjectDetailUserBubbleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Layout is requested only when the value actually changes. */
    var forceMaxWidth: Boolean = false
        set(value) {
            if (field == value) {
                return
            }
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // An UNSPECIFIED width carries no limit to take a fraction of.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val maxWidth = (MeasureSpec.getSize(widthMeasureSpec) * MAX_WIDTH_FRACTION).toInt()
        val mode = if (forceMaxWidth) MeasureSpec.EXACTLY else MeasureSpec.AT_MOST
        super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, mode), heightMeasureSpec)
    }

    private companion object {
        const val MAX_WIDTH_FRACTION = 0.8f
    }
}
