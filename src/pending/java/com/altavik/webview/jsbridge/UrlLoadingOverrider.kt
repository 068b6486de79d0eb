/*
 * Decides, for each URL the WebView is about to load, whether the app takes it over. jsbridge URLs
 * are always consumed, and they reach JsBridgeManager only from an allowed host. Other URLs that
 * PageRouter does not class as "web" open through PageRouter instead. The remaining URLs load
 * normally in the WebView.
 */
package com.altavik.webview.jsbridge

import android.net.Uri
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.fenvetra.tiangong.router.PageRouter
import com.altavik.webview.WebConstants
import com.altavik.webview.fragment.BaseWebFragment

class UrlLoadingOverrider(private val webView: WebView, private val fragment: BaseWebFragment) {

    fun shouldOverrideUrlLoading(context: AppCompatActivity, url: String): Boolean {
        val uri: Uri
        try {
            uri = Uri.parse(url)
        } catch (e: Exception) {
            // Returning false lets the WebView load a URL that could not be parsed.
            return false
        }

        val scheme = uri.scheme
        if (scheme == "jsbridge") {
            // Only a page on a host that shares the session cookie may call the bridge.
            val host = Uri.parse(webView.url.orEmpty()).host
            // With example.com listed, host a.example.com passes, while badexample.com fails
            // because the suffix must begin with a dot.
            if (host != null && WebConstants.webViewShareCookieDomains.any { host == it || host.endsWith(".$it") }) {
                JsBridgeManager.handleJsBridge(url, webView, fragment)
            }
            // Returns true even when the host is rejected, so the WebView never navigates to the
            // jsbridge URL itself.
            return true
        }
        return if (PageRouter.getInstance().getUrlType(url) != "web") {
            PageRouter.getInstance().openPageByUrl(context, uri, emptyMap())
            true
        } else {
            false
        }
    }

    companion object {
        private const val TAG = "web_UrlOverrider"
    }

}
