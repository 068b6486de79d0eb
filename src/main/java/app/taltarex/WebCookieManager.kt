/*
 * Wraps the platform CookieManager for three jobs: writing one cookie for a URL's host, applying
 * the login cookie operations built by CookieOperationBuilder across the fixed domain list, and
 * clearing every cookie as a suspend call. Every entry point first obtains the manager through
 * getCookieManager and returns early, or returns false, when it is unavailable. Each write is
 * followed by a flush whose failure is swallowed.
 */
package app.taltarex

import android.webkit.CookieManager
import android.webkit.ValueCallback
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * WebView Cookie 管理器
 *
 * 职责：
 * 1. 按域名列表写入登录 Cookie
 * 2. 清除 WebView 中的全部 Cookie
 * 3. 提供 Cookie 域名列表
 */
object WebCookieManager {

    /**
     * 写入登录 Cookie 的域名列表
     *
     * 覆盖不同环境（test/pre/prod）使用的域名。
     */
    private val cookieDomains: List<String> = listOf(
        "www.site-one.example",
        "beta-test2.site-two.example",
        "search-app-test.site-two.example",
        "search-app.site-two.example",
        "work-test.site-two.example",
        "work-pre.site-two.example",
        "work.site-two.example",
        "site-two.example",
        "api-test.site-two.example",
        "api.site-two.example",
        "api.site-one.example",
        "api-cn.site-one.example",
        "api-cn-test.site-one.example",
        "work.site-one.example",
        "work-pre.site-one.example",
        "work-test.site-one.example",
        "growth-test.site-two.example",
        "growth.site-two.example",
        "growth.site-one.example",
        "user-task-test.site-two.example",
        "user-task.site-two.example",
        "zqdn.site-one.example",
        "search.site-three.example",
        "search.site-two.example",
        "search-test.site-three.example",
        "search-test.site-two.example",
        "recommend-test.site-two.example",
        "recommend.site-two.example",
        "api-test.site-four.example",
        "api-pre.site-four.example",
        "api.site-four.example",
        "site-four.example",
        "site-five.example",
        "www-pre.site-four.example",
        "www-test.site-four.example",
    )

    fun setCookie(baseUrl: String, name: String, value: String) {
        // A blank URL or name writes nothing.
        if (baseUrl.isBlank() || name.isBlank()) return
        val manager = getCookieManager() ?: return
        val host = baseUrl.removePrefix("https://").removePrefix("http://").substringBefore('/').substringBefore(':')
        manager.setCookie(baseUrl, "$name=$value; Domain=$host; Path=/")
        runCatching { manager.flush() }
    }

    /**
     * 为所有域名写入（或清空）登录 Cookie
     */
    fun setupLoginCookies(token: String?, withSsoToken: Boolean, withTestToken: Boolean, deviceHash: String) {
        val manager = getCookieManager() ?: return
        // Operations are applied in the builder's order, so for each host the token cookies come
        // before k_device_hash.
        CookieOperationBuilder.buildOperations(token, withSsoToken, withTestToken, deviceHash).forEach { operation ->
            manager.setCookie(operation.url, operation.cookie)
        }
        runCatching { manager.flush() }
    }

    /**
     * 清除 WebView 中的全部 Cookie
     *
     * @return 是否清除成功
     */
    suspend fun clearAllCookies(): Boolean {
        val cookieManager = getCookieManager() ?: return false
        // Suspends until removeAllCookies reports through RemoveCookiesCallback; if the call
        // itself throws, the coroutine resumes with false instead.
        return suspendCancellableCoroutine<Boolean> { cont ->
            try {
                cookieManager.removeAllCookies(RemoveCookiesCallback(cont, cookieManager))
            } catch (e: Throwable) {
                if (cont.isActive) cont.resume(false) { _ -> }
            }
        }
    }

    /** removeAllCookies 的回调 */
    class RemoveCookiesCallback(
        private val cont: CancellableContinuation<Boolean>,
        private val manager: CookieManager,
    ) : ValueCallback<Boolean> {
        /**
         * Flushes before resuming, so the removal is persisted by the time the caller continues.
         */
        fun onCookiesRemoved(success: Boolean?) {
            runCatching { manager.flush() }
            // A null result counts as failure; the isActive check skips resuming a continuation
            // that is already cancelled or resumed.
            if (cont.isActive) cont.resume(success == true) { _ -> }
        }

        override fun onReceiveValue(value: Boolean?) {
            onCookiesRemoved(value)
        }
    }

    /**
     * 返回写入 Cookie 的域名列表
     */
    fun getCookieDomains(): List<String> = cookieDomains

    private fun getCookieManager(): CookieManager? {
        // Any exception from getInstance becomes null, which callers treat as nothing to do.
        return runCatching { CookieManager.getInstance() }
            .getOrElse { null }
    }
}
