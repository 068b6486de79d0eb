package com.altavik.feature.mine.crop

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The crop frame drawn over the image of the crop screen: a centred square (the avatar is square)
 * with the area outside it dimmed. [cropFrame] is the frame in this view's coordinates.
 */
class ImageCropView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val cropFrame = RectF()

    private val dimPaint = Paint().apply { color = 0x99000000.toInt() }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = resources.displayMetrics.density * 1.5f
    }
    private val dimPath = Path()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val side = minOf(w, h) * 0.8f
        cropFrame.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        dimPath.reset()
        dimPath.fillType = Path.FillType.EVEN_ODD
        dimPath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        dimPath.addRect(cropFrame, Path.Direction.CW)
        canvas.drawPath(dimPath, dimPaint)
        canvas.drawRect(cropFrame, borderPaint)
    }
}
