/*
 * Keeps the drawable scaled to cover the whole view, centered horizontally and pinned to the top
 * edge, by writing its own matrix into imageMatrix. The scale is recomputed after every size
 * change, frame assignment and drawable swap, so the crop follows both layout passes and new
 * images.
 */
package app.chat.input

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.max

class MatrixImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val matrix = Matrix()

    init {
        // ImageView applies imageMatrix only in MATRIX mode; any other scale type would ignore the
        // matrix set in fitCenterCrop.
        scaleType = ImageView.ScaleType.MATRIX
    }

    /** Scales the drawable to cover the view, centered horizontally and aligned to the top. */
    private fun fitCenterCrop() {
        val dw = drawable?.intrinsicWidth ?: return
        if (dw <= 0) return
        val dh = drawable?.intrinsicHeight ?: return
        if (dh <= 0) return

        if (width <= 0 || height <= 0) return

        // The larger ratio wins so both axes are covered: a 400x300 view with a 200x200 drawable
        // gives max(2, 1.5) = 2, an image of 400x400, dx = 0, and 100 px cut off the bottom.
        val scale = max(width.toFloat() / dw.toFloat(), height.toFloat() / dh.toFloat())
        val dx = (width - dw * scale) * 0.5f
        matrix.setScale(scale, scale)
        matrix.postTranslate(dx, 0f)
        imageMatrix = matrix
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitCenterCrop()
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        fitCenterCrop()
        return changed
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        fitCenterCrop()
    }
}
