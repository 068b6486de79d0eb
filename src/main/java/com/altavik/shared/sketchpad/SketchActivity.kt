package com.altavik.shared.sketchpad

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import java.io.File
import sketch.tools.SketchTool
import sketch.tools.SketchTools

/**
 * The sketch pad that SketchContract opens: draws with the pencil brush of SketchTools and, on
 * done, hands back the drawing as a PNG file in the "sketch_result_path" extra.
 */
class SketchActivity : ComponentActivity() {

    private lateinit var pad: SketchPadView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pad = SketchPadView(this)
        val cancel = Button(this).apply {
            text = getString(android.R.string.cancel)
            setOnClickListener { setResult(RESULT_CANCELED); finish() }
        }
        val done = Button(this).apply {
            text = getString(android.R.string.ok)
            setOnClickListener { finishWithSketch() }
        }
        val bar = LinearLayout(this).apply {
            addView(cancel, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(done, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(pad, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
    }

    private fun finishWithSketch() {
        // Nothing drawn counts as a cancel.
        if (pad.isEmpty() || pad.width == 0 || pad.height == 0) {
            setResult(RESULT_CANCELED); finish(); return
        }
        val bitmap = Bitmap.createBitmap(pad.width, pad.height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply { drawColor(Color.WHITE); pad.draw(this) }
        val file = File(cacheDir, "sketch_${System.currentTimeMillis()}.png")
        val saved = runCatching { file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
            .getOrDefault(false)
        if (saved) setResult(RESULT_OK, Intent().putExtra("sketch_result_path", file.absolutePath))
        else setResult(RESULT_CANCELED)
        finish()
    }

    private class SketchPadView(context: Context) : View(context) {
        private val brush = SketchTools.createBrush(SketchTool.PENCIL)
        private val density = context.resources.displayMetrics.density
        private val paths = mutableListOf<Path>()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            color = brush.color
            alpha = brush.opacity * 255 / 100
            strokeWidth = brush.size * density
        }

        fun isEmpty() = paths.isEmpty()

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            paths.forEach { canvas.drawPath(it, paint) }
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> paths += Path().apply { moveTo(event.x, event.y) }
                MotionEvent.ACTION_MOVE -> paths.lastOrNull()?.lineTo(event.x, event.y)
                else -> return true
            }
            invalidate()
            return true
        }
    }
}
