/*
 * Passes each PongFrame from the flow to source.handleFrame. The call runs inside
 * with(sessionController), so it resolves with the controller as an implicit receiver.
 */
package app.chat.session2

import app.chat.ws.PongFrame
import app.chat.ws.WsEventSource
import kotlinx.coroutines.flow.FlowCollector

internal class ChatEventCollector(
    private val sessionController: SessionController,
    private val source: WsEventSource
) : FlowCollector<PongFrame> {
    override suspend fun emit(value: PongFrame) {
        with(sessionController) {
            source.handleFrame(value)
        }
    }
}
