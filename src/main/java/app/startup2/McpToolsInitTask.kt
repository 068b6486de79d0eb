/*
 * Non-blocking task for the onCreate stage that resolves McpService through TheRouter on the IO
 * dispatcher; the returned instance is discarded.
 */
package app.startup2

import android.content.Context
import com.therouter.TheRouter
import mcp.McpService
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage

class McpToolsInitTask : AppInitTask() {
    override val name get() = "init_mcp_tools"
    override val stage get() = InitStage.APP_ON_CREATE
    override val dispatcher get() = Dispatcher.IO
    override val isBlocking get() = false
    /**
     * TheRouter.get needs the router initialized first.
     */
    override val dependencies get() = listOf("init_therouter")
    override fun run(context: Context) {
        TheRouter.get(McpService::class.java)
    }
}
