/*
 * Draws the trimmed title's first code point, uppercased in bold white, centred on a square filled
 * with a palette colour chosen by the title's hash, and returns the bitmap as an adaptive icon.
 */
package shortcut

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import androidx.core.graphics.drawable.IconCompat

/**
 * 把标题首字母绘制成一张带底色的位图，作为图标。
 *
 * 背景色用标题哈希取模得到，同一标题永远同色。
 */
object TitleIconFactory {

    /**
     * Used directly as the bitmap's width and height in pixels.
     */
    private const val SIZE_DP = 192

    private val PALETTE = intArrayOf(
        Color.parseColor("#5B8DEF"),
        Color.parseColor("#34B98C"),
        Color.parseColor("#E0803B"),
        Color.parseColor("#9B6DE0"),
        Color.parseColor("#E06A8B"),
        Color.parseColor("#3FB1C9"),
    )

    fun createTitleIcon(title: String): IconCompat {
        val letter = firstLetter(title)
        // mod keeps the index in 0 until 6 even for negative hashes: a hashCode of -7 gives 5,
        // where % would give -1. The untrimmed title is hashed, so " a" and "a" can get different
        // colours.
        val background = PALETTE[title.ifBlank { "?" }.hashCode().mod(PALETTE.size)]

        val bitmap = Bitmap.createBitmap(SIZE_DP, SIZE_DP, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(background)

        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            textAlign = Paint.Align.CENTER
            textSize = 76.032005f
        }
        // Y 坐标用文字基线矫正到垂直居中
        val baseline = SIZE_DP / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(letter, SIZE_DP / 2f, baseline, textPaint)

        return IconCompat.createWithAdaptiveBitmap(bitmap)
    }

    private fun firstLetter(title: String): String {
        val trimmed = title.trim()
        if (trimmed.isEmpty()) return "#"
        // 按 code point 截取，只取第一个字符（emoji 等代理对不会被截断）。
        val end = trimmed.offsetByCodePoints(0, 1)
        // uppercase can lengthen the text, for example "ß" becomes "SS".
        return trimmed.substring(0, end).uppercase()
    }
}
