/*
 * Answers whether an Activity or Context can still be used: a null, finishing or destroyed
 * Activity counts as finished, and alive is simply the negation.
 */
package com.altavik.webview.utils

import android.app.Activity
import android.content.Context

class LifecycleUtils {

    companion object {

        @JvmStatic
        fun isActivityFinished(activity: Activity?): Boolean {
            if (activity == null) return true
            if (activity.isFinishing) return true
            return activity.isDestroyed
        }

        @JvmStatic
        fun isActivityAlive(activity: Activity?): Boolean {
            return !isActivityFinished(activity)
        }

        @JvmStatic
        fun isContextAlive(ctx: Context?): Boolean {
            if (ctx == null) return false
            // Any non-Activity Context gets no lifecycle check here and counts as alive.
            return if (ctx is Activity) isActivityAlive(ctx) else true
        }
    }
}
