/*
 * Suspends until the channel provider's deferred websocket channel is ready and returns it. A
 * failed or cancelled deferred makes await throw instead.
 */
package app.network

import app.chat.ws.WsChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * Awaits the channel deferred by [channelProvider].
 */
internal class AwaitChannelCoroutine(private val channelProvider: ChannelProvider) {

    suspend fun runInScope(scope: CoroutineScope): WsChannel {
        val channelDeferred: Deferred<WsChannel> = channelProvider.deferred
        return channelDeferred.await()
    }
}
