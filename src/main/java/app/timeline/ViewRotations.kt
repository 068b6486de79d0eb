/*
 * Sets a view's rotation, either at once or over 220 ms, after cancelling any running animation.
 */
package app.timeline

import android.view.View

fun View.setRotationAnimated(
    targetRotation: Float,
    animated: Boolean,
) {
    animate().cancel()
    if (!animated) {
        rotation = targetRotation
        return
    }
    animate()
        .rotation(targetRotation)
        .setDuration(220L)
        .start()
}
