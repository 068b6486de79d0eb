/*
 * Blocking main-thread task that initializes TheRouter during onCreate; other tasks list its name,
 * init_therouter, as a dependency.
 */
package app.startup2

import android.content.Context
import com.therouter.TheRouter
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage

class TheRouterInitTask : AppInitTask() {
    override val name get() = "init_therouter"
    override val stage get() = InitStage.APP_ON_CREATE
    override val dispatcher get() = Dispatcher.MAIN
    override val isBlocking get() = true
    override fun run(context: Context) {
        // Uses the application context rather than the context passed in.
        TheRouter.init(context.applicationContext, false)
    }
}
