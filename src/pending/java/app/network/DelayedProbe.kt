package app.network

import app.chat.ws.WsConnection
import kotlinx.coroutines.CoroutineScope
import yx.z2_2

/**
 * Waits for a matching connection state, bounded by the probe interval.
 */
class DelayedProbe(
    private val resource: WsConnection,
) : suspend (CoroutineScope) -> Any? {
    /**
     * The interval is read afresh on every invoke rather than captured at construction.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return z2_2.f(ChatConnector.probeInterval().delayMillis(), ProbeStateCollector(resource))
    }
}
