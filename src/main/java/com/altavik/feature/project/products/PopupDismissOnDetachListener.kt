/*
 * Dismisses the popup when the watched view leaves the window. It then unregisters itself, so
 * later attach and detach cycles do nothing.
 */
package com.altavik.feature.project.products

import android.view.View
import android.widget.PopupWindow

internal class PopupDismissOnDetachListener(
    private val popupWindow: PopupWindow
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) = Unit

    override fun onViewDetachedFromWindow(v: View) {
        popupWindow.dismiss()
        v.removeOnAttachStateChangeListener(this)
    }
}
