/*
 * Computes the pixel padding on each side needed to outpaint an image, either out to a chosen
 * aspect ratio or to 1.5 times its size. computeFitSize enlarges one dimension to reach the ratio.
 * computeExpandParams rounds the result up and splits the padding between opposite sides.
 */
package app.multiimage

import com.cybetor.core.models.chat.ChatV2ImageProcessParams
import kotlin.math.ceil

internal object ImageExpandCalculator {
    /**
     * Null for a non-positive size or a ratio without dimensions. Example: ORIGINAL on 101x100
     * gives 151.5x150, then 152x150, so left 25, right 26, top 25, bottom 25.
     */
    internal fun computeExpandParams(
        imageWidth: Int,
        imageHeight: Int,
        ratio: AspectRatio
    ): ChatV2ImageProcessParams? {
        if (imageWidth <= 0 || imageHeight <= 0) return null
        val expandedSize = when (ratio) {
            AspectRatio.ORIGINAL -> {
                val w = imageWidth * 1.5f
                val h = imageHeight * 1.5f
                w to h
            }
            else -> computeFitSize(imageWidth, imageHeight, ratio) ?: return null
        }
        // Rounding up with a floor at the original size keeps every padding value non-negative.
        val targetWidth = ceil(expandedSize.first).toInt().coerceAtLeast(imageWidth)
        val targetHeight = ceil(expandedSize.second).toInt().coerceAtLeast(imageHeight)
        val totalHorizontal = targetWidth - imageWidth
        val totalVertical = targetHeight - imageHeight
        // Padding is split evenly, with the odd pixel going to the bottom and right
        val leftHorizontal = totalHorizontal / 2
        val leftVertical = totalVertical / 2
        return ChatV2ImageProcessParams(
            top = leftVertical,
            bottom = totalVertical - leftVertical,
            left = leftHorizontal,
            right = totalHorizontal - leftHorizontal
        )
    }

    private fun computeFitSize(
        imageWidth: Int,
        imageHeight: Int,
        ratio: AspectRatio
    ): Pair<Float, Float>? {
        val ratioWidth = ratio.width ?: return null
        val ratioHeight = ratio.height ?: return null
        if (ratioWidth <= 0f || ratioHeight <= 0f) return null
        val ratioValue = ratioWidth / ratioHeight
        val width = imageWidth.toFloat()
        val height = imageHeight.toFloat()
        val imageRatio = width / height
        // An image wider than the ratio keeps its width and gains height. Example: 1000x500 at 1:1
        // becomes 1000x1000, which is 250 pixels on the top and 250 on the bottom.
        return if (imageRatio > ratioValue) {
            width to (width / ratioValue)
        } else {
            (height * ratioValue) to height
        }
    }
}
