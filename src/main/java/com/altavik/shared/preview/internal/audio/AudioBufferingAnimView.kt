/*
 * Draws five rounded vertical bars whose heights pulse as a buffering indicator. Each bar has its
 * own looping ValueAnimator that writes into the shared levels array, and each update invalidates
 * the view so onDraw paints the latest levels. Attaching to a window starts the animators with
 * staggered delays, and detaching cancels them.
 */
package com.altavik.shared.preview.internal.audio

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import theme.ColorRes
import kotlin.math.max
import kotlin.math.min

class AudioBufferingAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = androidx.core.content.ContextCompat.getColor(context, ColorRes.audioBufferingLine)
        style = Paint.Style.FILL
    }

    /**
     * The default bar width is 2dp in pixels, and onDraw can still narrow it to fit the view.
     */
    private var lineWidth = context.resources.displayMetrics.density * 2f
    /**
     * Placeholder animators give stopAnimations something to cancel before the first start;
     * startAnimations replaces every slot.
     */
    private val animators = Array(5) { ValueAnimator() }
    private val levels = FloatArray(5)
    private val barRect = RectF()

    fun startAnimations() {
        for (index in animators.indices) {
            // Spreads the starting levels evenly below 1. With five bars they are 0, 0.2, 0.4, 0.6
            // and 0.8.
            levels[index] = index / animators.size.toFloat()
            // Each bar swings from its starting level up to 1 and back, so bar 0 covers the full
            // 0..1 range while bar 4 only moves between 0.8 and 1.
            val animator = ValueAnimator.ofFloat(levels[index], 1f).apply {
                duration = 800L
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { animation ->
                    levels[index] = animation.animatedValue as Float
                    invalidate()
                }
            }
            animators[index] = animator
            // Staggered start so the bars move out of phase.
            postDelayed({
                // The identity check drops a delayed start left from an earlier call whose
                // animator has since been replaced, and the attach check keeps animators from
                // starting after detaching.
                if (isAttachedToWindow && animators[index] === animator) {
                    animator.start()
                }
            }, index * 120L)
        }
    }

    fun stopAnimations() {
        // Cancelling stops updates but leaves levels as they were, so the bars freeze in place
        // until the next start.
        animators.forEach(ValueAnimator::cancel)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimations()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimations()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        if (w <= 0f || h <= 0f) return

        // The bar width is capped at lineWidth and at a sixth of the view width, and the leftover
        // width is split into six equal gaps. For example, a 100 px width with lineWidth 4 gives
        // barWidth 4 and spacing (100 − 20) / 6 ≈ 13.3.
        val barWidth = min(lineWidth, w / (animators.size * 1.2f))
        val spacing = max(0f, (w - animators.size * barWidth) / (animators.size + 1))
        val minHeight = h * 0.2f
        val centerY = h / 2f
        // A corner radius of half the bar width gives each bar fully rounded ends.
        val corner = barWidth / 2f
        // Starting one bar width before the spacing makes the first barLeft equal the spacing.
        var left = spacing - barWidth
        repeat(animators.size) { index ->
            val barLeft = left + barWidth
            // Level 0 gives 20% of the view height and level 1 the full height, centred
            // vertically.
            val barHeight = minHeight + (h - minHeight) * levels[index]
            barRect.set(barLeft, centerY - barHeight / 2f, barLeft + barWidth, centerY + barHeight / 2f)
            canvas.drawRoundRect(barRect, corner, corner, linePaint)
            left = barLeft + spacing
        }
    }

    fun setLineColor(colorInt: Int) {
        linePaint.color = colorInt
        invalidate()
    }

    fun setLineWidth(px: Float) {
        lineWidth = px
        invalidate()
    }
}
