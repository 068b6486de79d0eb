package app.auth

import app.account.AccountService
import app.landemex.LogRegistry
import app.events.ApiExceptionEvent
import app.events.ApiExceptionInfo
import eventbus.EventBus
import app.result.Result
import app.result.SdkApi
import java.util.concurrent.CancellationException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * OkHttp authenticator for handling 401 responses.
 *
 * When the server returns 401, this authenticator calls `fetchConfig()` to refresh the device token, then
 * re-attempts the request with new headers. It skips refresh entirely during a recently-triggered login
 * window to avoid noise.
 */
class AuthTokenAuthenticator(
    private val accountService: AccountService,
    private val attemptTracker: AttemptTracker,
    private val useSsoToken: Boolean,
    private val isDevEnv: () -> Boolean,
) : Authenticator {
    /**
     * Concurrent 401s queue here so only one fetchConfig runs, and later waiters reuse the token
     * it produced.
     */
    private val refreshMutex = Mutex()

    /**
     * Retry policy:
     * - Strictly at most 1 fetchConfig + a retry per 401
     * - Don't retry if this request is already a retry (priorResponse != null) and carried the current token (avoid infinite loops)
     * - Refresh only once in the case of concurrency
     */
    override fun authenticate(
        route: Route?,
        response: Response,
    ): Request? {
        // Returning null hands the 401 back to the caller unchanged, and OkHttp makes no retry.
        if (attemptTracker.isRecentlyRefreshed()) {
            if ((LogRegistry.isEnabled() || LogRegistry.isDebugBuild) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach {
                    it.i("AuthTokenAuthenticator", "401 in login window; skip refresh, propagate to caller", null)
                }
            }
            return null
        }
        val api = accountService.get() as SdkApi
        // Without a current device token there is nothing to refresh or compare against.
        val oldToken = api.deviceId ?: return null

        // Prevent 401 retry storm
        val requestToken = response.request.currentToken()
        // The request is already a retry and still carried the current token, so refreshing again
        // would likely repeat the loop.
        if (response.priorResponse != null && requestToken == oldToken) {
            if ((LogRegistry.isEnabled() || LogRegistry.isDebugBuild) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach {
                    it.w("AuthTokenAuthenticator", "401 after retry with same token; give up to avoid loop", null)
                }
            }
            logUnauthorized(response)
            return null
        }

        // authenticate must return synchronously, so the suspending refresh blocks this thread.
        val refreshedToken =
            runBlocking {
                refreshMutex.withLock {
                    val afterLock = api.deviceId
                    // Another thread refreshed after this request was sent, so its token is
                    // reused instead of fetching again.
                    if (afterLock != null && afterLock != (requestToken ?: oldToken)) {
                        afterLock
                    } else {
                        try {
                            if (api.fetchConfig() is Result.Success) api.deviceId else null
                        } catch (e: CancellationException) {
                            throw e
                        } catch (t: Throwable) {
                            if ((LogRegistry.isEnabled() || LogRegistry.isDebugBuild) && LogRegistry.loggers().isNotEmpty()) {
                                LogRegistry.loggers().forEach { it.w("AuthTokenAuthenticator", "refresh failed", t) }
                            }
                            null
                        }
                    }
                }
            }

        if (refreshedToken == null) {
            logUnauthorized(response)
            return null
        }

        // The retry is built from the original request, so method, URL and body stay the same and
        // only the token headers change.
        return AuthHeaderInstaller
            .applyTokenHeaders(
                response.request.newBuilder(),
                refreshedToken,
                useSsoToken,
                isDevEnv(),
            ).build()
    }

    private fun logUnauthorized(response: Response) {
        EventBus.post(
            ApiExceptionEvent(
                ApiExceptionInfo(
                    url = response.request.url.toString(),
                    method = response.request.method,
                    code = 401,
                    msg = "",
                    body = "",
                ),
            ),
        )
    }

    /**
     * Headers are checked in priority order. The "Bearer " prefix is stripped so the value
     * compares directly with the raw device id.
     */
    private fun Request.currentToken(): String? =
        header("Authorization")?.removePrefix("Bearer ")
            ?: header("k_sso_token")?.removePrefix("Bearer ")
            ?: header("token")
            ?: header("test_token")
}
