/*
 * Draws a looping progress bar: a full rounded track plus two highlight bars whose start and end
 * edges move independently over a repeating 1800 ms cycle. Each onDraw derives the cycle position
 * from the time elapsed since construction. segmentProgress turns that position into four edge
 * positions, drawBar paints the bars, and the next frame is scheduled.
 */
package com.altavik.feature.project_detail.chatv2.source.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator
import androidx.core.content.ContextCompat
import app.res.LayoutIds
import theme.ColorRes

/**
 * 循环追光进度条：在圆角底色上按时间循环绘制两段移动的高亮条。
 */
internal class ProjectDetailSourceAnalysisProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {
    private val primaryPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, ColorRes.progress_track)
    }
    private val secondaryPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, ColorRes.progress_highlight)
    }
    private val bounds = RectF()
    private val barRect = RectF()
    private val cornerRadius = resources.getDimension(LayoutIds.progress_corner_radius)
    /**
     * Captured at construction, so each view's cycle starts when it is created.
     */
    private val startTime = SystemClock.uptimeMillis()

    /**
     * Each curve shapes one edge inside its own time window; a bar's two edges use different
     * curves, so it stretches and shrinks as it moves.
     */
    private val fillInterpolator = PathInterpolator(0.20f, 0f, 0.80f, 1f)
    private val leadInterpolator = PathInterpolator(0.40f, 0f, 1f, 1f)
    private val trailInterpolator = PathInterpolator(0.10f, 0f, 0.45f, 1f)
    private val tailInterpolator = PathInterpolator(0f, 0f, 0.65f, 1f)

    private fun drawBar(
        canvas: Canvas,
        startProgress: Float,
        endProgress: Float,
    ) {
        // Skips a bar whose start edge has not yet moved ahead of the end or has caught up with
        // it, for example at cycle time 0.
        if (endProgress <= startProgress) return
        barRect.set(
            width * startProgress,
            0f,
            width * endProgress,
            height.toFloat(),
        )
        canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, secondaryPaint)
    }

    /**
     * Maps the cycle fraction to 0 before the window, 1 after it, and a curved value in between.
     * Example: at 450 ms the leading end window 0–750 gives local 0.6, and the leading start
     * window 333–1083 gives 117/750 = 0.156, before the curves are applied.
     */
    private fun segmentProgress(
        loopProgress: Float,
        startMs: Float,
        durationMs: Float,
        interpolator: PathInterpolator,
    ): Float {
        val startFraction: Float = startMs / LOOP_DURATION_MS
        val endFraction: Float = (startMs + durationMs) / LOOP_DURATION_MS
        if (loopProgress <= startFraction) return 0f
        if (loopProgress >= endFraction) return 1f
        val localProgress: Float = (loopProgress - startFraction) / (endFraction - startFraction)
        return interpolator.getInterpolation(localProgress)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, primaryPaint)

        // The modulo restarts the fraction every 1800 ms, keeping it in [0, 1).
        val loopProgress: Float = ((SystemClock.uptimeMillis() - startTime) % LOOP_DURATION_MS) /
            LOOP_DURATION_MS.toFloat()
        val leadingStart = segmentProgress(
            loopProgress = loopProgress,
            startMs = 333f,
            durationMs = 750f,
            interpolator = leadInterpolator,
        )
        val leadingEnd = segmentProgress(
            loopProgress = loopProgress,
            startMs = 0f,
            durationMs = 750f,
            interpolator = fillInterpolator,
        )
        // The trailing start window ends at 1800 ms, so the start edge catches up with the end as
        // the cycle closes.
        val trailingStart = segmentProgress(
            loopProgress = loopProgress,
            startMs = 1267f,
            durationMs = 533f,
            interpolator = trailInterpolator,
        )
        val trailingEnd = segmentProgress(
            loopProgress = loopProgress,
            startMs = 1000f,
            durationMs = 567f,
            interpolator = tailInterpolator,
        )

        canvas.save()
        // Keeps both bars inside the view rectangle, and save/restore limits the clip to this
        // draw.
        canvas.clipRect(bounds)
        drawBar(canvas, leadingStart, leadingEnd)
        drawBar(canvas, trailingStart, trailingEnd)
        canvas.restore()
        // Each draw requests another frame, which keeps the loop running.
        postInvalidateOnAnimation()
    }

    private companion object {
        private const val LOOP_DURATION_MS = 1_800L
    }
}
