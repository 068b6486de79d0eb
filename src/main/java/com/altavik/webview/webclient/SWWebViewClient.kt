/*
 * Passes a WebView's navigation events to an optional SMWebViewClientCallBack. Every call to the
 * callback is wrapped in a try/catch that logs the exception and falls back to default WebView
 * behavior. Page loads reach logPage in two ways: with code 0 and a null message when a page
 * finishes, or with WebView's error code and description when a load fails. This lets one listener
 * see both outcomes. URL overriding and request interception are decided by the callback alone;
 * without a callback, WebView loads everything itself.
 */
package com.altavik.webview.webclient

import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import org.json.JSONException

class SWWebViewClient(private val webViewClientCallBack: SMWebViewClientCallBack? = null) : WebViewClient() {
    private val TAG = "JsWebViewClient"

    interface SMWebViewClientCallBack {
        fun onClientPageStarted(url: String)
        @Throws(JSONException::class)
        fun shouldOverrideUrlLoading(url: String): Boolean
        fun logPage(url: String, messageCode: Int, message: String?)
        fun shouldInterceptRequest(request: WebResourceRequest): WebResourceResponse?
    }

    /**
     * The listener is told before the default handling runs, and its exceptions are logged so
     * super still runs.
     */
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        try {
            webViewClientCallBack?.onClientPageStarted(url)
        } catch (e: Exception) {
            Log.d(TAG, "$TAG onPageStarted exception:${e.message}")
        }
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        try {
            Log.d(TAG, "$TAG onPageFinished url:$url")
            webViewClientCallBack?.logPage(url, 0, null)
        } catch (e: Exception) {
            Log.d(TAG, "$TAG onPageFinished exception:${e.message}")
        }
    }
    /**
     * The callback returning true stops WebView from loading the URL. A false result, a missing
     * callback or an exception falls back to super, which lets WebView load it.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return try {
            var url = request.url.toString()
            Log.d(TAG, "$TAG shouldOverrideUrlLoading url:$url")
            val callBack = webViewClientCallBack?.shouldOverrideUrlLoading(url) ?: false
            if (!callBack) {
                super.shouldOverrideUrlLoading(view, request)
            } else {
                true
            }
        } catch (e: Exception) {
            Log.d(TAG, "$TAG shouldOverrideUrlLoading exception:${e.message}")
            super.shouldOverrideUrlLoading(view, request)
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
    }

    /**
     * Deprecated url-only variant with the same decision rules, so both overloads reach the same
     * callback.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return try {
            Log.d(TAG, "$TAG shouldOverrideUrlLoading url:$url")
            val callBack = webViewClientCallBack?.shouldOverrideUrlLoading(url) ?: false
            if (!callBack) {
                super.shouldOverrideUrlLoading(view, url)
            } else {
                true
            }
        } catch (e: Exception) {
            Log.d(TAG, "$TAG shouldOverrideUrlLoading exception:${e.message}")
            super.shouldOverrideUrlLoading(view, url)
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        try {
            super.onReceivedError(view, request, error)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val url = request.url
                Log.d(TAG, "$TAG onReceivedError url:$url")
                webViewClientCallBack?.logPage(url.toString(), error.errorCode, error.description.toString())
            }
        } catch (e: Exception) {
            Log.d(TAG, "$TAG onReceivedError exception:${e.message}")
        }
    }

    /**
     * Deprecated variant that sends the failing URL, code and description to the same logPage
     * call.
     */
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        try {
            super.onReceivedError(view, errorCode, description, failingUrl)
            Log.d(TAG, "$TAG onReceivedError url:$failingUrl")
            webViewClientCallBack?.logPage(failingUrl, errorCode, description)
        } catch (e: Exception) {
            Log.d(TAG, "$TAG onReceivedError exception:${e.message}")
        }
    }

    /**
     * A null result, which is also returned when the callback is missing or throws, lets WebView
     * fetch the resource itself.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        return try {
            webViewClientCallBack?.shouldInterceptRequest(request)
        } catch (e: Exception) {
            Log.d(TAG, "$TAG shouldInterceptRequest exception:${e.message}")
            null
        }
    }
}
