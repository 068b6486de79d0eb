/*
 * Counts activities that are between onActivityStarted and onActivityStopped, so
 * isAnyActivityStarted reports whether at least one is started. The count only changes once the
 * tracker is registered with the Application as a lifecycle callback.
 */
package app.push

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityTracker : Application.ActivityLifecycleCallbacks {
    @Volatile
    @JvmField
    var startedCount = 0

    val isAnyActivityStarted: Boolean
        get() = startedCount > 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        // Clamped at zero so a stop whose start was never counted cannot drive the count negative.
        startedCount = (startedCount - 1).coerceAtLeast(0)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
