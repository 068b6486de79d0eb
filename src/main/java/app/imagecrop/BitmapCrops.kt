package app.imagecrop

import android.graphics.Bitmap
import android.graphics.Canvas

/**
 * Bitmap 裁剪工具（同步实现），返回新的裁剪后 bitmap。
 *
 * 说明：
 * - 入参 rect 基于 [ImageCropSpec.sourceWidth] / sourceHeight 的坐标系。
 * - 内部通过 [ImageCropSpec.mapToBitmap] 映射到传入 bitmap 的像素坐标系并完成裁剪。
 *
 * @param spec 描述 rect 与其期望的 [ImageCropSpec.sourceWidth] / [ImageCropSpec.sourceHeight]，内部会映射到本 bitmap。
 */
fun Bitmap.crop(spec: ImageCropSpec): Bitmap {
    val mapped = spec.mapToBitmap(bitmapWidth = width, bitmapHeight = height)
    // config can be null, so ARGB_8888 is used as the fallback.
    val out = Bitmap.createBitmap(mapped.width, mapped.height, config ?: Bitmap.Config.ARGB_8888)
    val canvas = Canvas(out)
    // Drawing at the negative crop origin puts only the crop region onto the smaller output
    // bitmap. Everything outside it is clipped.
    canvas.drawBitmap(this, -mapped.left.toFloat(), -mapped.top.toFloat(), null)
    return out
}
