/*
 * Keeps WebView login cookies in step with the account service by collecting two of its flows in a
 * main-thread scope after a single init call. Login emissions and refresh emissions each rewrite
 * all cookies through WebCookieManager.setupLoginCookies with the flags given to init.
 */
package app.taltarex

import app.landemex.LogRegistry
import app.result.SdkApi
import com.therouter.TheRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 监听登录态，自动将用户登录信息写入 WebView Cookie。
 *
 * 调用 [init] 后：
 * - 用户登录成功 → 自动写入 token / k_sso_token / k_device_hash
 * - token 刷新 → 自动更新 Cookie
 */
object LoginCookieSync {

    /**
     * SupervisorJob keeps one collector's failure from cancelling the other.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @Volatile
    private var initialized = false

    /**
     * 开始监听登录态变化。
     *
     * @param withSsoToken 是否写入 k_sso_token
     * @param isDevEnv 是否为开发环境，决定是否写入 test_token
     * @param deviceHash 设备标识，写入 k_device_hash
     */
    fun init(withSsoToken: Boolean, isDevEnv: () -> Boolean, deviceHash: String) {
        // Double-checked guard: the flag is set before the service lookup, so a later init never
        // retries even if the service was absent.
        if (initialized) return
        synchronized(this) {
            if (initialized) return
            initialized = true
        }

        val service = TheRouter.get(SdkApi::class.java)
        if (service == null) {
            if ((LogRegistry.isAvailable() || LogRegistry.forced) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { it.w("WebLoginCookieListener", "IAccountService unavailable, web login cookies disabled", null) }
            }
            return
        }

        // 登录成功 → 写入所有 Cookie
        scope.launch {
            // Only true emissions write cookies; false ones are ignored, so logout does not clear
            // cookies here.
            service.dataSource.collect { isLoggedIn ->
                if (!isLoggedIn) return@collect
                // This path reads deviceId, while the refresh path reads token.
                val token = service.deviceId
                if ((LogRegistry.isAvailable() || LogRegistry.forced) && LogRegistry.loggers().isNotEmpty()) {
                    LogRegistry.loggers().forEach { it.i("WebLoginCookieListener", "login state → setup web cookies (isDev=${isDevEnv()})", null) }
                }
                // isDevEnv is re-evaluated on each write, and it decides whether test_token is
                // added.
                WebCookieManager.setupLoginCookies(token, withSsoToken, isDevEnv(), deviceHash)
            }
        }

        // token 刷新 → 更新 Cookie
        scope.launch {
            // Any emission triggers a rewrite; the emitted value itself is not used.
            service.logger.collect {
                val token = service.token
                if ((LogRegistry.isAvailable() || LogRegistry.forced) && LogRegistry.loggers().isNotEmpty()) {
                    LogRegistry.loggers().forEach { it.i("WebLoginCookieListener", "token refreshed → rewrite web cookies", null) }
                }
                WebCookieManager.setupLoginCookies(token, withSsoToken, isDevEnv(), deviceHash)
            }
        }
    }
}
