/*
 * Answers login checks from SdkApi.isReady. When a user is already logged in, the callback runs at
 * once; otherwise it navigates to "/login" through TheRouter. The route variant also passes the
 * route to resume and a copy of the host's intent extras. logout clears the account and persisted
 * cookies, starts a Facebook sign-out in the given scope, and posts SessionEndEvent.
 */
package app.auth2

import android.app.Activity
import android.os.Bundle
import app.landemex.LogRegistry
import app.events.SessionEndEvent
import app.facebook.FacebookAuth
import app.result.SdkApi
import com.cybetor.core.network.cookie.PersistentCookieJar
import com.therouter.TheRouter
import eventbus.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import route.login.LoginGate

class AuthService internal constructor(
    private val account: SdkApi,
    private val cookieJar: PersistentCookieJar,
    private val scope: CoroutineScope,
) : LoginGate {

    override fun isLoggedIn(): Boolean = account.isReady

    /**
     * Signs the user out with the reason "user".
     */
    override fun refreshLoginState() = logout("user")

    /**
     * When logged out, this method only navigates and does not invoke onLoggedIn itself.
     */
    override fun requireLogin(host: Activity, onLoggedIn: () -> Unit, onCancel: (() -> Unit)?) {
        if (account.isReady) {
            onLoggedIn()
            return
        }
        TheRouter.build("/login").navigation(host)
    }

    override fun requireLoginForRoute(
        host: Activity,
        nextRoute: String,
        onLoggedIn: () -> Unit,
        onCancel: (() -> Unit)?,
    ) {
        if (account.isReady) {
            onLoggedIn()
            return
        }

        TheRouter.build("/login")
            .withString("next_route", nextRoute)
            .withBundle("next_route_args", host.intent?.extras?.let(::Bundle))
            .navigation(host)
    }

    fun logout(reason: String) {
        account.clear()
        cookieJar.clear()
        // Launched asynchronously, so the SessionEndEvent is posted before the Facebook sign-out
        // finishes.
        sendLogoutReport()
        EventBus.post(SessionEndEvent(reason))
    }

    private fun sendLogoutReport() {
        scope.launch {
            runCatching {
                TheRouter.get(FacebookAuth::class.java)?.logout()
            }.onFailure { t ->
                if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                    for (sink in LogRegistry.sinks) {
                        sink.w(TAG, "FB logout on sign-out swallowed", t)
                    }
                }
            }
        }
    }

    private companion object {
        const val TAG = "AuthServiceImpl"
    }
}
