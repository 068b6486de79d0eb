/*
 * Builds a startup task runner as soon as the base context is attached, then runs its stages in a
 * fixed order that follows the app lifecycle and the main thread's frame and idle callbacks.
 * attachBaseContext registers the tasks, builds the runner and runs APP_ATTACH to completion.
 * onCreate registers activity callbacks and runs APP_ON_CREATE to completion. scheduleStartup then
 * chains BEFORE_FIRST_DRAW (awaited) on the next frame, AFTER_FIRST_DRAW on the frame after
 * without waiting, and IDLE once the main queue goes idle. The dispatcher field carries the same
 * runner across all these phases.
 */
package com.altavik.client

import android.content.Context
import android.os.Looper
import android.util.Log
import android.view.Choreographer

import app.analytics.sls.AppForegroundObserver
import app.callbacks.ActivityTracker
import app.di.BaseApplication
import app.feedback.Notifier
import app.landemex.AppHolder

import app.startup2.AbTestInitTask
import app.startup2.AliyunStsInitTask
import app.startup2.ApplyThemeLocaleTask
import app.startup2.AuthExceptionGateTask
import app.startup2.DevPanelShakeGateTask
import app.startup2.DeviceLimitGateTask
import app.startup2.DumpStartupTimingsTask
import app.startup2.DynamicTextInitTask
import app.startup2.FlavorSdkInitTask
import app.startup2.FlutterPrefsMigrationTask
import app.startup2.ForceUpdateGateTask
import app.startup2.GlobalConfigInitTask
import app.startup2.InAppPushBannerTask
import app.startup2.InternalCrashNotificationTask
import app.startup2.KvStoreInitTask
import app.startup2.McpToolsInitTask
import app.startup2.RecordAppLaunchTask
import app.startup2.SettlePurchasesTask
import app.startup2.TaskCenterPushInitTask
import app.startup2.TheRouterInitTask
import app.startup2.WebLoginCookieInitTask
import app.startup2.TaltaRexListenerInitTask
import app.startup2.WebUserAgentInitTask
import app.startup2.requireReceiver

import app.startup3.StartupRunner

import app.startup4.StartupConfig

import startup.InitStage

/**
 * Application 子类。
 */
class AltavikApp : BaseApplication() {

    // 启动任务调度器。attachBaseContext 中初始化，供后续 onCreate/首帧/Idle 各阶段复用。
    private lateinit var dispatcher: StartupRunner

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Assigned first, so instance and AppHolder.app are already set when APP_ATTACH tasks run.
        instance = this
        AppHolder.app = this

        // 启动配置：任务异常经 Notifier 记录。
        val config = StartupConfig(exceptionReporter = { name, throwable ->
            Notifier.showMessage("【Nimbus】启动任务失败", "task=$name\n${throwable.stackTraceToString()}")
        })

        val runner = StartupRunner(base, config)
        runner.register(KvStoreInitTask())
        runner.register(RecordAppLaunchTask())
        runner.register(FlutterPrefsMigrationTask())
        runner.requireReceiver()
        runner.register(TheRouterInitTask())
        runner.register(InternalCrashNotificationTask(this))
        runner.register(AliyunStsInitTask(this))
        runner.register(AbTestInitTask())
        runner.register(McpToolsInitTask())
        runner.register(TaskCenterPushInitTask())
        runner.register(TaltaRexListenerInitTask())
        runner.register(WebLoginCookieInitTask())
        runner.register(WebUserAgentInitTask())
        runner.register(ForceUpdateGateTask())
        runner.register(DeviceLimitGateTask())
        runner.register(AuthExceptionGateTask())
        runner.register(DevPanelShakeGateTask())

        runner.register(ApplyThemeLocaleTask())
        runner.register(GlobalConfigInitTask())
        runner.register(DynamicTextInitTask())
        runner.register(FlavorSdkInitTask(this))
        runner.register(SettlePurchasesTask())
        runner.register(InAppPushBannerTask())
        // 末排导出启动计时表。
        runner.register(DumpStartupTimingsTask { dispatcher })

        // The timing task's lambda reads the dispatcher field each time it is called, and the
        // field is only set on the next line, so that lambda must not run during build.
        runner.build()
        dispatcher = runner

        // APP_ATTACH 为同步段：在 attachBaseContext 内完成并等待。
        runner.dispatch(InitStage.APP_ATTACH)
        runner.awaitStage(InitStage.APP_ATTACH)
    }

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(AppForegroundObserver())
        registerActivityLifecycleCallbacks(ActivityTracker)
        // APP_ON_CREATE 调度并等待。
        dispatcher.dispatch(InitStage.APP_ON_CREATE)
        dispatcher.awaitStage(InitStage.APP_ON_CREATE)
        // Called only after APP_ON_CREATE has been awaited, so none of the frame-driven stages can
        // start before it finishes.
        scheduleStartup()
    }

    /** 在首帧前调度 BEFORE_FIRST_DRAW，等待完成后再调度 AFTER_FIRST_DRAW。 */
    fun scheduleStartup() {
        // Choreographer.getInstance() returns the choreographer of the calling thread; onCreate
        // runs on the main thread, so these callbacks run there at the next frame.
        Choreographer.getInstance().postFrameCallback {
            // BEFORE_FIRST_DRAW 为同步段：调度并等待。
            dispatcher.dispatch(InitStage.BEFORE_FIRST_DRAW)
            dispatcher.awaitStage(InitStage.BEFORE_FIRST_DRAW)
            // AFTER_FIRST_DRAW：再下一帧调度，不等待。
            Choreographer.getInstance().postFrameCallback {
                dispatcher.dispatch(InitStage.AFTER_FIRST_DRAW)
                // IDLE 阶段：主线程空闲时调度。
                Looper.myQueue().addIdleHandler {
                    dispatcher.dispatch(InitStage.IDLE)
                    Log.i("AltavikApp", "startup2 all stages dispatched")
                    // Returning false removes the idle handler after its first run, so IDLE is
                    // dispatched once.
                    false
                }
            }
        }
    }

    companion object {
        /**
         * Set at the start of attachBaseContext; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: AltavikApp
    }
}
