/*
 * Hooks into the app lifecycle to follow activities. Each started FragmentActivity replaces the
 * held one, a destroyed one clears it only when it is the one held, and readers get null for an
 * activity that is finishing or destroyed.
 */
package app.artifact6

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

/**
 * Keeps the activity that was last started (or tracked by hand), weakly, so download notices and
 * sheets have a host to show on.
 */
class CurrentActivityHolder : Application.ActivityLifecycleCallbacks {
    private var current: WeakReference<FragmentActivity>? = null

    val activity: FragmentActivity?
        get() = current?.get()?.takeUnless { it.isFinishing || it.isDestroyed }

    fun startedActivity(): FragmentActivity? = activity

    fun register(application: Application) {
        // Unregistering first keeps a repeated register from adding the callbacks twice.
        application.unregisterActivityLifecycleCallbacks(this)
        application.registerActivityLifecycleCallbacks(this)
    }

    fun track(activity: FragmentActivity) {
        current = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        if (activity is FragmentActivity) track(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The identity check stops an older activity's destruction from clearing a newer one that
        // started later.
        if (current?.get() === activity) current = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
