/*
 * Shows a list of message segments as read-only text that cannot take focus, wraps, and is never
 * cut off. The init block sets multi-line layout with high-quality line breaking and no line
 * limit. renderSegments then sets color and size from the style. It replaces the text with what
 * SpanFactory.buildDisplayText builds from the segments, fallback text, style and this view. The
 * setEllipsize override undoes any later truncation request.
 */
package com.altavik.shared.input.readonly

import android.content.Context
import android.text.Layout
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import app.chat.input.AltavikInputSegment as AltavikMessageSegment
import app.chat.input.DimenRes
import app.span.SpanFactory
import androidx.appcompat.widget.AppCompatTextView

class AltavikReadonlyMixedTextView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {
  init {
    isFocusable = false
    isFocusableInTouchMode = false
    includeFontPadding = false
    isSingleLine = false
    setLineSpacing(resources.getDimension(DimenRes.readonly_text_line_spacing), 1f)
    setHorizontallyScrolling(false)
    breakStrategy = Layout.BREAK_STRATEGY_HIGH_QUALITY
    hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NORMAL
    maxLines = Int.MAX_VALUE
    ellipsize = null
  }

  fun renderSegments(
    segments: List<AltavikMessageSegment>,
    fallbackText: String = "",
    style: AltavikReadonlyMixedTextStyle = AltavikReadonlyMixedTextStyle.create(context),
  ) {
    setTextColor(style.textColor)
    // COMPLEX_UNIT_PX applies textSizePx as raw pixels because getDimension has already scaled it;
    // the default sp unit would scale it a second time.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSizePx)
    text =
      SpanFactory.buildDisplayText(
        context = context,
        segments = segments,
        fallbackText = fallbackText,
        style = style,
        view = this,
      )
    requestLayout()
  }

  // The text is never truncated: any requested ellipsize mode is reset right away.
  override fun setEllipsize(where: TextUtils.TruncateAt?) {
    super.setEllipsize(where)
    if (where != null) {
      super.setEllipsize(null)
    }
  }
}
