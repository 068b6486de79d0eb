/*
 * Forwards each round-trip time from one channel to the connector's rttRecorder and drops values
 * whose epoch is no longer current.
 */
package app.network

import app.chat.ws.WsChannel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes round-trip times of the current [epoch] on to [chatConnector].
 */
internal class RttCollector(
    private val chatConnector: ChatConnector,
    private val wsChannel: WsChannel,
    private val epoch: Long
) : FlowCollector<Long> {

    override suspend fun emit(value: Long) {
        recordRtt(value)
    }

    suspend fun recordRtt(rttMs: Long) {
        if (!chatConnector.isCurrentEpoch(wsChannel, epoch)) {
            chatConnector.logInfo("stale rtt ignored epoch=$epoch rtt=$rttMs")
            return
        }
        // Round-trip times are not gated on the bootstrap epoch, so a current preconnected channel
        // still records them.
        chatConnector.rttRecorder.emit(rttMs)
    }
}
