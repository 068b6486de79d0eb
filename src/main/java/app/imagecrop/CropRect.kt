package app.imagecrop

/**
 * An integer rectangle in image pixels; right and bottom are exclusive edges, as in
 * android.graphics.Rect.
 */
data class CropRect(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
) {
    val width: Int get() = right - left
    val height: Int get() = bottom - top
}
