/*
 * On the main dispatcher at APP_ON_CREATE, starts a ShakeDetector only when IdentityHelper accepts
 * the process's debuggable flag; otherwise run returns without starting anything.
 */
package app.startup2

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import app.util.IdentityHelper
import devpanel.ShakeDetector
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage

/**
 * 开发者调试面板的摇一摇入口：按进程的 debuggable 标志经
 * [IdentityHelper.identity] 判断，通过时启动 [ShakeDetector]。
 *
 * 实例变量 [enabled] 默认关闭。
 */
class DevPanelShakeGateTask : AppInitTask() {
    override val name = "init_dev_panel_shake_gate"
    override val stage = InitStage.APP_ON_CREATE
    override val dispatcher = Dispatcher.MAIN
    override var enabled = false

    override val dependencies: List<String> = listOf("init_therouter")

    override fun run(context: Context) {
        val app = context.applicationContext as Application
        // FLAG_DEBUGGABLE is one bit in applicationInfo.flags, so it is masked and compared with
        // zero: a debuggable build gives true, and any other build gives false.
        val debuggable = (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        if (!IdentityHelper.INSTANCE.identity(debuggable)) return
        ShakeDetector(app).start()
    }
}
