package app.network

import app.chat.ws.WsChannel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Raises the connector's epoch to [epoch] while that epoch is still current.
 */
internal class UpdateEpochCoroutine(
    private val chatConnector: ChatConnector,
    private val epoch: Long,
    private val wsChannel: WsChannel
) {

    suspend fun runInScope(value: FlowCollector<*>) {
        // Never lowers the epoch: latest 5 with epoch 3 stays 5; epoch 7, if current, gives 7.
        chatConnector.epochRef.updateAndGet { latest ->
            if (epoch >= latest && chatConnector.isCurrentEpoch(wsChannel, epoch)) epoch else latest
        }
    }
}
