/*
 * Holds a weak reference to the FragmentActivity that was last resumed or explicitly tracked, so
 * callers can reach a usable activity without keeping it alive. register installs application-wide
 * lifecycle callbacks once. Those callbacks set the reference on resume and clear it on stop or
 * destroy, but only while it still points at that same activity. track wires the callbacks lazily
 * and seeds the reference when the activity is already started. currentActivity filters out
 * finishing or destroyed activities, and startedActivity additionally requires at least the
 * STARTED state.
 */
package app.artifact6

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import java.lang.ref.WeakReference

// Tracks the most recently resumed FragmentActivity.
internal class ArtifactBundle {
    /**
     * Weak, so a stored activity can still be garbage-collected; null before any resume or track
     * and after a matching stop or destroy.
     */
    private var activityRef: WeakReference<FragmentActivity>? = null
    /**
     * Set before registering, so any later call to register returns early and the callbacks are
     * added at most once per instance.
     */
    private var registered: Boolean = false

    fun currentActivity(): FragmentActivity? {
        val activity = activityRef?.get() ?: return null
        return activity.takeUnless { it.isFinishing || it.isDestroyed }
    }

    fun startedActivity(): FragmentActivity? {
        // isAtLeast compares against the ordered Lifecycle states, so STARTED and RESUMED both
        // pass.
        return currentActivity()?.takeIf { it.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) }
    }

    fun register(application: Application) {
        if (registered) return
        registered = true

        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

            override fun onActivityStarted(activity: Activity) = Unit

            override fun onActivityResumed(activity: Activity) {
                // Only FragmentActivity instances are recorded; resuming any other Activity leaves
                // the previous reference in place.
                if (activity is FragmentActivity) {
                    activityRef = WeakReference(activity)
                }
            }

            override fun onActivityPaused(activity: Activity) = Unit

            override fun onActivityStopped(activity: Activity) {
                // Identity check: a late stop from an older activity must not clear a newer one
                // that already resumed.
                if (activityRef?.get() === activity) {
                    activityRef = null
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

            override fun onActivityDestroyed(activity: Activity) {
                // Same identity rule as onActivityStopped, so destroying an older activity never
                // clears a newer one.
                if (activityRef?.get() === activity) {
                    activityRef = null
                }
            }
        })
    }

    fun track(activity: FragmentActivity) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // Uses the activity's own application, so the first track call also installs the lifecycle
        // callbacks.
        register(activity.application)
        // An activity that is created but not yet started is not stored here; onActivityResumed
        // records it later.
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            activityRef = WeakReference(activity)
        }
    }
}
