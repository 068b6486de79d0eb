/*
 * Collects the channel's state flow with a ChannelStateCollector for this epoch. It suspends until
 * that flow completes or the calling coroutine is cancelled.
 */
package app.network

import app.chat.ws.WsChannel

/**
 * Collects the state of [wsChannel] for the given [epoch].
 */
internal class ObserveChannelStateCoroutine(
    private val wsChannel: WsChannel,
    private val chatConnector: ChatConnector,
    private val epoch: Long
) {

    suspend fun runInScope() {
        wsChannel.state
            .collect(
                ChannelStateCollector(
                    chatConnector = chatConnector,
                    wsChannel = wsChannel,
                    epoch = epoch,
                )
            )
    }
}
