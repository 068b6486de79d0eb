/*
 * Job that suspends until the connection reaches WsStateDefault. It then logs an interactive-idle
 * action, sets the session state to InteractiveIdle and reapplies the connection status, in that
 * order.
 */
package app.chat.session2

import app.chat.ws.WsConnection
import app.chat3.ChatV2RuntimeState
import app.chat3.StreamState
import app.landemex.LogRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

class ProjectResetJob(
    private val connection: WsConnection,
    private val controller: SessionController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Wait until the connection is back in its default state.
        connection.state.first(SessionStateCheck())
        // Nothing is logged unless logging is enabled or forced and at least one logger is
        // registered. When it is, every registered logger receives the same info line.
        if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
            val message = "event=ws_open_action sessionId=${controller.sessionId} action=interactive_idle reason=new_project_no_reconnect"
            LogRegistry.loggers().forEach { logger -> ProjectResetInfoLogRef(logger).invoke("chat.shared.chatv2.runtime", message, null) }
        }
        SessionController.updateState(controller, ::resetState)
        // The first flag is true only when the status snapshot holds at least one diagnostic. The
        // other two flags are always false here.
        SessionController.applyConnectionStatus(controller, SessionController.getStatusSnapshot(controller).diagnostics.isNotEmpty(), false, false)
    }

    private companion object {
        /**
         * Copies the current runtime state and changes only sessionState. Every other field
         * carries over unchanged.
         */
        private fun resetState(current: ChatV2RuntimeState): ChatV2RuntimeState =
            current.copy(sessionState = StreamState.InteractiveIdle)
    }
}
