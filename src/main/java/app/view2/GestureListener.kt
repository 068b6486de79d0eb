package app.view2

/**
 * What TouchGestureHandler reports: a pinch (with the focus point's move), a one-finger drag and a
 * fling.
 */
interface GestureListener {
    fun onScale(scaleFactor: Float, focusX: Float, focusY: Float, dx: Float, dy: Float)

    fun onScroll(dx: Float, dy: Float)

    fun onFling(startX: Float, startY: Float, velocityX: Float, velocityY: Float)
}
