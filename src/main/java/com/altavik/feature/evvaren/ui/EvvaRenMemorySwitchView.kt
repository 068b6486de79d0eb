/*
 * Draws a capsule-shaped on/off switch. The FrameLayout's own background is the track, tinted by
 * state, and a single child view is the thumb, placed at the start or end edge. A click toggles
 * the state through setChecked, which rebuilds both drawables and the thumb's layout params, then
 * notifies the listener. Calling setChecked directly refreshes the look but does not fire the
 * listener.
 */
package com.altavik.feature.evvaren.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import dimens.Dimens
import theme.ColorRes

internal class EvvaRenMemorySwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val indicatorView = View(context)
    private val indicatorMarginPx: Int = resources.getDimensionPixelSize(
        Dimens.thumbMargin
    )

    /**
     * Starts unchecked, and init draws the unchecked look before any caller can change it.
     */
    private var checked: Boolean = false

    /** Called on the main thread whenever the switch state changes via user interaction. */
    var onCheckedChangeListener: ((EvvaRenMemorySwitchView, Boolean) -> Unit)? = null

    init {
        isClickable = true
        isFocusable = true
        addView(indicatorView)
        // State flips before the listener runs, so the listener always receives the new value.
        setOnClickListener {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            setChecked(!checked)
            onCheckedChangeListener?.invoke(this, checked)
        }
        updateAppearance()
    }

    private fun updateAppearance() {
        background = createCapsuleBackground(
            colorRes = if (checked) ColorRes.trackChecked else ColorRes.trackUnchecked,
            radiusRes = Dimens.trackCornerRadius,
        )
        indicatorView.background = createCapsuleBackground(
            colorRes = ColorRes.thumb,
            radiusRes = Dimens.thumbCornerRadius,
        )
        val size = resources.getDimensionPixelSize(
            Dimens.thumbSize
        )
        val layoutParams = LayoutParams(
            size,
            size,
            Gravity.CENTER_VERTICAL or if (checked) Gravity.END else Gravity.START,
        ).apply {
            // Both margins are set so the same inset applies on whichever side the thumb sits.
            leftMargin = indicatorMarginPx
            rightMargin = indicatorMarginPx
        }
        indicatorView.layoutParams = layoutParams
    }

    private fun createCapsuleBackground(colorRes: Int, radiusRes: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(ContextCompat.getColor(context, colorRes))
            cornerRadius = resources.getDimension(radiusRes)
        }
    }

    /**
     * Sets the checked state and refreshes the visual appearance.
     */
    fun setChecked(checked: Boolean) {
        // Returning early on an unchanged value avoids rebuilding drawables and layout params.
        if (this.checked == checked) return
        this.checked = checked
        updateAppearance()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Dims the whole view, thumb included, while disabled.
        alpha = if (enabled) 1f else 0.45f
    }
}
