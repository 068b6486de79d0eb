/*
 * Forwards registration, removal and clearing of jsbridge module implementations, keyed by module
 * name, straight to JsBridgeManager without adding any logic.
 */
package com.altavik.webview

import com.altavik.webview.jsbridge.JsBridgeManager

object WebConfig {
    fun registerJsBridgeImpl(module: String, impl: Class<*>) {
        JsBridgeManager.registerJsBridgeImpl(module, impl)
    }

    fun clearJsBridgeImpl() {
        JsBridgeManager.clearJsBridgeImpl()
    }

    fun removeJsBridgeImpl(module: String) {
        JsBridgeManager.removeJsBridgeImpl(module)
    }

}
