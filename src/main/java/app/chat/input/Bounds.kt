package app.chat.input

/** A crop rectangle by its corners (left, top)-(right, bottom) on an image of the given size. */
data class Bounds(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    val width: Float,
    val height: Float,
)
