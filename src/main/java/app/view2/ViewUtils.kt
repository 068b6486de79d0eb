/*
 * Runs the task on the view's message queue after a fixed 16 ms delay.
 */
package app.view2

import android.view.View

object ViewUtils {
    @JvmStatic
    fun postOnNextFrame(view: View, runnable: Runnable) {
        view.postDelayed(runnable, 16L)
    }
}
