/*
 * The result of SelectionFactory: a mark's pixel position in the image and the crop rectangle
 * around it, both in image coordinates.
 */
package app.annotate

import app.imagecrop.CropRect

/** 标注选区信息 */
data class Selection(
    val markNumber: Int,
    val imageX: Int,  //图像上标注坐标
    val imageY: Int,  //图像上标注坐标
    val cropRect: CropRect,  //标注点周围的裁剪区域
) {
    override fun toString(): String =
        "ImageAnnotationSelection(markNumber=$markNumber, imageX=$imageX, imageY=$imageY, cropRect=$cropRect)"
}
