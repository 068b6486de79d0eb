/*
 * Suspends until the connection's state flow emits a value that ProbeStateFilter accepts, returns
 * that state, and stops collecting; it throws if the flow completes without one.
 */
package app.network

import app.chat.ws.ConnectionState
import app.chat.ws.WsConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

class ProbeStateCollector(
    private val resource: WsConnection,
) : suspend (CoroutineScope) -> ConnectionState {
    override suspend fun invoke(scope: CoroutineScope): ConnectionState {
        return resource.state.first(ProbeStateFilter())
    }
}
