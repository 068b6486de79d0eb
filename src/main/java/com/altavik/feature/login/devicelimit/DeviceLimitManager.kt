/*
 * Turns error events into one of two device-limit dialogs and holds each one back until a suitable
 * activity is resumed. initialize registers activity lifecycle callbacks and an EventBus observer.
 * handleLimitError either keeps the message for the logout dialog, when the feed status is highest
 * level, or stores a kicked flag in MmkvStore for the free-user dialog. The lifecycle callbacks
 * keep a weak reference to the last resumed activity that qualifies. Each such resume retries both
 * the pending message and the stored flag, so a dialog missed while no activity was resumed is
 * shown later.
 */
package com.altavik.feature.login.devicelimit

import analytics3.AnalyticsFacade
import analytics3.EventType
import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.therouter.TheRouter
import app.hilt.internal.GeneratedComponentHolder
import dagger.hilt.internal.GeneratedComponentManager
import eventbus.EventBus
import app.events.ErrorMessageEvent
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.kvstore.MmkvStore
import app.membership.FeedState
import app.result.SdkApi
import app.result.SdkInitializerB

/**
 * 设备数量限制管理器
 */
@Suppress("unused")
class DeviceLimitManager(
    private val account: SdkApi,
) : SdkInitializerB {

    /**
     * Guards initialize so the callbacks and the observer are registered only once per instance.
     */
    private var registered = false
    /**
     * A weak reference, so the manager does not keep a finished activity alive;
     * onActivityDestroyed also clears it.
     */
    private var currentActivityRef: WeakReference<FragmentActivity>? = null
    /**
     * Message waiting for a resumed activity; showPendingDialog sets it back to null only when it
     * actually shows the dialog.
     */
    private var pendingMessage: String? = null

    /**
     * Coroutines launched here run on the main dispatcher, so the dialog work happens on the UI
     * thread.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)

    companion object {
        private const val FLAG_KICKED = "login.free_user_device_limit_kicked"

        fun isKicked(): Boolean = MmkvStore.instance.getBoolean(FLAG_KICKED, false)

        fun setKicked() = MmkvStore.instance.putBoolean(FLAG_KICKED, true)

        fun clearKickedFlag() = MmkvStore.instance.remove(FLAG_KICKED)

        // Example: a plain Activity returns false. So does the splash activity, even though it is
        // a FragmentActivity. Other FragmentActivity classes pass only if they are Hilt component
        // holders or managers.
        fun shouldShowKickedDialog(activity: Activity): Boolean {
            if (activity !is FragmentActivity) return false
            if (activity.javaClass.name == "com.altavik.feature.splash.SplashActivity") return false
            return activity is GeneratedComponentHolder || activity is GeneratedComponentManager<*>
        }
    }

    override fun initialize(app: Application) {
        if (registered) return
        registered = true

        app.registerActivityLifecycleCallbacks(lifecycleCallbacks)

        scope.launch {
            // handleLimitError receives every ErrorMessageEvent and does not filter it further.
            EventBus.observe(ErrorMessageEvent::class.java) { handleLimitError(it) }
        }
    }


    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            // The identity check makes sure that destroying some other activity keeps the tracked
            // reference.
            if (currentActivityRef?.get() === activity) currentActivityRef = null
        }

        override fun onActivityResumed(activity: Activity) {
            // Activities that do not qualify leave currentActivityRef as it is, so it still points
            // at the last one that did.
            shouldShowKickedDialog(activity).takeIf { it }?.let {
                (activity as FragmentActivity).also { fa ->
                    currentActivityRef = WeakReference(fa)
                    // Run on a later main-loop pass, once the lifecycle has reached RESUMED.
                    scope.launch {
                        showPendingDialog()
                        // While the kicked flag stays set, every qualifying resume tries this
                        // again. The tag check in FreeUserDeviceLimitDialogFragment.show keeps it
                        // from adding duplicates.
                        if (isKicked() && account.isReady) showFreeUserDialog(fa)
                    }
                }
            }
        }
    }


    fun showPendingDialog() {
        val msg = pendingMessage ?: return
        val act = currentActivityRef?.get() ?: return
        // When it returns here or above, pendingMessage is kept, so the next onActivityResumed
        // tries again.
        if (!act.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        pendingMessage = null
        DeviceLimitLogoutDialogFragment.show(
            act.supportFragmentManager,
            msg
        )
    }

    private fun handleLimitError(event: ErrorMessageEvent) {
        // The event is tracked before the branch, so every event is reported, whichever dialog
        // follows.
        AnalyticsFacade.track(
            "api_exception_multi_device_limit",
            EventType.STATUS,
            spec = mapOf("message" to event.message),
            reportToFirebase = true
        )
        val feedState = TheRouter.get(FeedState::class.java)
        val status = feedState?.status
        // Example: a highest-level status gives the logout dialog with the event message. Any
        // other status, a null status, or no FeedState from TheRouter gives the kicked flag and
        // the free-user dialog.
        if (status != null && status.isHighestLevel) {
            pendingMessage = event.message
            // After one second it shows the dialog if an activity is resumed; if not,
            // onActivityResumed retries later.
            scope.launch { delay(1_000); showPendingDialog() }
            return
        }
        // The flag is set before the delay, so a later qualifying resume can still show the dialog
        // if none is resumed after one second.
        setKicked()
        scope.launch { delay(1_000); currentActivityRef?.get()?.let(::showFreeUserDialog) }
    }

    private fun showFreeUserDialog(activity: FragmentActivity) {
        // Skips when the activity is not resumed; the stored flag leaves the retry to
        // onActivityResumed.
        if (!activity.lifecycle.currentState
                .isAtLeast(Lifecycle.State.RESUMED)
        ) return
        FreeUserDeviceLimitDialogFragment.show(activity.supportFragmentManager)
    }

}
