package com.altavik.webview.jsbridge

import android.webkit.WebView
import com.altavik.webview.utils.LifecycleUtils
import org.json.JSONObject
import java.lang.ref.WeakReference

class JsHandlerCallback(
    private val webViewRef: WeakReference<WebView>,
    private val callbackId: String
) {

    fun onResult(result: String) {
        val webView = webViewRef.get()
        if (!LifecycleUtils.isContextAlive(webView?.context)) return
        // callbackId comes from the page, so it is quoted as a JS string literal
        webView?.evaluateJavascript("JSBridge.callbackJS(${JSONObject.quote(callbackId)}, $result)", null)
    }
}
