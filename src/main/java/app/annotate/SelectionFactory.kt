/*
 * Turns a point given as 0..1 fractions of the image into pixel coordinates and a crop window
 * around it that stays inside the image. createSelection clamps the point first, then
 * computeCropRect sizes the window and shifts it into bounds. describe only formats a Selection as
 * text.
 */
package app.annotate

import app.imagecrop.CropRect
import kotlin.math.roundToInt

/** 将归一化坐标转换为图像坐标，并计算标注点周围的裁剪区域 */
object SelectionFactory {
    fun createSelection(
        normalizedX: Float,
        normalizedY: Float,
        imageWidth: Int,
        imageHeight: Int,
        markNumber: Int,
    ): Selection {
        require(imageWidth > 0) { "imageWidth must be positive" }
        require(imageHeight > 0) { "imageHeight must be positive" }

        // Inputs outside 0..1 are clamped first. For example, x=1.0 on width 1000 gives 1000,
        // which is clamped to 999 so the pixel lies inside the image.
        val imageX = normalizedX.coerceIn(0f, 1f)
            .times(imageWidth)
            .roundToInt()
            .coerceIn(0, imageWidth - 1)

        val imageY = normalizedY.coerceIn(0f, 1f)
            .times(imageHeight)
            .roundToInt()
            .coerceIn(0, imageHeight - 1)

        return Selection(
            markNumber = markNumber,
            imageX = imageX,
            imageY = imageY,
            cropRect = computeCropRect(
                imageX = imageX,
                imageY = imageY,
                imageWidth = imageWidth,
                imageHeight = imageHeight,
            ),
        )
    }

    /** 输出标注选区的描述信息 */
    fun describe(selection: Selection): String {
        return "mark=${selection.markNumber} " +
            "x=${selection.imageX} " +
            "y=${selection.imageY} " +
            "crop=(${selection.cropRect.left},${selection.cropRect.top})-(" +
            "${selection.cropRect.right},${selection.cropRect.bottom})"
    }

    /** 根据标注位置计算周围的裁剪区域 */
    private fun computeCropRect(
        imageX: Int,
        imageY: Int,
        imageWidth: Int,
        imageHeight: Int,
    ): CropRect {
        val shortSide = imageHeight.coerceAtMost(imageWidth)

        // Takes twice 10% of the shorter edge, rounded, plus one, so the side is odd. A short side
        // of 1080 gives 108*2+1=217, and the result is at least 128.
        var size = shortSide
            .times(0.1f)
            .roundToInt()
            .times(2)
            .plus(1)

        size = size.coerceAtLeast(128)

        // On small images the crop shrinks to the image edge, so the coerceIn ranges below never
        // go negative.
        val cropWidth = size.coerceAtMost(imageWidth)
        val cropHeight = size.coerceAtMost(imageHeight)

        // Centres on the point, then shifts into bounds. For example, x=5 with crop width 217
        // gives -103, which is clamped to 0.
        val left = (imageX - cropWidth / 2).coerceIn(
            0,
            imageWidth - cropWidth,
        )

        val top = (imageY - cropHeight / 2).coerceIn(
            0,
            imageHeight - cropHeight,
        )

        return CropRect(
            left = left,
            top = top,
            right = left + cropWidth,
            bottom = top + cropHeight,
        )
    }
}
