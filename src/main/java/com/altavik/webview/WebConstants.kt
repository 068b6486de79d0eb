/*
 * Holds shared string keys for the jsbridge URL scheme and its module, method and argument parts,
 * a tag prefix, and the list of domains that WebCookieManager writes or clears the login token
 * cookie on, one entry at a time.
 */
package com.altavik.webview

object WebConstants {
    //jsbridge
    const val SCHEME_PREFIX_JS_BRIDGE = "jsbridge"
    const val URL_MODULE = "module"
    const val URL_METHOD = "method"
    const val urlArguments = "arguments"
    const val URL_INVOKE_NATIVE = "invokeNative"
    const val URL_CALLBACK_NATIVE = "callbackNative"

    const val tagPrefix = "web_"

    /**
     * WebViewCookie 共享配置
     */
    val webViewShareCookieDomains = arrayListOf(
        "search-app-test.company-a.example",
        "search-app.company-a.example",
        "work-test.company-a.example",
        "work.company-a.example",
        "company-a.example",
        "api-test.company-a.example",
        "api.company-a.example",
        "api.company-b.example",
        "work.company-b.example",
        "work-pre.company-b.example",
    )
}
