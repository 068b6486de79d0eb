package app.gesture

/** Screen rects of the voice overlay's send and cancel areas, edges in pixels. */
data class TargetBounds(
    val sendLeft: Int,
    val sendTop: Int,
    val sendRight: Int,
    val sendBottom: Int,
    val cancelLeft: Int,
    val cancelTop: Int,
    val cancelRight: Int,
    val cancelBottom: Int,
) {
    /** False until the overlay is laid out, while either area is still empty. */
    val isValid: Boolean
        get() = sendRight > sendLeft && sendBottom > sendTop &&
            cancelRight > cancelLeft && cancelBottom > cancelTop
}
