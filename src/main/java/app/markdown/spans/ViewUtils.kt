/*
 * Applies a style spec to a TextView and converts dp values to rounded pixels.
 */
package app.markdown.spans

import android.graphics.Typeface
import android.os.Build
import android.view.View
import android.widget.TextView

fun TextView.applyTextStyle(style: SkyMarkdownTextStyleSpec?) {
    style ?: return
    style.textColor?.let(::setTextColor)
    style.textSizeSp?.let { textSize = it }
    val lineHeightSp = style.lineHeightSp
    // Text size is set first because the spacing uses it: 20sp at scaledDensity 2 with a 28px
    // textSize adds 12px.
    if (lineHeightSp != null) {
        // Extra spacing so that each line reaches the requested height.
        setLineSpacing(lineHeightSp * resources.displayMetrics.scaledDensity - textSize, 1f)
    } else {
        style.lineHeightMultiplier?.let { setLineSpacing(0f, it) }
    }
    style.fontWeight?.let { required ->
        typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface.create(typeface ?: Typeface.DEFAULT, required, false)
        } else {
            // Before API 28 only bold or normal exist, so weight 600 and above maps to bold, 500
            // to normal.
            Typeface.create(typeface ?: Typeface.DEFAULT, if (required >= 600) Typeface.BOLD else Typeface.NORMAL)
        }
    }
    paint.isUnderlineText = style.underline
}

internal fun View.dpToPx(value: Float): Int {
    // Adding 0.5 rounds to nearest: 0.5dp at density 1.5 gives 1.25, so 1px.
    return (value * resources.displayMetrics.density + 0.5f).toInt()
}

internal fun View.dpToPxAtLeastOne(value: Float): Int {
    return dpToPx(value).coerceAtLeast(1)
}

internal fun View.setPaddingDp(
    start: Float = 0f,
    top: Float = 0f,
    end: Float = 0f,
    bottom: Float = 0f
) {
    setPadding(dpToPx(start), dpToPx(top), dpToPx(end), dpToPx(bottom))
}
