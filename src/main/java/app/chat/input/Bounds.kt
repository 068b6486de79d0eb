package app.chat.input

/** A crop rectangle by its corners (x1, y1)-(x2, y2) on an image of the given size. */
data class Bounds(
    val x1: Float,
    val y1: Float,
    val x2: Float,
    val y2: Float,
    val width: Float,
    val height: Float,
)
