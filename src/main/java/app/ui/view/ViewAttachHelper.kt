/*
 * Every toast ends in showTextToast. showToast and showViewToast first turn a string resource into
 * text, and showAt fixes a short toast with no x offset. The view variants do not show the toast
 * at once. They post it to the main-thread handler and record the view and task in the shared
 * fields, so a newer view toast replaces an older one that has not run yet.
 */
package app.ui.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.Toast
import java.lang.ref.WeakReference

/**
 * Shows the app's toasts (ToastExtensions) and keeps the one pending view-bound callback that
 * DetachCleanupListener cancels when its view leaves the window.
 */
object ViewAttachHelper {
    /**
     * Tied to the main looper, so posted toasts run on the UI thread whichever thread calls
     * showViewTextToast.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Set only by showViewTextToast and held weakly, so this singleton does not keep the last view
     * alive.
     */
    var viewRef: WeakReference<View>? = null
    /**
     * The last posted view toast; removed from the handler before the next one is posted.
     */
    var runnable: Runnable? = null

    fun showToast(context: Context, messageRes: Int, isLong: Boolean, showIcon: Boolean, iconRes: Int?, gravity: Int, xOffset: Int, yOffset: Int) {
        showTextToast(context, context.getString(messageRes), isLong, showIcon, iconRes, gravity, xOffset, yOffset)
    }

    fun showTextToast(context: Context, text: CharSequence, isLong: Boolean, showIcon: Boolean, iconRes: Int?, gravity: Int, xOffset: Int, yOffset: Int) {
        // Prefers the application context and falls back to the given one when applicationContext
        // is null.
        val toast = Toast.makeText(context.applicationContext ?: context, text, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
        toast.setGravity(gravity, xOffset, yOffset)
        toast.show()
    }

    fun showViewToast(view: View, messageRes: Int, isLong: Boolean, showIcon: Boolean, iconRes: Int?, gravity: Int, xOffset: Int, yOffset: Int) {
        showViewTextToast(view, view.context.getString(messageRes), isLong, showIcon, iconRes, gravity, xOffset, yOffset)
    }

    /** Shows the toast once the view is attached; a view that leaves the window first cancels it. */
    fun showViewTextToast(view: View, text: CharSequence, isLong: Boolean, showIcon: Boolean, iconRes: Int?, gravity: Int, xOffset: Int, yOffset: Int) {
        // Two quick calls show only the second toast if the first has not run yet.
        runnable?.let { handler.removeCallbacks(it) }
        val task = Runnable { showTextToast(view.context, text, isLong, showIcon, iconRes, gravity, xOffset, yOffset) }
        viewRef = WeakReference(view)
        runnable = task
        // The listener gets the same task instance so it can remove exactly this callback if the
        // view detaches before the handler runs it.
        view.addOnAttachStateChangeListener(DetachCleanupListener(view, task))
        handler.post(task)
    }

    /**
     * Defaults place a short toast at the centre, with topOffset used as the y offset; no icon is
     * requested.
     */
    fun showAt(context: Context, res: Int, gravity: Int = Gravity.CENTER, topOffset: Int = 0) {
        showToast(context, res, false, false, null, gravity, 0, topOffset)
    }
}
