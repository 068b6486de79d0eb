package app.chat.ws

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A websocket connection with its state, its inbound frames and the heartbeat's round-trip times.
 */
interface SocketChannel {
    val state: StateFlow<ConnectionState>
    val frames: SharedFlow<PongFrame>
    val heartbeatFlow: SharedFlow<Long>

    fun connect()

    fun send(frame: PongFrame): ConnectResult

    fun close(reason: CloseReason)

    fun cancel()
}
