/*
 * Builds OkHttp-backed socket channels that share one connectivity monitor plus the clients and
 * clock passed in. The monitor is created once per factory on a supervisor scope using the IO
 * dispatcher, so a failing child job does not cancel that scope.
 */
package app.socket

import android.content.Context
import app.chat.ws.ChannelFactory
import app.chat.ws.SocketChannel
import app.heartbeat.observeConnectivity
import app.heartbeat.OkHttpSocketChannel
import java.time.Clock
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import socket.config.SocketChannelConfig

class SocketChannelFactory(
    private val context: Context,
    private val defaultClient: OkHttpClient,
    private val noCompressionClient: OkHttpClient,
    private val clock: Clock,
) : ChannelFactory {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineName("socket-network-monitor"))
    private val monitor = observeConnectivity(context, scope)

    override fun createChannel(config: SocketChannelConfig): SocketChannel {
        return OkHttpSocketChannel(
            appContext = context,
            config = config,
            defaultClient = defaultClient,
            noCompressionClient = noCompressionClient,
            coroutineContext = Dispatchers.IO.limitedParallelism(1) + CoroutineName("socket-channel"),
            clock = clock,
            connectivity = monitor,
        )
    }
}
