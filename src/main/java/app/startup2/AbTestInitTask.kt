/*
 * Stops any PlaybackController that TheRouter returns, then posts onto the main looper the
 * registration of a new ForegroundTracker on the host Application. It runs on the IO dispatcher at
 * APP_ON_CREATE, so the registration happens later on the main thread, after run has returned.
 */
package app.startup2

import android.app.Application
import android.content.Context
import com.therouter.TheRouter
import media.control.PlaybackController
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage

/**
 * TheRouter 就绪后初始化 AB 测试，并注册前后台追踪回调。
 * 实例变量 [enabled] 默认关闭。
 */
class AbTestInitTask : AppInitTask() {
    override val name = "init_ab_test"
    override val stage = InitStage.APP_ON_CREATE
    override val dispatcher = Dispatcher.IO
    override var enabled = false

    override val dependencies: List<String> = listOf("init_therouter")

    override fun run(context: Context) {
        TheRouter.get(PlaybackController::class.java)?.stop()

        // If the application context is not an Application, run returns here: the controller has
        // already been stopped, but no tracker is registered.
        val hostApp = context.applicationContext as? Application ?: return
        // 在主线程注册 ActivityLifecycleCallbacks
        android.os.Handler(android.os.Looper.getMainLooper()).post {
            registerActivityCallbacks(hostApp)
        }
    }

    private companion object {
        fun registerActivityCallbacks(application: Application) {
            application.registerActivityLifecycleCallbacks(ForegroundTracker())
        }
    }
}
