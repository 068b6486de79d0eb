/*
 * Covers the whole view with a scrim colour and cuts transparent rounded rectangles through it.
 * setHoles replaces the full hole list and requests a redraw. onDraw paints the scrim first and
 * then clears each hole.
 */
package com.altavik.shared.artifact.design

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import theme.ColorRes

class GuideSpotlightView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val scrimColor = ContextCompat.getColor(context, ColorRes.guideScrim)
    private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private val holes = mutableListOf<Hole>()

    init {
        // CLEAR leaves a transparent hole only when it draws into an offscreen layer, so without
        // this layer the holes could show black instead of the content underneath.
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(scrimColor)
        for (hole in holes) {
            canvas.drawRoundRect(hole.rect, hole.radius, hole.radius, holePaint)
        }
    }

    fun setHoles(rects: List<Pair<RectF, Float>>) {
        holes.clear()
        for ((rect, radius) in rects) {
            holes.add(Hole(rect, radius))
        }
        invalidate()
    }

    private data class Hole(val rect: RectF, val radius: Float)
}
