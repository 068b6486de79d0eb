/*
 * Computes the on-screen layout for an outpaint preview: a canvas that fits inside the maximum
 * area and the image scaled to sit inside it. The layout is built from canvas width, canvas
 * height, image width and image height, in that order. For a fixed ratio the canvas is the largest
 * box of that ratio within the bounds. For ORIGINAL the canvas is 1.5 times the image, scaled to
 * fit. Every dimension is rounded and is at least 1.
 */
package app.multiimage

import kotlin.math.roundToInt

internal object ImageSizeCalculator {
    internal fun computeImageSize(
        imageWidth: Int,
        imageHeight: Int,
        maxWidth: Int,
        maxHeight: Int,
        ratio: AspectRatio
    ): MultiImageOutpaintLayout? {
        // Null for any non-positive size or bound, which also keeps the divisions below away from
        // zero.
        if (imageWidth <= 0 || imageHeight <= 0 || maxWidth <= 0 || maxHeight <= 0) return null
        return when (ratio) {
            AspectRatio.ORIGINAL -> originalSize(imageWidth, imageHeight, maxWidth, maxHeight)
            else -> fitToRatio(imageWidth, imageHeight, maxWidth, maxHeight, ratio)
        }
    }

    private fun fitToRatio(
        imageWidth: Int,
        imageHeight: Int,
        maxWidth: Int,
        maxHeight: Int,
        ratio: AspectRatio
    ): MultiImageOutpaintLayout? {
        val ratioWidth = ratio.width ?: return null
        val ratioHeight = ratio.height ?: return null
        if (ratioWidth <= 0f || ratioHeight <= 0f) return null
        val ratioValue = ratioWidth / ratioHeight
        var canvasWidth = maxWidth
        var canvasHeight = maxHeight
        // A bounding area wider than the ratio narrows the canvas; otherwise it shortens the
        // canvas. Example: max 300x400 at 1:1 gives a 300x300 canvas, and a 1000x500 image scales
        // by 0.3 to 300x150.
        if (maxWidth / maxHeight.toFloat() > ratioValue) {
            canvasWidth = (maxHeight * ratioValue).positiveInt()
        } else {
            canvasHeight = (maxWidth / ratioValue).positiveInt()
        }
        val scale = minOf(
            canvasWidth / imageWidth.toFloat(),
            canvasHeight / imageHeight.toFloat()
        )
        return MultiImageOutpaintLayout(
            canvasWidth,
            canvasHeight,
            (imageWidth * scale).positiveInt(),
            (imageHeight * scale).positiveInt()
        )
    }

    // The original ratio keeps the image's shape and enlarges the canvas by half in each direction
    private fun originalSize(
        imageWidth: Int,
        imageHeight: Int,
        maxWidth: Int,
        maxHeight: Int
    ): MultiImageOutpaintLayout {
        val canvasWidth = imageWidth * 1.5f
        val canvasHeight = imageHeight * 1.5f
        // Example: a 200x100 image in 300x300 gives a 300x150 canvas at scale 1, leaving the image
        // at 200x100.
        val scale = minOf(maxWidth / canvasWidth, maxHeight / canvasHeight)
        return MultiImageOutpaintLayout(
            (canvasWidth * scale).positiveInt(),
            (canvasHeight * scale).positiveInt(),
            (imageWidth * scale).positiveInt(),
            (imageHeight * scale).positiveInt()
        )
    }

    /**
     * The floor of 1 stops very small scaled sizes from rounding to zero.
     */
    private fun Float.positiveInt(): Int {
        return this.roundToInt().coerceAtLeast(1)
    }
}
