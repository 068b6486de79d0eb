/*
 * Bridge methods that let a web page open URLs or Flutter pages, close its activity, send feedback
 * and ask for login. Login takes two steps: login() opens the login page and stores the page's
 * callback in a shared companion field. init() registers a permanent account observer that answers
 * that callback once a non-null account arrives. init() must run before a login completes for the
 * callback to fire, and only the latest pending callback is kept.
 */
package com.altavik.webview.view

import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import com.fenvetra.tiangong.account.AccountManager
import com.fenvetra.tiangong.account.model.AccountInfo
import com.fenvetra.tiangong.router.PageRouter
import com.altavik.webview.fragment.BaseWebFragment
import com.altavik.webview.jsbridge.JsBridgeFunction
import com.altavik.webview.jsbridge.JsHandlerCallback

class WebViewJsBridge(
    private val fragment: BaseWebFragment
) {

    @JsBridgeFunction(methodName = "open")
    fun open(url: String, title: String?, isFullScreen: Int?) {
        // Does nothing once the fragment has no activity; isFullScreen becomes the string "true"
        // only when the page sends 1.
        PageRouter.getInstance().openPageByUrl(
            fragment.activity ?: return,
            Uri.parse(url), mapOf(
                "title" to title, "isFullScreen" to (isFullScreen == 1).toString()
            )
        )
    }

    @JsBridgeFunction(methodName = "close")
    fun close() {
        fragment.activity?.finish()
    }

    @JsBridgeFunction(methodName = "feedback")
    fun feedback(
        feedback: JsFeedBackBean
    ) {
        PageRouter.getInstance().openFlutterPage(
            "/feedBack",
            mapOf(
                "from" to feedback.from,
                "conversationId" to feedback.conversationId,
                "askId" to feedback.askId
            ),
            1
        )
    }

    @JsBridgeFunction(methodName = "login")
    fun login(loginSuccessCallback: JsHandlerCallback) {
        PageRouter.getInstance().openPageByUrl(
            fragment.activity ?: return,
            Uri.parse("flutter:///login"), mapOf()
        )

        // Not reached when the fragment has no activity, because the return above exits first.
        WebViewJsBridge.loginSuccessCallback = loginSuccessCallback
    }

    companion object {

        internal var loginSuccessCallback: JsHandlerCallback? = null

        fun init() {
            val currentAccountInfoLiveData = AccountManager.currentAccount
            currentAccountInfoLiveData.observeForever(object :
                Observer<AccountInfo?> {
                override fun onChanged(value: AccountInfo?) {
                    value?.let {
                        // 延迟 100ms 后回调登录结果
                        Handler(Looper.getMainLooper()).postDelayed({
                            loginSuccessCallback?.onResult("""{"success":true}""")
                            // Clearing the field makes each stored callback fire at most once.
                            loginSuccessCallback = null
                        }, 100)
                    }
                }
            })
        }
    }

}
