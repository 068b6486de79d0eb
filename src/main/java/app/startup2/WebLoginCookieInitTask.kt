/*
 * Non-blocking main-thread task in the AFTER_FIRST_DRAW stage that calls DeviceReporter.start, the
 * same call WebUserAgentInitTask makes.
 */
package app.startup2

import android.content.Context
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage

class WebLoginCookieInitTask : AppInitTask() {
    override val name get() = "init_web_login_cookie"
    override val stage get() = InitStage.AFTER_FIRST_DRAW
    override val dispatcher get() = Dispatcher.MAIN
    override val isBlocking get() = false
    override fun run(context: Context) {
        DeviceReporter.start(context)
    }
}
