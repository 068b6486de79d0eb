/*
 * Fills its whole area with a five-color gradient running from top to bottom. onSizeChanged builds
 * a LinearGradient for the new height on each resize and stores it as the paint's shader. onDraw
 * paints one full-size rectangle with that paint. While either dimension is zero the shader is
 * null, so the rectangle is drawn without the gradient.
 */
package com.altavik.shared.input.voice

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import theme.ColorRes
import androidx.core.content.ContextCompat

class AltavikVoiceRecordingGradientView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {
  companion object {
    /**
     * Each stop pairs with the color at the same index, placing the five colors at 0, 25, 50, 75
     * and 100 percent of the height; both arrays must stay the same length.
     */
    private val gradientStops = floatArrayOf(0f, 0.25f, 0.5f, 0.75f, 1f)
  }

  private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
  }

  override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
    super.onSizeChanged(width, height, oldWidth, oldHeight)
    paint.shader = if (width > 0 && height > 0) {
      // Only y changes, from 0 to the height, so each pixel row has one color; for a 200 px tall
      // view the middle color falls at y = 100.
      LinearGradient(
        0f,
        0f,
        0f,
        height.toFloat(),
        intArrayOf(
          ContextCompat.getColor(context, ColorRes.voice_gradient_start),
          ContextCompat.getColor(context, ColorRes.voice_gradient_quarter),
          ContextCompat.getColor(context, ColorRes.voice_gradient_middle),
          ContextCompat.getColor(context, ColorRes.voice_gradient_three_quarter),
          ContextCompat.getColor(context, ColorRes.voice_gradient_end),
        ),
        gradientStops,
        Shader.TileMode.CLAMP,
      )
    } else {
      null
    }
  }
}
