/*
 * Acts as a FlowCollector for PongFrame values, handing each frame, with its controller and
 * source, to SessionController.handleSnapshot.
 */
package app.chat.session2

import app.chat.ws.PongFrame
import kotlinx.coroutines.flow.FlowCollector

internal class SnapshotCollector(
    private val controller: SessionController,
    private val source: SnapshotSource,
) : FlowCollector<PongFrame> {
    override suspend fun emit(value: PongFrame) {
        SessionController.handleSnapshot(controller, source, value)
    }
}
