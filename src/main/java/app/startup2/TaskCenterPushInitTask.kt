/*
 * Non-blocking main-thread task for onCreate that is ordered after init_therouter, but its run
 * body does nothing.
 */
package app.startup2

import android.content.Context
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage

class TaskCenterPushInitTask : AppInitTask() {
    override val name get() = "init_task_center_push_listener"
    override val stage get() = InitStage.APP_ON_CREATE
    override val dispatcher get() = Dispatcher.MAIN
    override val isBlocking get() = false
    /**
     * This ordering has no effect while the body stays empty.
     */
    override val dependencies get() = listOf("init_therouter")
    override fun run(context: Context) {
        // No startup work to do.
    }
}
