/*
 * Holds the preset colors and builds a gradient lookup table that passes through eight RGB stops:
 * white, red, yellow, green, cyan, blue, magenta, black. nearestIndex maps any color back to the
 * closest position in such a table.
 */
package sketch.tools

import android.graphics.Color

/** 画板共享颜色调色板和渐变工具方法 */
object SketchPalette {

    val colors = listOf(
        0xFF000000.toInt(),
        0xCFCFCFCF.toInt(),
        0xFFF44336.toInt(),
        0xFF2196F3.toInt(),
        0xFF4CAF50.toInt(),
    )

    private val gradientStops = arrayOf(
        intArrayOf(255, 255, 255),
        intArrayOf(255, 0, 0),
        intArrayOf(255, 255, 0),
        intArrayOf(0, 255, 0),
        intArrayOf(0, 255, 255),
        intArrayOf(0, 0, 255),
        intArrayOf(255, 0, 255),
        intArrayOf(0, 0, 0),
    )

    /**
     * There are 7 segments, and segLen is 1792 / 7 = 256. Each entry mixes one stop toward the
     * next with t = i / 256, so a segment ends 255/256 of the way there and the next segment
     * starts exactly on its stop. Example: in segment 0 with i = 128, t = 0.5, and green falls
     * from 255 to 127 (127.5 cut down), giving a pink-red.
     */
    fun buildGradientLut(): IntArray {
        val lutSize = 256 * 7
        val lut = IntArray(lutSize)
        val segments = gradientStops.size - 1
        val segLen = lutSize / segments
        var idx = 0
        for (s in 0 until segments) {
            val from = gradientStops[s]
            val to = gradientStops[s + 1]
            for (i in 0 until segLen) {
                // 1792 divides evenly into 7 segments of 256, so with these sizes the table fills
                // exactly and the padding loop below writes nothing.
                if (idx >= lutSize) break
                val t = i.toFloat() / segLen
                val r = (from[0] + (to[0] - from[0]) * t).toInt().coerceIn(0, 255)
                val g = (from[1] + (to[1] - from[1]) * t).toInt().coerceIn(0, 255)
                val b = (from[2] + (to[2] - from[2]) * t).toInt().coerceIn(0, 255)
                lut[idx++] = Color.argb(255, r, g, b)
            }
        }
        while (idx < lutSize) lut[idx++] = Color.BLACK
        return lut
    }

    /**
     * Uses squared RGB distance and ignores alpha. On a tie the lower index wins, and an empty
     * gradient returns 0.
     */
    fun nearestIndex(color: Int, gradient: IntArray): Int {
        val tr = Color.red(color)
        val tg = Color.green(color)
        val tb = Color.blue(color)
        var bestDist = Int.MAX_VALUE
        var bestIdx = 0
        for (i in gradient.indices) {
            val gc = gradient[i]
            val dr = Color.red(gc) - tr
            val dg = Color.green(gc) - tg
            val db = Color.blue(gc) - tb
            val dist = dr * dr + dg * dg + db * db
            if (dist < bestDist) {
                bestDist = dist
                bestIdx = i
            }
        }
        return bestIdx
    }
}
