/*
 * Draws a reference index as a bracketed label in place of the spanned text, padded by
 * cornerRadius on each side, over a rounded background unless that color is transparent. getSize
 * and draw compute the same width, so the layout reserves exactly what is painted.
 */
package app.refer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.style.ReplacementSpan

class ReferIndexSpan(
    private val rawIndex: String,
    private val referId: String?,
    private val textColor: Int,
    private val backgroundColor: Int,
    private val cornerRadius: Int
) : ReplacementSpan() {

    private val label = "[$rawIndex]"

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // The shared paint's color is saved here and restored at the end so later text drawn with
        // it keeps its color.
        val oldColor = paint.color

        // Width example: a 30px label with cornerRadius 6 gives a box from x to x+42, which
        // matches getSize.
        val textWidth = paint.measureText(label)
        val rect = Rect(
            x.toInt(),
            top,
            (x + textWidth + cornerRadius * 2).toInt(),
            bottom
        )

        if (backgroundColor != Color.TRANSPARENT) {
            paint.color = backgroundColor
            canvas.drawRoundRect(
                rect.left.toFloat(),
                rect.top.toFloat(),
                rect.right.toFloat(),
                rect.bottom.toFloat(),
                cornerRadius.toFloat(),
                cornerRadius.toFloat(),
                paint
            )
        }

        paint.color = textColor
        canvas.drawText(
            label,
            x + cornerRadius,
            y.toFloat(),
            paint
        )

        paint.color = oldColor
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: android.graphics.Paint.FontMetricsInt?
    ): Int {
        // Font metrics are left unchanged, so the line keeps the height of the surrounding text.
        return (paint.measureText(label) + cornerRadius * 2).toInt()
    }
}
