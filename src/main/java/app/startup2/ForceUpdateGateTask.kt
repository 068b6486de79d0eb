/*
 * On the main dispatcher at APP_ON_CREATE, passes the Application to ForceUpdateChecker.check when
 * TheRouter returns a checker, and skips otherwise.
 */
package app.startup2

import android.app.Application
import android.content.Context
import com.therouter.TheRouter
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage
import update.ForceUpdateChecker

/**
 * 强制更新检查：TheRouter 就绪后把 Application 交给 [ForceUpdateChecker]。
 *
 * 实例变量 [enabled] 默认关闭。
 */
class ForceUpdateGateTask : AppInitTask() {
    override val name = "init_force_update_gate"
    override val stage = InitStage.APP_ON_CREATE
    override val dispatcher = Dispatcher.MAIN
    override var enabled = false

    override val dependencies: List<String> = listOf("init_therouter")

    override fun run(context: Context) {
        // A hard cast: an application context that is not an Application throws ClassCastException
        // before the checker is looked up.
        val app = context.applicationContext as Application
        TheRouter.get(ForceUpdateChecker::class.java)?.check(app)
    }
}
