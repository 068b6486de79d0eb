/*
 * Exposes a logEvent bridge method to web pages. It merges the page's event name, client id and
 * info into the app's base analytics parameters and passes the result, with the flush flag, to the
 * analytics helper.
 */
package com.altavik.webview.track

import com.fenvetra.tiangong.analytics.AnalyticsHelper
import com.fenvetra.tiangong.bridge.AnalyticsDelegate
import com.altavik.webview.fragment.BaseWebFragment
import com.altavik.webview.jsbridge.JsBridgeFunction
import org.json.JSONObject

/**
 * WebView JS Bridge 分析桥接类
 * 提供埋点日志记录功能，支持事件追踪和参数统计
 */
class WebAnalyticsJsBridge(private val fragment: BaseWebFragment) {

    /**
     * 记录事件日志
     * @param eventName 事件名称
     * @param clientId 客户端ID
     * @param info 事件附加信息
     * @param flush 是否立即上报
     */
    @JsBridgeFunction(methodName = "logEvent")
    fun logEvent(eventName: String, clientId: String, info: JSONObject? = null, flush: Boolean = false) {
        // 获取基础参数并记录事件
        AnalyticsDelegate.getBaseParams { result ->
            val params = result.getOrNull()
            // If the base parameters cannot be obtained, the event is dropped without logging
            // anything.
            if (params != null) {
                val jsonObject = JSONObject(params)
                jsonObject.put("event", eventName)
                jsonObject.put("client_id", clientId)
                // event_info is sent as a JSON string, or as an empty string when the page gave no
                // info.
                jsonObject.put("event_info", info?.toString() ?: "")
                AnalyticsHelper.logEvent(jsonObject, flush)
            }
        }
    }
}
