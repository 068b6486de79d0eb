/*
 * On the main dispatcher at APP_ON_CREATE, passes the Application to the SdkInitializerB that
 * TheRouter returns, and the safe call skips this when none is registered.
 */
package app.startup2

import android.app.Application
import android.content.Context
import com.therouter.TheRouter
import app.result.SdkInitializerB
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage

/**
 * 设备数量限制：TheRouter 就绪后把 Application 交给 [DeviceLimitGate]。
 *
 * 实例变量 [enabled] 默认关闭。
 */
class DeviceLimitGateTask : AppInitTask() {
    override val name = "init_device_limit_gate"
    override val stage = InitStage.APP_ON_CREATE
    override val dispatcher = Dispatcher.MAIN
    override var enabled = false

    override val dependencies: List<String> = listOf("init_therouter")

    override fun run(context: Context) {
        // A hard cast, so an application context that is not an Application throws
        // ClassCastException before the lookup.
        val app = context.applicationContext as Application
        TheRouter.get(SdkInitializerB::class.java)?.initialize(app)
    }
}
