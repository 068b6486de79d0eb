/*
 * Rotates a view to an absolute angle, either at once or over 220 ms.
 */
package chat.ui

import android.view.View

fun View.rotateArrow(
    rotation: Float,
    animate: Boolean,
) {
    animate().cancel()
    if (!animate) {
        this.rotation = rotation
        return
    }
    animate()
        .rotation(rotation)
        .setDuration(220L)
        .start()
}
