/*
 * Exposes loadJSModules to page script, returning JSON like [{"module":"m","methods":["f"]}].
 */
package com.altavik.webview.jsbridge

import android.webkit.JavascriptInterface
import com.google.gson.Gson

class JsBridgeRegistry {
    @JavascriptInterface
    fun loadJSModules(): String {
        return Gson().toJson(JsBridgeManager.getJsBridgeModules())
    }
}
