/*
 * Defines preset stroke sizes, colors and opacity ranges for each sketch tool. createBrush gives
 * each tool a starting BrushConfig that uses the first entry of the same size list getSizesFor
 * returns. MOVE and ERASER get fixed widths and no size list.
 */
package sketch.tools

import android.graphics.Color

object SketchTools {

    // 预设画笔尺寸
    val pencilSizes = listOf(1f, 2f, 3.5f, 5f, 7f)
    val brushSizes = listOf(5f, 7.5f, 10f, 12.5f, 15f)
    val highlighterSizes = listOf(8f, 11.5f, 15.5f, 19f, 22.5f)
    /**
     * Shape tools share the pencil presets because this is the same list.
     */
    val shapeSizes = pencilSizes

    val defaultColor = Color.BLACK
    val highlighterColor = 0xFF7C4DFF.toInt()

    fun createBrush(tool: SketchTool): BrushConfig = when (tool) {
        SketchTool.PENCIL -> BrushConfig(defaultColor, pencilSizes[0], 100)
        SketchTool.BRUSH -> BrushConfig(defaultColor, brushSizes[0], 100)
        // The highlighter starts at 60 instead of 100, which keeps it inside the 0..80 range from
        // opacityRange.
        SketchTool.HIGHLIGHTER -> BrushConfig(highlighterColor, highlighterSizes[0], 60)
        SketchTool.LINE, SketchTool.RECTANGLE, SketchTool.CIRCLE -> BrushConfig(defaultColor, shapeSizes[0], 100)
        // MOVE gets width 0 and ERASER a fixed 24; neither has presets in getSizesFor.
        SketchTool.MOVE -> BrushConfig(defaultColor, 0f, 100)
        SketchTool.ERASER -> BrushConfig(defaultColor, 24f, 100)
    }

    /** 根据 SketchMode 获取初始线宽 */
    fun strokeWidthFor(mode: SketchMode): Float = when (mode) {
        SketchMode.AREA -> 24f
        SketchMode.STROKE -> 10f
    }

    /**
     * Only the highlighter is capped below 100.
     */
    fun opacityRange(tool: SketchTool): IntRange = when (tool) {
        SketchTool.HIGHLIGHTER -> 0..80
        else -> 0..100
    }

    fun getSizesFor(tool: SketchTool): List<Float> = when (tool) {
        SketchTool.PENCIL -> pencilSizes
        SketchTool.BRUSH -> brushSizes
        SketchTool.HIGHLIGHTER -> highlighterSizes
        SketchTool.LINE, SketchTool.RECTANGLE, SketchTool.CIRCLE -> shapeSizes
        SketchTool.MOVE, SketchTool.ERASER -> emptyList()
    }
}
