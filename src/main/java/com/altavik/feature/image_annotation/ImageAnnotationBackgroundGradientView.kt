package com.altavik.feature.image_annotation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.annotate.EditUiState
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Darkens the lower part of the screen behind the input so its text stays readable over the image;
 * it shows once there is something to send.
 */
class ImageAnnotationBackgroundGradientView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        paint.shader = LinearGradient(0f, h / 2f, 0f, h.toFloat(), Color.TRANSPARENT, 0xCC000000.toInt(), Shader.TileMode.CLAMP)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, height / 2f, width.toFloat(), height.toFloat(), paint)
    }

    /** Follows [uiState] while [root]'s lifecycle is started. */
    fun bind(root: View, uiState: StateFlow<EditUiState>) {
        val owner = root.findViewTreeLifecycleOwner() ?: return
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                uiState.collect { visibility = if (it.sendEnabled) VISIBLE else INVISIBLE }
            }
        }
    }
}
