package app.markdown

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Paint.FontMetricsInt
import android.graphics.Rect
import app.markdown2.MarkdownTheme
import colors.ColorValue
import formula.ColorableDrawable
import images.AsyncDrawable
import images.DrawableSpan
import latex.LatexSource
import layout.TextLayouts

/**
 * A DrawableSpan that renders inline LaTeX content using AsyncDrawable.
 * It replaces the original inline LaTeX span and applies the text color
 * to colorable drawables.
 * 
 * @param markdownTheme The MarkdownTheme to use for rendering
 * @param source The original LaTeX source span that triggered this replacement
 */
class LatexInlineSpan(
    markdownTheme: MarkdownTheme,
    private val source: LatexSource
) : DrawableSpan(
    markdownTheme,
    source.createDrawable(),
    2,
    false,
) {
    /**
     * draw and getSize use this field, not the drawable handed to the superclass.
     */
    private val drawable: AsyncDrawable = source.createDrawable()

    /**
     * Baseline that centers the text vertically between top and bottom. For top=0, bottom=40,
     * ascent=-28 and descent=8: 20 - (-20)/2 = 30.
     */
    fun centerY(top: Int, bottom: Int, paint: Paint): Float = top + (bottom - top) / 2.0f - (paint.descent() + paint.ascent()) / 2.0f

    /**
     * Applies the text color to the LaTeX drawable if it's colorable.
     * 
     * @param paint The Paint object containing the desired text color
     */
    fun applyTextColor(paint: Paint) {
        // Only colorable drawables take the text color
        val colorableDrawable = drawable.currentDrawable
        // A source color of 0 counts as unset, so the paint's text color is used instead.
        if (colorableDrawable is ColorableDrawable) {
            val jlatexColor = source.color()
            colorableDrawable.painter().setColor(ColorValue(if (jlatexColor != 0) jlatexColor else paint.color))
        }
    }

    /**
     * Draws the LaTeX content on the canvas.
     * 
     * @param canvas The Canvas on which to draw
     * @param text The full text being rendered
     * @param start Start index of this span in the text
     * @param end End index of this span in the text
     * @param x The x-coordinate where drawing should start
     * @param top The top y-coordinate of the line
     * @param y The baseline y-coordinate
     * @param bottom The bottom y-coordinate of the line
     * @param paint The Paint object for drawing
     */
    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // The text size is pushed on every draw, before the readiness check, so the drawable
        // follows the current paint size.
        drawable.setTextSize(TextLayouts.of(canvas, text), paint.textSize)

        val drawable = drawable

        // Until the formula is ready, the raw span text is drawn, centered in the line.
        if (!drawable.isReady) {
            // just draw text
            canvas.drawText(text, start, end, x, centerY(top, bottom, paint), paint)
            return
        }

        applyTextColor(paint)

        val b = drawable.bounds
        val fm = paint.fontMetricsInt
        // Lines up the drawable's middle with the text's middle. For y=30, ascent=-28, descent=8
        // and height 40: 30 + (-10) - 20 = 0.
        val transY: Int = y + (fm.ascent + fm.descent) / 2 - b.height() / 2
        // The translate is undone in finally, so it cannot leak into later drawing even if draw
        // throws.
        val saveCount: Int = canvas.save()
        try {
            canvas.translate(x, transY.toFloat())
            drawable.draw(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * Calculates the size of the LaTeX content.
     * 
     * @param paint The Paint object used for text rendering
     * @param text The full text being rendered
     * @param start Start index of this span in the text
     * @param end End index of this span in the text
     * @param fmi Optional FontMetricsInt to update with dimensions
     * @return The width of the LaTeX content in pixels
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fmi: FontMetricsInt?): Int {
        val drawable = drawable

        val rect: Rect
        if (drawable.isReady) {
            rect = drawable.bounds

            if (fmi != null) {
                val fm = paint.fontMetricsInt

                // This is the same offset as in draw, but relative to the baseline. For
                // ascent=-28, descent=8 and height 60: transY=-40, mb=20.
                val transY: Int = (fm.ascent + fm.descent) / 2 - rect.height() / 2
                val mb = transY + rect.height()
                // Ascent and descent only ever grow to cover the drawable and never shrink below
                // the font's own metrics.
                fmi.ascent = fm.ascent.coerceAtMost(transY)
                fmi.descent = fm.descent.coerceAtLeast(mb)

                // Top and bottom are kept at least as far out as the widened ascent and descent.
                fmi.top = fm.top.coerceAtMost(fmi.ascent)
                fmi.bottom = fm.bottom.coerceAtLeast(fmi.descent)
            }
        } else {
            // just measure text
            val size = (paint.measureText(text, start, end) + 0.5f).toInt()
            // Only the width matters here; the height of 1 is never read.
            rect = Rect(0, 0, size, 1)
        }

        // The width is taken as bounds.right, which assumes the bounds start at x 0.
        return rect.right
    }
}
