/*
 * Helpers that find the Activity behind a Context, check whether it is still usable, show or hide
 * the soft keyboard, and apply a pending transition on older releases.
 */
package app.landemex

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Walks the ContextWrapper chain through baseContext until it reaches an Activity; any other
 * Context ends the walk with null.
 */
fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/**
 * A null activity counts as alive, because the check below is false for null.
 */
fun isActivityAlive(activity: Activity?): Boolean =
    !isActivityFinishingOrDestroyed(activity)

fun isActivityFinishingOrDestroyed(activity: Activity?): Boolean =
    activity != null && (activity.isFinishing || activity.isDestroyed)

/**
 * A null Context is not alive; a Context with no Activity behind it is treated as alive.
 */
fun isContextAlive(context: Context?): Boolean {
    if (context == null) return false
    val activity = context.findActivity()
    if (activity != null) return isActivityAlive(activity)
    return true
}

fun Activity.setKeyboardVisible(show: Boolean) {
    if (show) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        return
    }
    val view = this.currentFocus ?: View(this)
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Activity.overrideTransition(enterRes: Int, exitRes: Int) {
    // From UPSIDE_DOWN_CAKE on, this returns without applying anything.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return
    @Suppress("DEPRECATION")
    overridePendingTransition(enterRes, exitRes)
}
