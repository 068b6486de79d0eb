package app.imagecrop

import kotlin.math.roundToInt

/**
 * 图片裁剪描述信息。
 *
 * 用于支持外部传入的 [rect] 相对于某个源图尺寸（[sourceWidth]/[sourceHeight]）的坐标，在真正对 Bitmap 裁剪前，
 * 能够映射到裁剪所运行的目标 [Bitmap] 尺寸上。
 *
 * @param rect 裁剪矩形。通常基于 [sourceWidth] / [sourceHeight] 的坐标系。
 * @param sourceWidth rect 的 right 所对应的源坐标系宽度（未知则为 0）。
 * @param sourceHeight rect 的 bottom 所对应的源坐标系高度（未知则为 0）。
 */
public data class ImageCropSpec(
    val rect: CropRect,
    val sourceWidth: Int,
    val sourceHeight: Int,
) {

    /**
     * 根据目标 bitmap 的宽高，将基于 [sourceWidth]/[sourceHeight] 描述的 [rect] 映射到 bitmap 像素坐标系。
     *
     * @param bitmapWidth 目标 bitmap 宽
     * @param bitmapHeight 目标 bitmap 高
     */
    public fun mapToBitmap(bitmapWidth: Int, bitmapHeight: Int): CropRect {
        require(bitmapWidth > 0) { "bitmapWidth must be positive" }
        require(bitmapHeight > 0) { "bitmapHeight must be positive" }
        // When sourceWidth is 0 or less, rect is taken as bitmap pixels (scale 1). Example: source
        // 1000 wide and bitmap 500 wide gives 0.5, so left 200 maps to 100.
        val xScale = if (sourceWidth > 0) bitmapWidth.toFloat() / sourceWidth else 1f
        val yScale = if (sourceHeight > 0) bitmapHeight.toFloat() / sourceHeight else 1f

        // left and top are clamped to the last pixel, so left + 1 and top + 1 never exceed the
        // bitmap size.
        val left = (rect.left * xScale).roundToInt().coerceIn(0, bitmapWidth - 1)
        val top = (rect.top * yScale).roundToInt().coerceIn(0, bitmapHeight - 1)
        // right is at least left + 1 and bottom at least top + 1. The result is always at least
        // 1×1 inside the bitmap, even for empty or inverted rects.
        val right = (rect.right * xScale).roundToInt().coerceIn(left + 1, bitmapWidth)
        val bottom = (rect.bottom * yScale).roundToInt().coerceIn(top + 1, bitmapHeight)

        return CropRect(left = left, top = top, right = right, bottom = bottom)
    }

}
