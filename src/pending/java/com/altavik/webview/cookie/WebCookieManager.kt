/*
 * Mirrors the signed-in account's token into WebView cookies. init observes the current account
 * forever, and every change either writes a k_sso_token cookie on each shared domain or calls
 * removeCookie on each one when the token is null or empty.
 */
package com.altavik.webview.cookie

import android.webkit.CookieManager

import com.fenvetra.tiangong.account.AccountManager
import com.altavik.webview.WebConstants

object WebCookieManager {

    /**
     * Guards init so repeated calls don't add a second observer.
     */
    private var inited: Boolean = false

    fun init() {
        if (inited) {
            return
        }
        inited = true

        //观察登录token
        AccountManager.currentAccount.observeForever { token ->
            val ssoToken = token?.info?.token
            setTokenCookie(ssoToken)
        }
    }

    /**
     * 设置Token 到cookie
     *
     * @param ssoToken sso的token 会拼接给cookie
     */
    private fun setTokenCookie(ssoToken: String?) {
        WebConstants.webViewShareCookieDomains.forEach {
            if (ssoToken.isNullOrEmpty()) {
                removeCookie(it)
            } else {
                // The domain string is passed as both URL and cookie domain; expiresDate stays
                // null, so only max-age limits the cookie.
                setCookie(it, "k_sso_token", ssoToken, it, null)
            }
        }

    }


    /**
     * 移除cookie
     *
     * @param url
     */
    private fun removeCookie(url: String) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setCookie(url, "")
    }


    /**
     * 设置cookie 根据不同条件拼凑参数
     *
     * @param url 链接
     * @param name key
     * @param value 值
     * @param domain 域名
     * @param expiresDate
     * @param maxAge 生成有效时间
     * @param isHttpOnly 默认true
     */
    private fun setCookie(
        url: String,
        name: String,
        value: String,
        domain: String,
        expiresDate: Long? = null,
        maxAge: Int = 86400 * 30,
        isHttpOnly: Boolean = true,
    ) {
        val cookieManager = CookieManager.getInstance()

        val cookieBuilder = StringBuilder()
        cookieBuilder.append("$name=$value")
            .append("; domain=$domain")
            .append("; path=/")
        // Zero is treated like null, so no expires attribute is added.
        if (expiresDate != null && expiresDate != 0L) {
            cookieBuilder.append("; expires=$expiresDate")
        }

        // The default of 86400 * 30 gives 2592000 seconds, thirty days; a negative value omits
        // max-age. Example result: "k_sso_token=abc; domain=d; path=/; max-age=2592000; HttpOnly".
        if (maxAge >= 0) {
            cookieBuilder.append("; max-age=$maxAge")
        }

        if (isHttpOnly) {
            cookieBuilder.append("; HttpOnly")
        }

        cookieManager.setCookie(url, cookieBuilder.toString())
    }
}
