package com.altavik.feature.scheduled_tasks

import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * Removes itself from [view] on the first attach, then hands the window of [fragment]'s dialog
 * to [activity]. Nothing happens when the fragment, its dialog or the dialog's window is null.
 */
class DialogWindowAttachListener(
    private val view: View,
    private val fragment: DialogFragment?,
    private val activity: ScheduledTaskEditActivity
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        // Removing itself first makes this run once per listener; later reattachments of the view
        // do not reapply the window outline.
        this.view.removeOnAttachStateChangeListener(this)
        // An early return here still leaves the listener removed, so a missing window is never
        // retried.
        val win = fragment?.dialog?.window ?: return
        ScheduledTaskEditActivity.applyWindowOutline(activity, win)
    }

    override fun onViewDetachedFromWindow(view: View) {
        // no-op
    }
}
