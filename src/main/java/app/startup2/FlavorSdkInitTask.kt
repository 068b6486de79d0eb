/*
 * At AFTER_FIRST_DRAW on the IO dispatcher, calls FlavorSdkBootstrap.initialize with the
 * constructor's Application, unless a registered ActivityLauncher reports that it is not ready.
 */
package app.startup2

import android.app.Application
import android.content.Context
import android.util.Log
import com.therouter.TheRouter
import app.launcher.ActivityLauncher
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage

/**
 * [FlavorSdkBootstrap] 的包装 Task，注册在 AFTER_FIRST_DRAW 阶段。
 *
 * 隐私尚未同意（[ActivityLauncher.isReady] 为 false）时跳过，否则执行引导。
 */
class FlavorSdkInitTask(private val app: Application) : AppInitTask() {

    override val name = "init_flavor_sdk"
    override val stage = InitStage.AFTER_FIRST_DRAW
    override val dispatcher = Dispatcher.IO

    override fun run(context: Context) {
        val launcher = TheRouter.get(ActivityLauncher::class.java)
        // A missing launcher does not block; only a registered launcher whose isReady returns
        // false skips. A skipped run leaves the bootstrap's flag untouched, so a later initialize
        // call can still go through.
        if (launcher != null && !launcher.isReady()) {
            Log.i(
                "InitFlavorSdkTask",
                "privacy not agreed yet; defer flavor SDK init until user consents",
            )
            return
        }
        FlavorSdkBootstrap.initialize(app)
    }

}
