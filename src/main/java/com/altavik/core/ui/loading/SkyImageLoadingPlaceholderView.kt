/*
 * Builds a loading placeholder entirely in code: a vertical, centered `LinearLayout` of fixed
 * height sits in the middle of the frame and holds a small indeterminate `ProgressBar` above a
 * one-line label. The view neither consumes taps nor takes focus. A default background drawable is
 * applied only when `hasBackground` finds no `android:background` in the XML attributes or the
 * default style. `setIndicatorAndTextColor` later recolors the indicator and the label together,
 * replacing the tint and color set during construction.
 */
package com.altavik.core.ui.loading

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import app.common.ids.ResourceIds
import theme.ColorRes
import app.chat.input.DimenRes

/**
 * A placeholder view shown while an image is being loaded: a small indeterminate
 * progress indicator above a one-line label, both centered.
 *
 * A default background is set unless one is given through the attributes.
 */
class SkyImageLoadingPlaceholderView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: android.util.AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Sets the color of the loading indicator and of the label text.
     *
     * @param color The color to apply.
     */
    fun setIndicatorAndTextColor(color: Int) {
        // Replaces the tint list from `init` with a single color for every state.
        indicator.indeterminateTintList = android.content.res.ColorStateList.valueOf(color)
        label.setTextColor(color)
    }

    private val indicator: android.widget.ProgressBar
    private val label: AppCompatTextView

    init {
        isClickable = false
        isFocusable = false

        // For example, a layout that sets `android:background` keeps its own drawable, and the
        // default is skipped.
        if (!hasBackground(attrs, defStyleAttr)) {
            background = ContextCompat.getDrawable(context, ColorRes.g)
        }

        val res = context.resources
        val contentLinearLayout = android.widget.LinearLayout(context)
        contentLinearLayout.orientation = android.widget.LinearLayout.VERTICAL
        contentLinearLayout.gravity = Gravity.CENTER
        // The minimum width keeps the column from narrowing below this size when the label is
        // short.
        contentLinearLayout.minimumWidth = res.getDimensionPixelSize(DimenRes.w)
        addView(
            contentLinearLayout, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                res.getDimensionPixelSize(DimenRes.r),
                Gravity.CENTER
            )
        )

        // Uses the platform small progress style through the default-style attribute argument.
        indicator = android.widget.ProgressBar(
            context,
            null,
            android.R.attr.progressBarStyleSmall
        )
        indicator.isIndeterminate = true
        indicator.indeterminateTintList =
            ContextCompat.getColorStateList(context, ColorRes.Q0)
        // Hidden from accessibility services; the label carries the spoken text.
        indicator.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

        val indicatorSize = res.getDimensionPixelSize(DimenRes.t)
        contentLinearLayout.addView(
            indicator,
            android.widget.LinearLayout.LayoutParams(indicatorSize, indicatorSize)
        )

        label = AppCompatTextView(context)
        label.setText(ResourceIds.Ea)
        label.setTextColor(ContextCompat.getColor(context, ColorRes.S0))
        // PX is used because `getDimension` already returns pixels, whereas SP would scale the
        // value a second time.
        label.setTextSize(
            android.util.TypedValue.COMPLEX_UNIT_PX,
            res.getDimension(DimenRes.v)
        )
        TextViewCompat.setLineHeight(label, res.getDimensionPixelSize(DimenRes.u))
        label.includeFontPadding = false
        label.maxLines = 1
        // Long text is cut to one line ending in an ellipsis.
        label.ellipsize = android.text.TextUtils.TruncateAt.END
        label.gravity = Gravity.CENTER

        val labelParams = android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
        )
        labelParams.topMargin = res.getDimensionPixelSize(DimenRes.s)
        contentLinearLayout.addView(label, labelParams)
    }

    companion object {
        /**
         * A single attribute, so `hasValue(0)` refers to `android:background`.
         */
        private val BACKGROUND_ATTRS = intArrayOf(android.R.attr.background)
    }

    fun hasBackground(
        attrs: android.util.AttributeSet?,
        defStyleAttr: Int
    ): Boolean {
        if (attrs == null) {
            // With null attrs the result is false even if `defStyleAttr` names a style with a
            // background, so the default background is applied.
            return false
        }
        val a = context.obtainStyledAttributes(attrs, BACKGROUND_ATTRS, defStyleAttr, 0)
        try {
            return a.hasValue(0)
        } finally {
            // Recycled in `finally` so the typed array is released even though the return happens
            // inside `try`.
            a.recycle()
        }
    }
}
