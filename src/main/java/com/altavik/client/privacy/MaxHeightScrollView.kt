/*
 * A ScrollView whose height can be capped. When maxHeightPx is positive, measuring swaps the
 * parent's height spec for an AT_MOST spec that is no larger than the cap. Otherwise measuring is
 * left unchanged.
 */
package com.altavik.client.privacy

import android.content.Context
import android.util.AttributeSet
import android.view.View.MeasureSpec
import android.widget.ScrollView
import kotlin.math.min

internal class MaxHeightScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ScrollView(context, attrs, defStyleAttr) {
    /**
     * Zero or a negative value means no cap. Setting a different value requests a new layout, and
     * setting the same value does nothing.
     */
    var maxHeightPx = 0
        set(value) {
            if (field == value) return
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (maxHeightPx <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // UNSPECIFIED carries no parent limit, so the cap alone applies. For example, a cap of 400
        // with a parent AT_MOST of 300 gives 300.
        val constrainedHeight = if (heightMode == MeasureSpec.UNSPECIFIED) {
            maxHeightPx
        } else {
            min(maxHeightPx, heightSize)
        }
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(constrainedHeight, MeasureSpec.AT_MOST),
        )
    }
}
