/*
 * Forwards pong frames from one channel to the connector's collectFrame, but only when that
 * channel's epoch is the bootstrap epoch.
 */
package app.network

import app.chat.ws.PongFrame
import app.chat.ws.WsChannel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands incoming frames to [chatConnector] once the bootstrap epoch matches [epoch].
 */
internal class FrameCollector(
    private val chatConnector: ChatConnector,
    private val epoch: Long,
    private val wsChannel: WsChannel
) : FlowCollector<PongFrame> {

    override suspend fun emit(value: PongFrame) {
        handleFrame(value)
    }

    suspend fun handleFrame(frame: PongFrame) {
        // A preconnected channel's frames are logged and dropped here rather than kept for after
        // the bootstrap join.
        if (chatConnector.bootstrapEpoch != epoch) {
            chatConnector.logInfo("preconnected incoming frame ignored before bootstrap join epoch=$epoch")
            return
        }
        chatConnector.collectFrame(wsChannel, epoch, frame)
    }
}
