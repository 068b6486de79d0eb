/*
 * Records a successful login: it writes the payload into the account and marks the attempt tracker
 * refreshed, then notifies analytics services, the event bus and the login page tracker. Services
 * come from provider functions. By default these are TheRouter lookups that return null on
 * failure, so any of them can be absent.
 */
package analytics

import app.auth.AttemptTracker
import app.events.LoginSucceededEvent
import app.login2.LoginPayload
import app.result.SdkApi
import com.altavik.services.analytics.ID1RetentionService
import com.altavik.services.analytics.ISolarAnalyticsService
import com.therouter.TheRouter
import eventbus.EventBus
import kotlinx.coroutines.delay
import login.tracking.LoginPageTracker

class LoginReporter @JvmOverloads constructor(
    private val account: SdkApi,
    private val attemptTracker: AttemptTracker,
    private val solarServiceProvider: () -> ISolarAnalyticsService? = ::defaultSolarService,
    private val d1RetentionServiceProvider: () -> ID1RetentionService? = ::defaultD1RetentionService,
) {

    suspend fun reportLogin(payload: LoginPayload, loginType: String) {
        // Throws IllegalStateException before any side effect, so a blank token leaves the account
        // untouched.
        check(payload.accessToken.isNotBlank()) { "accessToken must not be blank" }

        account.configure(
            accessToken = payload.accessToken,
            refreshToken = payload.refreshToken,
            suid = payload.suid,
            nickname = payload.nickname,
            avatarUrl = payload.avatarUrl,
            email = payload.email,
            signature = payload.signature,
            isNewRegistered = payload.isNewUser,
            countryIsoCode = payload.countryIsoCode,
            offsetUtc = payload.offsetUtc,
        )
        // Runs only after configure returns; if configure throws, the tracker is not refreshed and
        // nothing is reported.
        attemptTracker.markRefreshed()

        solarServiceProvider()?.let { service ->
            if (!payload.suid.isNullOrBlank()) service.trackEvent(payload.suid)
            service.setUserName(loginType)
            if (payload.isNewUser) service.setUserProperty(loginType)
        }
        EventBus.post(LoginSucceededEvent(loginType, payload.suid, payload.isNewUser))
        LoginPageTracker.trackStateSucceed(
            loginType,
            payload.isNewUser,
        )
        if (payload.isNewUser) {
            // Each provider call does a fresh lookup, here and again for setScreenName; a null
            // result skips just that step.
            d1RetentionServiceProvider()?.let { service ->
                service.setUserId(payload.suid)
            }
            LoginPageTracker.trackNewRegisteredState(loginType)
        }
        d1RetentionServiceProvider()?.setScreenName(payload.suid)

        if (payload.isNewUser) {
            // Suspends the caller for three seconds, for new users only, after all reporting is
            // done; cancelling the coroutine here throws CancellationException.
            delay(3000L)
        }
    }

    companion object ServiceLocator {
        fun defaultSolarService(): ISolarAnalyticsService? =
            runCatching { TheRouter.get(ISolarAnalyticsService::class.java) }.getOrNull()

        fun defaultD1RetentionService(): ID1RetentionService? =
            runCatching { TheRouter.get(ID1RetentionService::class.java) }.getOrNull()
    }
}
