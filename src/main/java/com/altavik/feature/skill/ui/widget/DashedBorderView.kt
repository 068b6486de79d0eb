/*
 * Draws a rounded-rectangle outline as dashes. It walks the outline with PathMeasure, copies every
 * other stretch into a second path and strokes that path once. The paths and rect are fields that
 * are reset on each draw rather than allocated there.
 */
package com.altavik.feature.skill.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import theme.ColorRes
import app.res2.StringIds

class DashedBorderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val dashOn = resources.getDimension(StringIds.dashedBorderDashLength)
    private val dashOff = resources.getDimension(StringIds.dashedBorderDashGap)
    private val strokeWidth = resources.getDimension(StringIds.dashedBorderStrokeWidth)
    private val cornerRadius = resources.getDimension(StringIds.dashedBorderCornerRadius)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@DashedBorderView.strokeWidth
        color = ContextCompat.getColor(context, ColorRes.dashedBorder)
    }

    private val rect = RectF()
    private val path = Path()
    private val dashedPath = Path()
    private val pathMeasure = PathMeasure()

    override fun onDraw(canvas: Canvas) {
        val halfStroke = strokeWidth / 2f
        // The rect is inset by half the stroke so the centred stroke stays inside the view. For
        // example, a stroke of 4 with a width of 100 puts the edges at 2 and 98.
        rect.set(halfStroke, halfStroke, width - halfStroke, height - halfStroke)

        path.reset()
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)

        dashedPath.reset()
        pathMeasure.setPath(path, false)

        // Alternate dash and gap segments along each contour
        do {
            val contourLen = pathMeasure.length
            var dist = 0f
            var drawing = true
            while (dist < contourLen) {
                val segLen = if (drawing) dashOn else dashOff
                val end = (dist + segLen).coerceAtMost(contourLen)
                if (drawing) {
                    // Starting each segment with a move keeps the dashes as separate pieces
                    // instead of joining them with lines. With a length of 100, dash 10 and gap 5,
                    // dashes cover 0–10, 15–25 and so on, with the last one cut at 100.
                    pathMeasure.getSegment(dist, end, dashedPath, true)
                }
                dist = end
                drawing = !drawing
            }
        } while (pathMeasure.nextContour())

        canvas.drawPath(dashedPath, paint)
    }
}
