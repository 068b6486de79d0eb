package com.altavik.feature.project_detail.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A scroll view of the project detail screens that grows with its content up to maxHeight
 * pixels and scrolls beyond it; 0 means no limit.
 */
class ProjectDetailMaxHeightScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ScrollView(context, attrs) {

    var maxHeight: Int = 0
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val limited = if (maxHeight > 0) {
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, limited)
    }
}
