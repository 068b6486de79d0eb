package app.callbacks

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Activity 生命周期跟踪器，记录当前和上一个 Activity 的类名，并以弱引用持有当前 resumed 的 Activity。
 */
object ActivityTracker : Application.ActivityLifecycleCallbacks {
  /** 当前正在或将要显示的 Activity 类名（onActivityResumed 时更新） */
  @Volatile
  var currentActivityName: String = ""
    private set

  /** 上一个 Activity 类名，初始为 ""。 */
  @Volatile
  var previousActivityName: String = ""
    private set

  /**
   * 当前正在前台 resume 的 Activity 的弱引用，避免长期持有 Activity 造成泄漏。
   */
  var currentActivityRef: WeakReference<Activity>? = null
    private set

  /** 当前正在前台 resume 的 Activity，已被回收或不在前台时为 null。 */
  val currentActivity: Activity?
    get() = currentActivityRef?.get()

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
  override fun onActivityStarted(activity: Activity) = Unit
  override fun onActivityStopped(activity: Activity) = Unit
  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
  override fun onActivityDestroyed(activity: Activity) {
    // Cleared only if the reference still points at this instance. A late callback from an older
    // activity must not drop the one resumed after it.
    if (currentActivityRef?.get() === activity) currentActivityRef = null
  }

  override fun onActivityPaused(activity: Activity) {
    if (currentActivityRef?.get() === activity) currentActivityRef = null
  }

  /**
   * Activity resumed 时记录名称并更新引用。
   *
   * 同一类名的 Activity 再次 resume 时不更新 previousActivityName。
   */
  override fun onActivityResumed(activity: Activity) {
    val name = activity.javaClass.name
    // The first resume and a resume of the same class leave previousActivityName unchanged. For
    // example, A, B, B gives previous A.
    if (currentActivityName.isNotEmpty() && currentActivityName != name) {
      previousActivityName = currentActivityName
    }
    currentActivityName = name
    // Pause and destroy clear only this reference. The names keep their last values.
    currentActivityRef = WeakReference(activity)
  }
}
