/*
 * At APP_ON_CREATE on the IO dispatcher, after init_therouter, initialises Notifier with the
 * constructor's Application when the launcher gate allows it.
 */
package app.startup2

import android.app.Application
import android.content.Context
import com.therouter.TheRouter
import app.launcher.ActivityLauncher
import app.feedback.Notifier
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage

/**
 * 异常通知：[ActivityLauncher] 未注册或 [ActivityLauncher.isReady] 为 true 时初始化 [Notifier]。
 *
 * 实例变量 [enabled] 默认开启。
 */
class InternalCrashNotificationTask : AppInitTask {
    /**
     * The secondary constructor assigns the application val; this compiles because the property
     * has no initializer and the only constructor sets it.
     */
    constructor(app: Application) : super() {
        this.application = app
    }

    override val enabled = true
    override val name = "init_internal_crash_notification"
    override val stage = InitStage.APP_ON_CREATE
    override val dependencies: List<String> = listOf("init_therouter")
    override val dispatcher = Dispatcher.IO

    private val application: Application

    override fun run(context: Context) {
        val launcher = TheRouter.get(ActivityLauncher::class.java)
        // This passes both a null launcher and a ready one; only a registered launcher whose
        // isReady returns false skips, the same gate FlavorSdkInitTask uses.
        if (launcher == null || launcher.isReady()) {
            Notifier.initialize(application)
        }
    }
}
