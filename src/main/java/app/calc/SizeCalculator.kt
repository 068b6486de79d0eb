package app.calc

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Works out the pixel size an image is decoded at before compression. A normal image keeps its
 * aspect ratio with the long side at most [MAX_LONG_SIDE]; a long image (one side more than
 * [LONG_RATIO] times the other) keeps its short side at most [MAX_SHORT_SIDE] and gets a size
 * target, since its quality is then searched for rather than fixed.
 */
class SizeCalculator {

    fun calculate(width: Int, height: Int): CompressionTarget {
        if (width <= 0 || height <= 0) {
            return CompressionTarget(width = max(width, 0), height = max(height, 0), estimatedSizeKb = 0)
        }
        val shortSide = min(width, height)
        val longSide = max(width, height)
        val isLongImage = longSide.toDouble() / shortSide > LONG_RATIO
        val scale = if (isLongImage) {
            min(1.0, MAX_SHORT_SIDE.toDouble() / shortSide)
        } else {
            min(1.0, MAX_LONG_SIDE.toDouble() / longSide)
        }
        val targetWidth = max(1, (width * scale).roundToInt())
        val targetHeight = max(1, (height * scale).roundToInt())
        val estimatedSizeKb = max(1, (targetWidth.toLong() * targetHeight * BYTES_PER_PIXEL / 1024).toInt())
        return CompressionTarget(
            width = targetWidth,
            height = targetHeight,
            estimatedSizeKb = estimatedSizeKb,
            isLongImage = isLongImage,
            targetSizeKb = if (isLongImage) max(estimatedSizeKb, MIN_LONG_TARGET_KB) else null,
        )
    }

    private companion object {
        const val MAX_LONG_SIDE = 1920
        const val MAX_SHORT_SIDE = 1080
        const val LONG_RATIO = 3.0

        /** A JPEG at medium quality takes about a quarter of a byte per pixel. */
        const val BYTES_PER_PIXEL = 0.25
        const val MIN_LONG_TARGET_KB = 200
    }
}
