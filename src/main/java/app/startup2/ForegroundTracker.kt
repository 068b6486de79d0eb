package app.startup2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.therouter.TheRouter
import media.control.PlaybackController

/**
 * 统计已启动的 Activity 数量；从 0 变为 1 时（进入前台）通知 [PlaybackController]。
 */
class ForegroundTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Counts started Activities that have not yet stopped, not created ones.
     */
    private var activeCount = 0

    /**
     * Whether the last stopped Activity was stopped for a configuration change.
     */
    private var isChangingConfig = false

    override fun onActivityStarted(activity: Activity) {
        // Only the 0 to 1 change calls start(), unless it follows a configuration change; later starts just add to the count.
        if (activeCount == 0 && !isChangingConfig) TheRouter.get(PlaybackController::class.java)?.start()
        activeCount++
    }
    override fun onActivityStopped(activity: Activity) {
        // An extra stop never drives the count below 0.
        isChangingConfig = activity.isChangingConfigurations
        activeCount = (activeCount - 1).coerceAtLeast(0)
    }
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
