/*
 * Holds the colors and pixel sizes for read-only mixed text and its chips, read from theme and
 * dimension resources by create. AltavikReadonlyMixedTextView.renderSegments applies textColor and
 * textSizePx itself and passes the whole style on to SpanFactory.buildDisplayText.
 */
package com.altavik.shared.input.readonly

import android.content.Context
import app.chat.input.DimenRes
import theme.ColorRes
import androidx.core.content.ContextCompat

data class AltavikReadonlyMixedTextStyle(
  val textColor: Int,
  val textSizePx: Float,
  val chipHeightPx: Int,
  val chipTextMaxWidthPx: Int,
  val chipIconSizePx: Int,
  val chipTextSizePx: Float,
  val chipTextColor: Int,
) {
  companion object {
    /**
     * getDimension keeps fractional pixels for the two text sizes. getDimensionPixelSize rounds
     * chip height, maximum text width and icon size to whole pixels for layout.
     */
    fun create(context: Context): AltavikReadonlyMixedTextStyle =
      AltavikReadonlyMixedTextStyle(
        textColor = ContextCompat.getColor(context, ColorRes.readonly_text),
        textSizePx = context.resources.getDimension(DimenRes.readonly_text_size),
        chipHeightPx = context.resources.getDimensionPixelSize(DimenRes.readonly_chip_height),
        chipTextMaxWidthPx = context.resources.getDimensionPixelSize(DimenRes.readonly_chip_text_max_width),
        chipIconSizePx = context.resources.getDimensionPixelSize(DimenRes.readonly_chip_icon_size),
        chipTextSizePx = context.resources.getDimension(DimenRes.readonly_chip_text_size),
        chipTextColor = ContextCompat.getColor(context, ColorRes.text_secondary),
      )
  }
}
