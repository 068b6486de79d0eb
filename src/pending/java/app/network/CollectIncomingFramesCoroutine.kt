/*
 * Collects the channel's incoming frames into a FrameCollector for one epoch. Before that, it runs
 * UpdateEpochCoroutine from onStart, so the connector's epoch is raised before the first frame is
 * handled.
 */
package app.network

import app.chat.ws.WsChannel
import kotlinx.coroutines.flow.onStart

/**
 * Updates the epoch when collection starts, then collects the incoming frames of [wsChannel].
 */
internal class CollectIncomingFramesCoroutine(
    private val wsChannel: WsChannel,
    private val chatConnector: ChatConnector,
    private val epoch: Long
) {

    suspend fun runInScope() {
        wsChannel.frames()
            .onStart {
                // Inside onStart, this is the downstream flow collector, which is the argument
                // runInScope takes.
                UpdateEpochCoroutine(
                    chatConnector = chatConnector,
                    epoch = epoch,
                    wsChannel = wsChannel,
                ).runInScope(this)
            }
            .collect(
                app.network.FrameCollector(
                    chatConnector = chatConnector,
                    wsChannel = wsChannel,
                    epoch = epoch,
                )
            )
    }
}
