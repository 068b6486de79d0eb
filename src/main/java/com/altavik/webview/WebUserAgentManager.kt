/*
 * Builds the WebView user agent string and keeps the app and device values it draws on. init must
 * run before getUserAgentString, because the lateinit version name that getUserAgentString reads
 * throws if unset. setup later replaces the placeholder device id with the system ANDROID_ID.
 */
package com.altavik.webview

import android.app.Application
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.webkit.WebView

import java.util.UUID

/**
 * UA 管理类
 * */
object WebUserAgentManager {
    private val platformSystemVersion = Build.VERSION.RELEASE
    private val platformSystemManufacturer = Build.MANUFACTURER
    private val platformSystemModel = Build.MODEL

    /**
     * Holds "not_setup" from init until setup runs.
     */
    private lateinit var clientDeviceId: String

    private lateinit var channel: String

    /**
     * 客户端版本号
     * 形式：1.0.3
     */
    private lateinit var clientVersionName: String

    /**
     * buildNumber 构建版本号
     * 形式：30001
     */
    private lateinit var buildNumber: String

    //应用包名
    private lateinit var packageName: String

    //APP 名称
    private const val appName = "Tiangong"

    //平台名称
    private const val platformName = "android"

    //Web内核版本号
    private const val webKernelVersion = "0.0.1"

    //JSBridge 标识
    private const val jsBridgeMark = "SWBridge"

    private lateinit var session: String

    /**
     * Appends fixed markers to the WebView's own default agent; with version 1.0.3 the tail reads
     * " /android/Tiangong 1.0.3 SWBridge 0.0.1".
     */
    fun getUserAgentString(webView: WebView): String {
        val agent = StringBuilder()
        // 系统默认的 UA
        agent.append(webView.settings.userAgentString)

        agent.append(" /$platformName/$appName ")
        agent.append(clientVersionName).append(" ")
        agent.append(jsBridgeMark).append(" ")
        agent.append(webKernelVersion)
        return agent.toString()
    }

    /**
     * 初始化基础变量
     *
     * @param context Application 实例
     * @param channel 渠道id
     */
    fun init(
        context: Application,
        channel: String,
    ) {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        clientVersionName = packageInfo.versionName ?: ""
        // longVersionCode exists only from API 28; older systems fall back to the deprecated int
        // versionCode.
        buildNumber = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode.toString()
        } else {
            packageInfo.versionCode.toString()
        }
        clientDeviceId = "not_setup"
        WebUserAgentManager.channel = channel
        packageName = packageInfo.packageName
        // A fresh random session id is made on each init call.
        session = UUID.randomUUID().toString()
    }

    /**
     * 初始化可以做权限的基础变量
     *
     * @param context
     */
    fun setup(context: Context) {
        // Kept apart from init; WebModuleInitializer calls it from its own setup step.
        clientDeviceId = Settings.Secure.getString(
            context.contentResolver, Settings.Secure.ANDROID_ID
        )
    }

}
