/*
 * Suspends while the channel's round-trip-time flow keeps emitting and hands each value to an
 * RttCollector bound to this channel and epoch.
 */
package app.network

import app.chat.ws.WsChannel

/**
 * Collects the round-trip times of [wsChannel].
 */
internal class CollectRttCoroutine(
    private val wsChannel: WsChannel,
    private val chatConnector: ChatConnector,
    private val epoch: Long
) {

    suspend fun runInScope() {
        wsChannel.rtts()
            .collect(
                RttCollector(
                    chatConnector = chatConnector,
                    wsChannel = wsChannel,
                    epoch = epoch,
                )
            )
    }
}
