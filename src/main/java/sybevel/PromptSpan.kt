/*
 * Draws an image span centred on the text's vertical middle instead of sitting on the baseline.
 * getSize rewrites the line's font metrics so the line is exactly as tall as the drawable, around
 * that centre. draw then translates the canvas to the matching offset and draws the drawable at
 * its own bounds.
 */
package sybevel

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class PromptSpan(drawable: Drawable) : ImageSpan(drawable){
    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
                      top: Int, y: Int, bottom: Int, paint: Paint) {
        // The drawable is drawn at its bounds after translation, so bounds starting at 0,0 put its
        // top-left corner at (x, transformY).
        val b = drawable
        // save and restore keep the translation from affecting later drawing on the canvas.
        canvas.save()
        // Centre the drawable vertically on the text line around the baseline
        val transformY = paint.fontMetricsInt.let { y + it.descent - (it.descent - it.ascent) / 2 - b.bounds.height() / 2 }.toFloat()
        canvas.translate(x, transformY)
        b.draw(canvas)
        canvas.restore()
    }

    /**
     * Example: with ascent -28, descent 7 and a 20px-tall drawable, the font height is 35 and
     * centerY is -28+17 = -11. The half height is 10, so top and ascent become -21, and descent
     * and bottom become -1.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, mFM: Paint.FontMetricsInt?): Int {
        val bounds = drawable.bounds
        mFM?.let {
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.run { descent - ascent }
            val centerY = fmPaint.ascent + fontHeight / 2
            val halfInSizeFinalHeight = bounds.run { bottom - top } / 2
            it.top = centerY - halfInSizeFinalHeight
            it.ascent = centerY - halfInSizeFinalHeight
            it.descent = centerY + halfInSizeFinalHeight
            it.bottom = centerY + halfInSizeFinalHeight
        }
        // The advance width is exactly the drawable width, with no padding.
        return bounds.width()
    }
}
