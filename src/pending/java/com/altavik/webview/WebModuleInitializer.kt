/*
 * Wires up the web module in two phases. init registers the "view" and "track" jsbridge classes,
 * then sets up the user agent, the token cookie observer and WebViewJsBridge. setup separately
 * reads the device id, so it can run after init.
 */
package com.altavik.webview

import android.app.Application
import android.content.Context

import com.altavik.webview.cookie.WebCookieManager
import com.altavik.webview.track.WebAnalyticsJsBridge
import com.altavik.webview.view.WebViewJsBridge

class WebModuleInitializer {
    companion object {
        fun init(
            context: Application, channel: String
        ) {

            //注册构造 JsBridge 实现，便于注销
            WebConfig.registerJsBridgeImpl("view", WebViewJsBridge::class.java)
            WebConfig.registerJsBridgeImpl("track", WebAnalyticsJsBridge::class.java)

            //初始化UA
            WebUserAgentManager.init(context = context, channel = channel)

            //初始化Cookie管理类
            WebCookieManager.init()

            //WebViewJsBridge 初始化
            WebViewJsBridge.init()
        }

        fun setup(context: Context) {
            //这里可以初始化一些隐私相关的内容
            WebUserAgentManager.setup(context)
        }
    }
}
