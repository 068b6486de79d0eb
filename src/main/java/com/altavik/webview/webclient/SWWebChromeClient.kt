/*
 * Connects a WebView's browser-chrome events to the host screen. Page titles and load progress go
 * out through the optional chromeClientCallBack, and JavaScript alert and confirm calls become
 * native dialogs on the given activity. File picking takes two steps. A chooser request stores the
 * WebView's callback in one of two fields and asks the listener to show a picker. The host later
 * passes the picked Uris to handleChooseFileCallback, which answers the stored callback and clears
 * it. Only one pending request of each kind is kept, so a new request replaces one that has not
 * been answered.
 */
package com.altavik.webview.webclient

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.appcompat.app.AlertDialog

import com.altavik.webview.utils.LifecycleUtils

class SWWebChromeClient(val activity: Activity?) : WebChromeClient() {
    private val TAG = "JsWebChromeClient"
    private var mValueCallbackPreLollipop: ValueCallback<Uri>? = null //文件回调 Android 5.0以下
    private var mValueCallback: ValueCallback<Array<Uri>>? = null //文件回调 Android 5.0以上

    /**
     * Optional listener. While it is null, titles and progress are dropped and no picker is shown,
     * so a stored file callback waits until handleChooseFileCallback is called.
     */
    var chromeClientCallBack: SMChromeClientCallBack? = null

    interface SMChromeClientCallBack {
        fun setClientTitle(title: String)
        fun setClientProgress(progress: Int)
        fun showSelectPictureDialog(fileChooserParams: FileChooserParams? = null) //显示选择图片对话框
    }

    /**
     * Returning a non-null bitmap makes WebView use this 1x1 ARGB_8888 image as the poster of a
     * video that has not started.
     */
    override fun getDefaultVideoPoster(): Bitmap? {
        return Bitmap.createBitmap(intArrayOf(0), 1, 1, Bitmap.Config.ARGB_8888)
    }

    //标题
    override fun onReceivedTitle(view: WebView, title: String?) {
        // A null title is ignored. Any exception from the listener is logged and swallowed so it
        // never reaches WebView.
        if (title != null) {
            try {
                super.onReceivedTitle(view, title)
                chromeClientCallBack?.setClientTitle(title)
            } catch (e: Exception) {
                Log.d(TAG, "$TAG onReceivedTitle exception:${e.message}")
            }
        }
    }

    //JS警告弹窗
    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        // Returning true tells WebView the alert is handled here. The page's script waits until
        // result.confirm() is called, and the non-cancelable dialog does that only from its
        // button.
        if (!LifecycleUtils.isActivityFinished(activity)) {
            val confirmDialog: AlertDialog?
            confirmDialog =
                    activity?.let {
                        AlertDialog.Builder(it)
                                .setMessage(message)
                                .setPositiveButton("confirm") { dialog, _ ->
                                    dialog.dismiss()
                                    result.confirm()
                                }
                                .setCancelable(false)
                                .create()
                    }
            if (confirmDialog != null) {
                confirmDialog.show()
                return true
            }
        }
        // No dialog could be shown, so settle result at once.
        result.confirm()
        return true
    }

    //JS确认弹窗
    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
        // Handled like onJsAlert, but the dialog offers confirm and cancel. Because it cannot be
        // cancelled by a back press, result is always settled by one of the two buttons.
        if (!LifecycleUtils.isActivityFinished(activity)) {
            val confirmDialog: AlertDialog?
            confirmDialog =
                activity?.let {
                    AlertDialog.Builder(it)
                            .setMessage(message)
                            .setPositiveButton("confirm") { _, _ ->
                                result.confirm()
                            }
                            .setNegativeButton("cancel") { _, _ ->
                                result.cancel()
                            }
                            .setCancelable(false)
                            .create()
                }
            if (confirmDialog != null) {
                confirmDialog.show()
                return true
            }
        }
        // No dialog could be shown, so settle result at once; the page's confirm() gets false.
        result.cancel()
        return true
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        try {
            super.onProgressChanged(view, newProgress)
            chromeClientCallBack?.setClientProgress(newProgress)
        } catch (e: Exception) {
            Log.d(TAG, "$TAG onProgressChanged exception:${e.message}")
        }
    }

    /**
     * 选择文件 Android 5.0以下
     *
     * @param filePathCallback
     */
    fun openFileChooser(filePathCallback: ValueCallback<Uri>) {
        mValueCallbackPreLollipop = filePathCallback
        chromeClientCallBack?.showSelectPictureDialog()
    }

    /**
     * 选择文件 Android 5.0以下，带文件类型
     */
    fun openFileChooser(filePathCallback: ValueCallback<Uri>, acceptType: String) {
        mValueCallbackPreLollipop = filePathCallback
        chromeClientCallBack?.showSelectPictureDialog()
    }

    /**
     * 选择文件 Android 5.0以下，带文件类型和capture
     */
    override fun openFileChooser(filePathCallback: ValueCallback<Uri>, acceptType: String, capture: String) {
        mValueCallbackPreLollipop = filePathCallback
        chromeClientCallBack?.showSelectPictureDialog()
    }

    /**
     * 选择文件 Android 5.0以上
     * FileChooserParams 文件选择器参数
     *
     */
    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
        // Returning true promises WebView an answer through filePathCallback. The host must
        // eventually call handleChooseFileCallback, even with null, or the page's file input keeps
        // waiting.
        mValueCallback = filePathCallback
        chromeClientCallBack?.showSelectPictureDialog(fileChooserParams)
        return true
    }

    /**
     * Answers whichever callback is pending, trying the array callback first, and then clears it
     * so a callback gets one value. A null uri sends null, which WebView treats as no file chosen.
     * The single-Uri callback receives only the first entry: given two Uris, only uri[0] reaches
     * the page.
     */
    fun handleChooseFileCallback(uri: Array<Uri>?) {
        if (mValueCallback != null) {
            uri?.let {
                mValueCallback?.onReceiveValue(uri)
            } ?: mValueCallback?.onReceiveValue(null)
            mValueCallback = null
        } else if (mValueCallbackPreLollipop != null) {
            uri?.let {
                mValueCallbackPreLollipop?.onReceiveValue(uri[0])
            } ?: mValueCallbackPreLollipop?.onReceiveValue(null)
            mValueCallbackPreLollipop = null
        }
    }
}
