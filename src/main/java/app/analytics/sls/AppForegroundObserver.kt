/*
 * Tracks foreground and background transitions by counting started activities. It reports app
 * start once, resume when the count rises from zero, and pause when it falls back to zero.
 */
package app.analytics.sls

import analytics3.AnalyticsFacade
import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.tracking.EventSink
import com.therouter.TheRouter

class AppForegroundObserver : Application.ActivityLifecycleCallbacks {

    /**
     * Activities currently between onStart and onStop. Moving from activity A to B starts B before
     * A stops, so the count goes 1, 2, 1 and no pause is reported.
     */
    private var startedCount = 0
    private var initialized = false

    override fun onActivityStarted(activity: Activity) {
        if (!initialized) {
            initialized = true
            AnalyticsFacade.onAppStarted()
        }
        if (startedCount == 0) {
            AnalyticsFacade.onAppResumed()
            TheRouter.get(EventSink::class.java)?.clearSession()
        }
        startedCount++
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount = (startedCount - 1).coerceAtLeast(0)
        if (startedCount == 0) {
            AnalyticsFacade.onAppPaused()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
