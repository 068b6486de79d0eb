/*
 * Draws a pill-shaped toggle: a rounded track and a circular thumb whose position and colors are
 * interpolated from one shared progress value, where 0 is off and 1 is on. setChecked updates the
 * logical checked flag at once, then either sets progress directly or hands off to animateTo.
 * animateTo runs a 200 ms animator whose updates write progress and invalidate, so onDraw repaints
 * each frame. Taps toggle only while a listener is set, and listener calls happen right away for
 * jumps but at animation end for animated changes.
 */
package com.altavik.core.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import theme.ColorRes

class SkillToggleSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val argbEvaluator = ArgbEvaluator()

    /**
     * Colors are resolved once, at construction.
     */
    private val trackOnColor = ContextCompat.getColor(context, ColorRes.toggleTrackOn)
    private val trackOffColor = ContextCompat.getColor(context, ColorRes.toggleTrackOff)
    private val thumbOnColor = ContextCompat.getColor(context, ColorRes.toggleThumbOn)
    private val thumbOffColor = ContextCompat.getColor(context, ColorRes.toggleThumbOff)
    /**
     * With the default 20 dp height, a 14 dp thumb plus a 3 dp margin on each side fills the
     * height exactly.
     */
    private val thumbSize = dpToPx(14f)
    private val thumbMargin = dpToPx(3f)
    private val defaultWidth = dpToPx(36f).toInt()
    private val defaultHeight = dpToPx(20f).toInt()

    private var listener: ((Boolean) -> Unit)? = null
    private var animator: ValueAnimator? = null

    /**
     * checked changes at once, while progress trails behind it during an animation.
     */
    private var checked: Boolean = false
    private var progress: Float = 0f

    init {
        setOnClickListener {
            if (listener != null) {
                setChecked(!checked, animate = true, notify = true)
            }
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize takes the parent's size when it is exact, the smaller of the two when it is
        // at most, and the 36 by 20 dp default when unspecified.
        val width = View.resolveSize(defaultWidth, widthMeasureSpec)
        val height = View.resolveSize(defaultHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    public override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val cornerRadius = h / 2f

        // ArgbEvaluator returns Any, so the blended color has to be cast to Int.
        trackPaint.color = argbEvaluator.evaluate(progress, trackOffColor, trackOnColor) as Int
        canvas.drawRoundRect(0f, 0f, w, h, cornerRadius, cornerRadius, trackPaint)

        // The thumb slides from the left margin to the right margin as progress goes from 0 to 1
        val thumbX = thumbMargin + thumbSize / 2 + (w - thumbSize - thumbMargin * 2) * progress
        // At 36 dp wide, the thumb centre moves from 10 dp at progress 0 to 26 dp at progress 1,
        // which keeps it 3 dp from either edge.
        val thumbY = h / 2f
        
        thumbPaint.color = argbEvaluator.evaluate(progress, thumbOffColor, thumbOnColor) as Int
        canvas.drawCircle(thumbX, thumbY, thumbSize / 2, thumbPaint)
    }

    fun setOnCheckedChangeListener(listener: ((Boolean) -> Unit)?) {
        this.listener = listener
        // Clickability follows the listener, so a switch with no listener ignores taps.
        isClickable = listener != null
    }

    fun setChecked(isChecked: Boolean, animate: Boolean, notify: Boolean) {
        // Setting the current value does nothing, including no listener call.
        if (checked != isChecked) {
            checked = isChecked
            val targetProgress = if (checked) 1f else 0f
            if (animate) {
                animateTo(targetProgress, notify)
            } else {
                // This stops a running animation so its later updates cannot overwrite the jumped
                // progress.
                animator?.cancel()
                progress = targetProgress
                invalidate()
                if (notify) {
                    listener?.invoke(checked)
                }
            }
        }
    }

    fun animateTo(targetProgress: Float, notify: Boolean) {
        // Cancelling runs the old animator's onAnimationEnd, so its pending notify reports the
        // checked value it was started for.
        animator?.cancel()
        // Captured now, so the end callback reports the value this animation was started for, even
        // if checked changes later.
        val targetChecked = checked
        // Starting from the current progress lets a reversal partway through glide back from where
        // the thumb is.
        val newAnimator = ValueAnimator.ofFloat(progress, targetProgress)
        newAnimator.duration = 200L
        newAnimator.interpolator = AccelerateDecelerateInterpolator()
        newAnimator.addUpdateListener { animation ->
            progress = animation.animatedValue as Float
            invalidate()
        }
        newAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (notify) {
                    listener?.invoke(targetChecked)
                }
            }
        })
        newAnimator.start()
        // Kept so the next setChecked or animateTo call can cancel it.
        animator = newAnimator
    }

    fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
    }
}
