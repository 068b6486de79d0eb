/*
 * Application startup that initialises app-wide modules once per process start. Push and UMeng
 * pre-init run in every process, but a process whose name holds a colon stops there. Only the main
 * process goes on to load the native library and initialise storage, analytics, crash reporting,
 * the web module, accounts and the app layer, in that order.
 */
package com.fenvetra.tiangong.app

import android.app.ActivityManager
import android.app.Application
import android.os.Build
import android.os.Process
import com.idlefish.flutterboost.FlutterBoostUtils
import com.fenvetra.tiangong.MainContext
import com.fenvetra.tiangong.account.AccountManager
import com.fenvetra.tiangong.analytics.AnalyticsHelper
import com.fenvetra.tiangong.crash.CrashReporter
import com.fenvetra.tiangong.logger.ALog
import com.fenvetra.tiangong.push.PushHelper
import com.fenvetra.tiangong.storage.StorageHelper
import com.altavik.webview.WebModuleInitializer
import com.umeng.commonsdk.UMConfigure

class AppContext : Application() {
    override fun onCreate() {
        super.onCreate()

        // Runs before the process check, so these SDKs also start in child processes.
        initThirdPartySDK()

        ALog.d(
            "AppContext",
            "onCreate getName = " + getCurrentProcessName()
        )


        // 子进程跳过
        if (getCurrentProcessName().contains(":")) {
            return
        }

        System.loadLibrary("msaoaidsec")

        FlutterBoostUtils.setDebugLoggingEnabled(false)

        StorageHelper.init(this)
        AnalyticsHelper.initialize(this, "innertest")
        CrashReporter.initialize(this, "innertest")

        // web模块初始化
        WebModuleInitializer.init(this, "innertest")

        // 账号模块初始化
        AccountManager.initialize(this)

        // 应用层的初始化
        MainContext.initialize(this)
    }

    private fun initThirdPartySDK() {

        //推送模块
        PushHelper.initialize(this)

        //umeng 模块
        UMConfigure.preInit(applicationContext, "YOUR_UMENG_APP_KEY", "innertest")
    }
    /**
     * 获取当前进程名
     */
    private fun getCurrentProcessName(): String {
        // From API 28 the platform returns the name directly; older versions scan the running
        // processes for the entry whose pid matches this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        //通过ActivityManager获取当前进程名
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (info in manager.runningAppProcesses) {
            if (info.pid == Process.myPid()) {
                return info.processName
            }
        }
        // With no match, the empty name holds no colon, so onCreate treats the process as the main
        // one.
        return ""
    }

}
