/*
 * Fills the whole view with a top-to-bottom gradient of one theme colour, running from transparent
 * to opaque. Day and night mode each have their own colour and stop set. onDraw builds the shader
 * lazily and caches the size and night flag it was made for. A size or configuration change drops
 * the shader, so the next draw rebuilds it.
 */
package com.altavik.feature.main.widget

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import theme.ColorRes

/**
 * 主框架底部渐变层，形成底部的半透明遮罩效果。
 * 浅色模式与深色模式分别使用一组自上而下的竖向渐变。
 */
internal class MainBottomGradientView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var cachedWidth = 0
    private var cachedHeight = 0
    /**
     * The size and night flag of the current shader; onDraw compares them with the live values to
     * decide whether to rebuild.
     */
    private var cachedNightMode = false

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        paint.shader = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Dropping the shader and invalidating makes the next draw resolve the colour again and
        // pick up the new night mode.
        paint.shader = null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A view with no size draws nothing and builds no shader.
        if (width <= 0 || height <= 0) return
        val nightMode = isNightMode()
        if (paint.shader == null
            || cachedWidth != width
            || cachedHeight != height
            || cachedNightMode != nightMode
        ) {
            paint.shader = LinearGradient(
                0f,
                0f,
                0f,
                height.toFloat(),
                buildColors(nightMode),
                getStops(nightMode),
                Shader.TileMode.CLAMP
            )
            cachedWidth = width
            cachedHeight = height
            cachedNightMode = nightMode
        }
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }

    private fun isNightMode(): Boolean {
        val mask = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return mask == Configuration.UI_MODE_NIGHT_YES
    }

    private fun buildColors(nightMode: Boolean): IntArray {
        val base = ContextCompat.getColor(context, ColorRes.main_bottom_gradient)
        return if (nightMode) {
            // Night mode adds a 0xCC alpha step between clear and full. Each array must match its
            // stop array in length, five for nightStops and four for dayStops, or LinearGradient
            // rejects them.
            intArrayOf(
                withAlpha(base, 0x00),
                withAlpha(base, 0x00),
                withAlpha(base, 0xCC),
                base,
                base
            )
        } else {
            intArrayOf(
                withAlpha(base, 0x00),
                withAlpha(base, 0x00),
                base,
                base
            )
        }
    }

    private fun getStops(nightMode: Boolean): FloatArray =
        if (nightMode) nightStops else dayStops

    private fun withAlpha(color: Int, alpha: Int): Int {
        // Keeps the RGB bits and replaces the top byte: 0xFF112233 with alpha 0xCC becomes
        // 0xCC112233.
        return (color and 0x00FFFFFF) or (alpha shl 24)
    }

    private companion object {
        private val dayStops = floatArrayOf(0f, 0.0089928f, 0.68191f, 1f)
        private val nightStops = floatArrayOf(0f, 0.011073f, 0.20665f, 0.98896f, 1f)
    }
}
