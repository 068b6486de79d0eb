/*
 * Tiles the view with alternating light and dark square cells, sized by a dimension resource, and
 * starts with a light cell at the top-left corner.
 */
package com.altavik.shared.artifact.design

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import artifact.ArtifactColorIds
import app.artifact.ArtifactDimenIds

class MultiImageCheckerboardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val lightColor = context.getColor(ArtifactColorIds.checkerboardLight)
    private val darkColor = context.getColor(ArtifactColorIds.checkerboardDark)
    private val cellSize = resources.getDimensionPixelSize(ArtifactDimenIds.checkerboardCellSize)

    override fun onDraw(canvas: android.graphics.Canvas) {
        super.onDraw(canvas)
        // With a cell size of zero or less, x and y would never advance and the loops would never
        // end, so nothing is drawn.
        if (cellSize <= 0) return

        var row = 0
        var y = 0
        while (y < height) {
            var column = 0
            var x = 0
            while (x < width) {
                // The colour follows the parity of row plus column: row 0, column 1 is dark, while
                // row 1, column 1 is light.
                paint.color = if ((row + column) % 2 == 0) lightColor else darkColor
                // The right and bottom edges are clamped to the view size, so with a width of 100
                // and 30-pixel cells the last column runs from 90 to 100.
                canvas.drawRect(
                    x.toFloat(),
                    y.toFloat(),
                    minOf(x + cellSize, width).toFloat(),
                    minOf(y + cellSize, height).toFloat(),
                    paint
                )
                x += cellSize
                column++
            }
            y += cellSize
            row++
        }
    }
}
