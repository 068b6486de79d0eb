/*
 * Draws a stroked rounded rectangle shaped to a ratio such as "16:9", centred in the view, in a
 * selected or normal colour. setAspectRatio and setHighlighted only store state and invalidate,
 * and onDraw derives the rectangle from that state on each pass.
 */
package app.chat.input

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import androidx.core.content.ContextCompat
import theme.ColorRes

internal class RoundRectStrokeView(
    context: Context,
    private val style: ViewStyle
) : View(context) {
    /**
     * Length of the drawn rectangle's long edge. Using the smaller box dimension lets portrait and
     * landscape ratios both fit.
     */
    private val baseSize = minOf(
        resources.getDimension(style.aspectBoxWidthRes()),
        resources.getDimension(style.aspectBoxHeightRes())
    )
    private val strokeWidth = resources.getDimension(style.aspectStrokeWidthRes())
    private val cornerRadius = resources.getDimension(style.aspectCornerRadiusRes())
    private val bounds = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.style = Paint.Style.STROKE
        strokeWidth = this@RoundRectStrokeView.strokeWidth
    }

    private var aspectWidth = 1f
    private var aspectHeight = 1f
    private var highlighted = false

    fun setAspectRatio(raw: String?) {
        val parts = raw.orEmpty().split(':')
        val width = parts.getOrNull(0)?.toFloatOrNull()
        val height = parts.getOrNull(1)?.toFloatOrNull()
        // Anything but two positive numbers, such as null, "abc" or "0:1", falls back to a square.
        // Parts after the second are ignored.
        if (width != null && height != null && width > 0f && height > 0f) {
            aspectWidth = width
            aspectHeight = height
        } else {
            aspectWidth = 1f
            aspectHeight = 1f
        }
        invalidate()
    }

    fun setHighlighted(value: Boolean) {
        highlighted = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val strokeWidthPx = strokeWidth
        paint.color = ContextCompat.getColor(
            context,
            if (highlighted) ColorRes.aspectStrokeSelected else ColorRes.aspectStrokeNormal
        )
        // Scales both sides by the long edge. For example, 16:9 with baseSize 40 gives 40 by 22.5.
        val longEdge = maxOf(aspectWidth, aspectHeight)
        val drawWidth = baseSize * (aspectWidth / longEdge)
        val drawHeight = baseSize * (aspectHeight / longEdge)
        val left = (width - drawWidth) / 2f
        val top = (height - drawHeight) / 2f
        // The stroke is centred on the path, so insetting by half its width keeps the whole stroke
        // inside the computed box.
        val inset = strokeWidthPx / 2f
        bounds.set(
            left + inset,
            top + inset,
            left + drawWidth - inset,
            top + drawHeight - inset
        )
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
    }

}
