package inputspan

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import android.widget.TextView
import app.chat.input.InputReference

/**
 * The chip that stands in the mixed editor for one reference (a skill, a file...): it replaces the
 * U+FFFC it covers and draws the reference's label on a rounded background in the text's size.
 * [width] is the chip's width as last measured; [containsX] tells whether an x offset from the
 * chip's left edge falls on it, for taps.
 */
class ReferenceSpan(
    private val view: TextView,
    val reference: InputReference,
) : ReplacementSpan() {

    var width: Int = 0
        private set

    private val density = view.resources.displayMetrics.density
    private val paddingH = 6f * density
    private val marginH = 2f * density
    private val radius = 6f * density
    private val rect = RectF()
    private val background = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x1A3370FF }

    private val label: String
        get() = reference.displayText?.takeIf { it.isNotBlank() } ?: reference.label

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (fm != null) paint.getFontMetricsInt(fm)
        width = (paint.measureText(label) + 2 * paddingH + 2 * marginH).toInt()
        return width
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint,
    ) {
        val metrics = paint.fontMetrics
        rect.set(x + marginH, y + metrics.ascent, x + width - marginH, y + metrics.descent)
        canvas.drawRoundRect(rect, radius, radius, background)
        val color = paint.color
        paint.color = view.currentTextColor
        canvas.drawText(label, x + marginH + paddingH, y.toFloat(), paint)
        paint.color = color
    }

    fun containsX(x: Float): Boolean = x >= marginH && x <= width - marginH
}
