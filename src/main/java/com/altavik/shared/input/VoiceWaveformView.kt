/*
 * Draws 24 rounded bars centred on the view's middle. While running, each draw advances a phase
 * and asks for another frame, so the bars ripple until setRunning(false).
 */
package com.altavik.shared.input

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.abs
import kotlin.math.sin

/**
 * Bars of a voice waveform that move while running; the recording overlay starts and stops it.
 */
class VoiceWaveformView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }
  private var running = false
  private var phase = 0f

  fun setRunning(running: Boolean) {
    // Repeated calls with the same value return early without a redraw.
    if (this.running == running) return
    this.running = running
    invalidate()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val bars = 24
    val step = width.toFloat() / bars
    val barWidth = step * 0.5f
    val mid = height / 2f
    for (i in 0 until bars) {
      // At rest every bar is 0.2 of half the height; running, bar 2 at phase 0 is 0.2 + 0.8·|sin
      // 1.2| ≈ 0.95.
      val level = if (running) 0.2f + 0.8f * abs(sin(phase + i * 0.6f)) else 0.2f
      val half = mid * level
      val left = i * step + (step - barWidth) / 2f
      canvas.drawRoundRect(left, mid - half, left + barWidth, mid + half, barWidth / 2f, barWidth / 2f, paint)
    }
    if (running) {
      phase += 0.15f
      postInvalidateOnAnimation()
    }
  }
}
