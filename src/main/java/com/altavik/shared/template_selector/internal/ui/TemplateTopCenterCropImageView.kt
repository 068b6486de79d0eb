package com.altavik.shared.template_selector.internal.ui

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The template card's cover: scaled to fill the view's width and height, kept to the top edge and
 * centred across, then enlarged by overscanScale (1 = no enlarging) around that top centre.
 */
class TemplateTopCenterCropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    var overscanScale: Float = 1f
        set(value) {
            if (field != value) {
                field = value
                updateMatrix()
            }
        }

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        updateMatrix()
        return changed
    }

    override fun setImageDrawable(drawable: android.graphics.drawable.Drawable?) {
        super.setImageDrawable(drawable)
        updateMatrix()
    }

    private fun updateMatrix() {
        val d = drawable ?: return
        val viewWidth = (width - paddingLeft - paddingRight).toFloat()
        val viewHeight = (height - paddingTop - paddingBottom).toFloat()
        val dw = d.intrinsicWidth.toFloat()
        val dh = d.intrinsicHeight.toFloat()
        if (viewWidth <= 0f || viewHeight <= 0f || dw <= 0f || dh <= 0f) return
        val scale = maxOf(viewWidth / dw, viewHeight / dh) * overscanScale
        val dx = (viewWidth - dw * scale) / 2f
        val m = Matrix()
        m.setScale(scale, scale)
        m.postTranslate(dx, 0f)
        imageMatrix = m
    }
}
