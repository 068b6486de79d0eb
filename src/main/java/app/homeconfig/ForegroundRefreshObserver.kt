/*
 * Refreshes the setup session whenever the app returns to the foreground. It counts started
 * activities and calls refresh only when that count rises from zero.
 */
package app.homeconfig

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.setup.SetupSession

internal class ForegroundRefreshObserver(
    private val configService: SetupSession,
) : Application.ActivityLifecycleCallbacks {

    private var startedCount = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        if (startedCount == 0) {
            configService.refresh()
        }
        startedCount += 1
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // Clamping at zero keeps a stop without a matching start from driving the count negative
        // and skipping later refreshes.
        startedCount = (startedCount - 1).coerceAtLeast(0)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
