/*
 * On the main dispatcher at APP_ON_CREATE, hands the Application to the SdkInitializerA that
 * TheRouter returns, and the safe call skips this when none is registered.
 */
package app.startup2

import android.app.Application
import android.content.Context
import com.therouter.TheRouter
import app.result.SdkInitializerA
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage

/**
 * 认证异常拦截：TheRouter 就绪后把 Application 交给 [AuthExceptionGate]。
 *
 * 实例变量 [enabled] 默认关闭。
 */
class AuthExceptionGateTask : AppInitTask() {
    override val name = "init_auth_exception_gate"
    override val stage = InitStage.APP_ON_CREATE
    override val dispatcher = Dispatcher.MAIN
    override var enabled = false

    override val dependencies: List<String> = listOf("init_therouter")

    override fun run(context: Context) {
        // A hard cast: an application context that is not an Application throws ClassCastException
        // here, unlike the safe cast in AbTestInitTask.
        val app = context.applicationContext as Application
        TheRouter.get(SdkInitializerA::class.java)?.initialize(app)
    }
}
