/*
 * When the view detaches, this listener unregisters itself and removes its runnable from
 * ViewAttachHelper's handler. It also clears the helper's shared view and runnable records, but
 * only while they still refer to this view and this runnable.
 */
package app.ui.view

import android.view.View
import java.lang.ref.Reference

/**
 * 视图脱离窗口时移除自身，取消待执行的回调，并清理仍指向该视图的记录。
 */
class DetachCleanupListener(
    private val view: View,
    private val runnable: Runnable
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) = Unit

    override fun onViewDetachedFromWindow(v: View) {
        view.removeOnAttachStateChangeListener(this)
        ViewAttachHelper.handler.removeCallbacks(runnable)
        if (ViewAttachHelper.viewRef?.get() === view) {
            ViewAttachHelper.viewRef = null
            if (ViewAttachHelper.runnable === runnable) {
                ViewAttachHelper.runnable = null
            }
        }
    }
}
