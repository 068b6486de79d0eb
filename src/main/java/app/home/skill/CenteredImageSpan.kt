/*
 * Draws the span's drawable centered on the midpoint between the font's ascent and descent, and
 * sizes the line to fit it.
 */
package app.home.skill

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/** Image span whose drawable is vertically centered on the text line. */
internal class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        canvas.save()
        val metrics = paint.fontMetricsInt
        val descent = metrics.descent
        // With ascent -40 and descent 10, the midpoint is 15 above baseline y, so a 30px
        // drawable's top lands at y-30; save/restore keep the shift off later drawing.
        canvas.translate(x, (y + descent - (descent - metrics.ascent) / 2 - drawable.bounds.height() / 2).toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?
    ): Int {
        fm?.let {
            val fmInt = paint.fontMetricsInt
            // This is the same midpoint draw uses, so line height equals drawable height: 30px
            // around -15 gives ascent -30 and descent 0.
            val textCenterY = (fmInt.descent - fmInt.ascent) / 2 + fmInt.ascent
            it.ascent = textCenterY - drawable.bounds.height() / 2
            it.top = it.ascent
            it.descent = textCenterY + drawable.bounds.height() / 2
            it.bottom = it.descent
        }
        return drawable.bounds.width()
    }
}
