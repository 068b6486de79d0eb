/*
 * Hosts a WebView in a fragment: onViewCreated configures it and then loads the url argument, if
 * any. Configuration installs the custom WebViewClient and WebChromeClient with this fragment as
 * their callback, exposes a JsBridgeRegistry to pages, and sets the user agent from
 * WebUserAgentManager. Url loading decisions go through UrlLoadingOverrider, and resume and pause
 * reach the page as a webViewVisible event.
 */
package com.altavik.webview.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.fenvetra.tiangong.app.BuildConfig
import com.google.gson.Gson
import com.altavik.webview.R
import com.altavik.webview.WebUserAgentManager
import com.altavik.webview.jsbridge.JsBridgeRegistry
import com.altavik.webview.jsbridge.UrlLoadingOverrider
import com.altavik.webview.webclient.SWWebChromeClient
import com.altavik.webview.webclient.SWWebViewClient

abstract class BaseWebFragment : Fragment(), SWWebViewClient.SMWebViewClientCallBack,
    SWWebChromeClient.SMChromeClientCallBack {

    protected lateinit var swWebViewClient: SWWebViewClient
    protected lateinit var swWebChromeClient: SWWebChromeClient

    /**
     * Nothing here assigns it; a subclass must set it before onViewCreated calls
     * initWebViewSetting, or the lateinit access throws.
     */
    lateinit var webView: WebView

    /**
     * Read once from the PARAM_URL argument; null skips the initial load.
     */
    protected open val mUrl: String? by lazy {
        arguments?.getString(PARAM_URL)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Settings and clients are applied before loadUrl so the first page already uses them.
        initWebViewSetting()
        mUrl?.let {
            webView.loadUrl(it)
        }
    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    open fun initWebViewSetting() {
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG)

        webView.apply {
            // Pages reach this object as window.Registry.
            addJavascriptInterface(JsBridgeRegistry(), "Registry")
            //创建自定义WebViewClient用来加载url
            swWebViewClient = SWWebViewClient(this@BaseWebFragment)
            //创建自定义WebChromeClient用来监听WebView的变化
            swWebChromeClient = SWWebChromeClient(activity).apply {
                this.setChromeClientCallBack(this@BaseWebFragment)
            }
            //进行WebView的一些必须的基础配置
            setWebViewClient(swWebViewClient)
            setWebChromeClient(swWebChromeClient)
            settings.apply {
                javaScriptEnabled = true
                builtInZoomControls = false //设置内置的缩放控件。若为false，则该WebView不可缩放
                displayZoomControls = false //false隐藏原生的缩放控件
                domStorageEnabled = true    //支持DOM storage API
                loadWithOverviewMode = true //缩小内容以适应屏幕宽度
                useWideViewPort = true      //支持viewport属性，总是使用wide viewport
                cacheMode = WebSettings.LOAD_DEFAULT
                allowFileAccess = true
                defaultTextEncodingName = "utf-8"

                // Needs WebUserAgentManager.init to have run, or reading its version name throws.
                userAgentString = WebUserAgentManager.getUserAgentString(webView)
            }

        }

    }

    override fun shouldOverrideUrlLoading(url: String): Boolean {
        // When the host activity is not an AppCompatActivity the load is reported as handled, so
        // the WebView does not navigate; requireActivity itself throws if the fragment is
        // detached.
        val activity = requireActivity() as? AppCompatActivity? ?: return true
        return UrlLoadingOverrider(webView, this@BaseWebFragment).shouldOverrideUrlLoading(activity, url)
    }

    override fun shouldInterceptRequest(request: WebResourceRequest): WebResourceResponse? {
        // Returning null lets the WebView fetch every request itself.
        return null
    }

    override fun onResume() {
        super.onResume()
        jsCall("webViewVisible", mapOf("isShow" to true))
    }

    override fun onPause() {
        // The hidden event is dispatched before the superclass pause runs.
        jsCall("webViewVisible", mapOf("isShow" to false))
        super.onPause()
    }

    /**
     * Serializes params with Gson as the event detail and dispatches it on window; on resume the
     * page gets a webViewVisible event whose detail is {"isShow":true}. The result callback is
     * null, so any value the script returns is ignored.
     */
    private fun jsCall(method: String, params: Any?) {
        val js = """
            event = new CustomEvent("$method", {
                detail: ${Gson().toJson(params)}
            });
            window.dispatchEvent(event);
        """
        webView.evaluateJavascript(js, null)
    }

    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    override fun onClientPageStarted(url: String) {}


    override fun logPage(url: String?, messageCode: Int, message: String?) {
    }


    companion object {
        const val TAG = "web_WebFragment"
        const val PARAM_URL = "url"
        const val PARAM_TITLE = "title"
        const val PARAM_IS_FULLSCREEN = "isFullScreen"  //是否全屏
    }
}
