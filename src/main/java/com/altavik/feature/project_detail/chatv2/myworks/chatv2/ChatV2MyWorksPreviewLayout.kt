/*
 * Sizes a clipped frame so its height follows the given width at a fixed ratio, floored at the
 * minimum height, and passes both sizes to the children as exact specs.
 */
package com.altavik.feature.project_detail.chatv2.myworks.chatv2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class ChatV2MyWorksPreviewLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  init {
    // Children are clipped to this view's outline rather than drawn past it.
    clipToOutline = true
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val fixedWidth = View.MeasureSpec.getSize(widthMeasureSpec)
    // Height follows the width at a fixed aspect ratio, but never below the minimum height
    val fixedHeight = (fixedWidth / 1.8268156f).toInt()
    // A 1000 px width gives 1000 / 1.8268156 ≈ 547.4, truncated to 547 px unless minimumHeight is
    // larger.
    super.onMeasure(
      View.MeasureSpec.makeMeasureSpec(fixedWidth, View.MeasureSpec.EXACTLY),
      View.MeasureSpec.makeMeasureSpec(fixedHeight.coerceAtLeast(minimumHeight), View.MeasureSpec.EXACTLY)
    )
  }

  companion object {
  }

}
