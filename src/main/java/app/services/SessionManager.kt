/*
 * Listens on the event bus for auth-expired, account-ban and sign-verify failures, reports each
 * one to analytics, and for the first two logs the user out. A logout sets finishRequested.
 * finishPendingActivity then finishes the most recently resumed non-splash FragmentActivity,
 * tracked through activity lifecycle callbacks. If no such activity is alive, the finish waits
 * until one resumes. initialize must be called with the Application before any of this happens.
 */
package app.services

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import analytics3.AnalyticsFacade
import analytics3.EventType
import app.auth2.AuthService
import app.events.ApiException
import app.events.ApiExceptionEvent
import app.events.ApiExceptionInfo
import app.events.ApiRequestDump
import app.result.SdkApi
import app.result.SdkInitializerA
import com.therouter.TheRouter
import database.errors.SignVerifyErrorRoute
import eventbus.EventBus
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SessionManager(
  private val account: SdkApi,
  private val authService: AuthService,
): SdkInitializerA {

  companion object {
    private const val SPLASH_ACTIVITY = "com.altavik.feature.splash.SplashActivity"
  }

  /**
   * Stays true from a logout until an activity has actually been finished, so a request made with
   * no visible activity is not lost.
   */
  private var finishRequested = false
  /**
   * Held weakly so the manager never keeps a destroyed activity alive.
   */
  private var activityRef: WeakReference<FragmentActivity>? = null
  private var sessionExpired = false
  /**
   * The SupervisorJob keeps the three observers independent, so one failing coroutine does not
   * cancel the others. They run on the main thread, where activity finishing must happen.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

  private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
      // Activities other than FragmentActivity, and the splash screen, are never tracked or
      // finished here.
      val fragmentActivity = activity as? FragmentActivity ?: return
      if (activity::class.java.name == SPLASH_ACTIVITY) return
      activityRef = WeakReference(fragmentActivity)
      // Completes a logout that happened while no activity was tracked, for example one that
      // arrived while the app was in the background.
      finishPendingActivity()
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
      // Compares by identity so that destroying an older activity does not clear the reference to
      // a newer one that has already resumed.
      if (activityRef?.get() === activity) {
        activityRef = null
      }
    }
  }

  override fun initialize(app: Application) {
    // Acts as a one-shot guard: callbacks and observers are registered at most once per instance.
    if (sessionExpired) return
    sessionExpired = true
    app.registerActivityLifecycleCallbacks(lifecycleCallbacks)

    scope.launch { EventBus.observe(ApiExceptionEvent::class.java) { onTokenExpired(it) } }
    scope.launch { EventBus.observe(ApiException::class.java) { onAccountBan(it) } }
    scope.launch { EventBus.observe(ApiRequestDump::class.java) { onSignVerifyFailed(it) } }
  }

  private fun onTokenExpired(event: ApiExceptionEvent) {
    reportError("api_exception_auth_expired", event.info)
    logout("token_expired")
  }

  private fun onAccountBan(exception: ApiException) {
    reportError("api_exception_account_ban", exception.info)
    logout("banned")
  }

  private fun onSignVerifyFailed(dump: ApiRequestDump) {
    reportError("api_exception_sign_verify_failed", dump.info)
    val content = "签名校验失败[630115]:\n\n${dump.curl}\n\n" +
      "Code: ${dump.info.code}\n" +
      "${dump.headers}\n" +
      "${dump.info.body}\n"
    TheRouter.get(SignVerifyErrorRoute::class.java)
  }

  /**
   * Sends a STATUS event carrying the request's URL, method, code, message and body, and also
   * forwards it to Firebase.
   */
  private fun reportError(event: String, info: ApiExceptionInfo) {
    AnalyticsFacade.track(
      eventName = event,
      type = EventType.STATUS,
      spec = mapOf(
        "url" to info.url,
        "method" to info.method,
        "code" to info.code,
        "msg" to info.msg,
        "data" to info.body,
      ),
      reportToFirebase = true,
    )
  }

  private fun logout(reason: String) {
    // Does nothing until the account SDK reports ready, so early failures neither log out nor
    // finish an activity.
    if (!account.isReady) return
    authService.logout(reason)
    finishRequested = true
    finishPendingActivity()
  }

  private fun finishPendingActivity() {
    if (finishRequested) {
      // The flag is cleared only when an activity is present, so the request survives until one
      // resumes.
      activityRef?.get()?.let {
        finishRequested = false
        it.finish()
      }
    }
  }
}
