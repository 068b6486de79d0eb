/*
 * Starts TaltaRexListener on the main thread during onCreate and catches any failure, so a failed
 * start does not stop the startup sequence.
 */
package app.startup2

import android.content.Context
import app.landemex.LogRegistry
import app.taltarex.TaltaRexListener
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage

class TaltaRexListenerInitTask : AppInitTask() {
    override val name get() = "init_web_logout_listener"
    override val stage get() = InitStage.APP_ON_CREATE
    override val dispatcher get() = Dispatcher.MAIN
    override val isBlocking get() = true
    override fun run(context: Context) {
        // Errors reach every registered logger only when logging is enabled or forced and at least
        // one logger exists; otherwise they are dropped silently.
        runCatching { TaltaRexListener.start() }.onFailure { t ->
            if ((LogRegistry.isEnabled() || LogRegistry.forced) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { it.error("InitTaltaRexListenerTask", "init web logout listener failed", t) }
            }
        }
    }

    companion object
}
