/*
 * After the first draw, on the main dispatcher, calls InAppPushHandler.start; enabled is a var
 * that starts at false.
 */
package app.startup2

import android.content.Context
import app.callbacks.InAppPushHandler
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage

/**
 * 首屏后在主线程启动应用内推送横幅。
 */
class InAppPushBannerTask : AppInitTask() {
    override val name = "init_in_app_push_banner"
    override val stage = InitStage.AFTER_FIRST_DRAW
    override val dispatcher = Dispatcher.MAIN

    override var enabled = false

    override fun run(context: Context) {
        InAppPushHandler.start()
    }
}
