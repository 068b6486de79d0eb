/*
 * Hooks into activity lifecycle callbacks to register each resumed FragmentActivity with the
 * update manager and unregister it when destroyed. Activities whose class name is in the companion
 * set are skipped on resume. Only the resume and destroy callbacks have bodies.
 */
package app.update2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.altavik.feature.setting.update.AppUpdateManager

class UpdateActivityTracker(private val manager: AppUpdateManager) : Application.ActivityLifecycleCallbacks {

    companion object {
        // Activities that are not registered with the update manager on resume
        private val TRACKED_ACTIVITY_NAMES = setOf(
            "com.altavik.feature.splash.SplashActivity",
            "com.altavik.feature.main.MainActivity",
        )
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        // The check uses the exact runtime class name, so a subclass of a listed activity is still
        // registered.
        if (activity is FragmentActivity &&
            activity.javaClass.name !in TRACKED_ACTIVITY_NAMES
        ) {
            manager.register(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // This check does not consult the name set, so excluded activities are passed to
        // unregister as well. Register runs on every resume, while this runs once per activity.
        if (activity is FragmentActivity) {
            manager.unregister(activity)
        }
    }
}
