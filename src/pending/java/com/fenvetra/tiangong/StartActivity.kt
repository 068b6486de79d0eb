/*
 * Launch screen that sets up ad attribution and the Flutter bridge, then hands off to a Flutter
 * page. If the user has agreed to privacy it opens the start page, otherwise the privacy page. A
 * launch URI with both a host and a path adds its path and query parameters as extras. Deferred
 * deep links come in later through onComplete as JSON and go through processDeepLink, which only
 * reacts to search and goto paths. Each resume starts a service and then finishes the activity.
 */
package com.fenvetra.tiangong

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import com.idlefish.flutterboost.FlutterBoost
import com.reyun.tracking.utils.IDeepLinkListener
import com.fenvetra.tiangong.attribution.AdAttributionHelper
import com.fenvetra.tiangong.bridge.FlutterBridge
import com.fenvetra.tiangong.bridge.SetupDelegate
import com.fenvetra.tiangong.databinding.MainStartActivityBinding
import com.fenvetra.tiangong.deviceinfo.SetupHelper
import com.fenvetra.tiangong.logger.ALog
import com.fenvetra.tiangong.push.PushHelper
import com.fenvetra.tiangong.router.CBwatcherService
import com.fenvetra.tiangong.router.PageRouter
import com.fenvetra.tiangong.router.R
import com.altavik.webview.WebModuleInitializer
import kotlinx.coroutines.launch
import org.json.JSONObject

class StartActivity : AppCompatActivity(), IDeepLinkListener {

    private lateinit var binding: MainStartActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        binding = MainStartActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The launch drawable is drawn on the window itself, behind the inflated layout.
        window.decorView.setBackgroundResource(R.drawable.launch_background)

        // 广告归因收集被动监听
        AdAttributionHelper.initialize(this)
        // FlutterBridge配置
        FlutterBridge.initialize(this, FlutterBoost.instance().engine.dartExecutor.binaryMessenger, listOf(
            {
                // 初始WebView配置
                WebModuleInitializer.setup(this.applicationContext)
                // 推送SDK配置
                PushHelper.setUp(this.applicationContext)
                // These calls are part of the block handed to FlutterBridge.initialize rather than
                // run inline in onCreate.
                PushHelper.clearNotification(this)
                PushHelper.setBadgeNumber(this, 0)
            }
        ))

        // TextUtils.isEmpty treats null as empty, so the !! below is only reached with a non-null,
        // non-empty ID.
        if (!TextUtils.isEmpty(PushHelper.pushID)) {
            SetupHelper.pushID = PushHelper.pushID!!
        }

        // 处理推送被点击启动的消息调转逻辑
        intent.data?.let {
            // A missing host or path becomes "", which fails the check further down and leads to
            // plain routing.
            val dp_host = it.host ?: ""
            val dp_path = it.path ?: ""

            ALog.print("StartActivity_ 用户点击打开了通知 host = $dp_host path = $dp_path query = ${it.query ?: "null"}")
            val params = HashMap<String, String>()
            it.queryParameterNames.forEach { key ->
                params[key] = it.getQueryParameter(key) ?: ""
            }

            if (dp_host.isNotEmpty() && dp_path.isNotEmpty()) {
                val extra = HashMap<String, Any>().apply {
                    this["jump_path"] = dp_path
                    this["params"] = params
                }
                // The privacy gate picks the target page, and the same jump_path and params extras
                // go to either page.
                if (SetupDelegate.isPrivacyAgreed()) {
                    ALog.print("jump to start : $extra")
                    PageRouter.getInstance().openPageByUrl(this, "flutter:///start".toUri(), extra)
                } else {
                    ALog.print("jump to privacy : $extra")
                    PageRouter.getInstance().openPageByUrl(this, "flutter:///privacy".toUri(), extra)
                }
                // Returning here skips the default routing below, so only one page is opened per
                // launch.
                return
            }
        }

        if (SetupDelegate.isPrivacyAgreed()) {
            PageRouter.getInstance().openPageByUrl(this, "flutter:///start".toUri(), LinkedHashMap())
        } else {
            PageRouter.getInstance().openPageByUrl(this, "flutter:///privacy".toUri(), LinkedHashMap())
        }
    }

    override fun onResume() {
        startService(Intent(this@StartActivity, CBwatcherService::class.java))
        // The activity closes itself on every resume, so it never stays on the back stack.
        lifecycleScope.launch {
            finish()
        }
        super.onResume()
    }

    /**
     * Returns true only for an intent whose data has both a non-empty host and a non-empty path.
     */
    private fun checkDeepLink(intent: Intent?): Boolean {
        intent ?: return false
        intent.data?.let {
            val dp_host = it.host ?: ""
            val dp_path = it.path ?: ""

            ALog.d("MainActivity", "用户点击打开了通知 host = $dp_host path = $dp_path query = ${it.query ?: "null"}")
            val params = HashMap<String, String>()
            it.queryParameterNames.forEach { key ->
                params[key] = it.getQueryParameter(key) ?: ""
            }

            if (dp_host.isNotEmpty() && dp_path.isNotEmpty()) {
                return true
            }

        }
        return false
    }

    private fun handleOpenClick(intent: Intent?) {

        ALog.d("MainActivity", "用户点击打开了通知")

        // Notifications and the badge are cleared even when the intent is null.
        PushHelper.clearNotification(this)

        PushHelper.setBadgeNumber(this, 0)

        intent ?: return

        intent.data?.let {
            processDeepLink(it)
        }
    }

    private fun processDeepLink(uri: Uri) {

        val dp_host = uri.host ?: ""
        val dp_path = uri.path ?: ""

        ALog.d("MainActivity", "用户点击打开了通知 host = $dp_host path = $dp_path query = ${uri.query ?: "null"}")
        val params = HashMap<String, String>()
        uri.queryParameterNames.forEach { key ->
            params[key] = uri.getQueryParameter(key) ?: ""
        }

        if (dp_host.isNotEmpty() && dp_path.isNotEmpty()) {
            if ("/search" == dp_path) {
                PageRouter.getInstance()
                    .openPageByUrl(this, "flutter://${dp_path}".toUri(), params)
            }

            // This is a substring test, so "/a/goto/b" also matches. The target is the raw "page"
            // parameter, opened with isFullScreen set.
            if (dp_path.contains("/goto")) {

                val page = params["page"]

                val extra = HashMap<String, Any>().apply {
                    this["isFullScreen"] = "true"
                }

                PageRouter.getInstance()
                    .openPageByUrl(this, Uri.parse(page), extra)
            }
        }
    }

    /**
     * Deferred deep link callback. The payload must be JSON with a "dp_url" string. A missing key
     * or bad JSON throws, which is caught and logged. A null payload or a failed result does
     * nothing.
     */
    override fun onComplete(success: Boolean, obj: String?) {

        if (success) {

            try {
                val jsonObject: JSONObject? = if (obj != null) {
                    JSONObject(obj)
                } else null
                jsonObject?.getString("dp_url")?.toUri()?.let {
                    processDeepLink(it)
                }
            } catch (e: Exception) {
                ALog.d("MainActivity", "延迟深链处理失败: ${e.message}")
            }
        }

    }

}
