/*
 * Suspending predicate that accepts a connection state equal to WsStateDefault or of type
 * AuthFailedEvent or WsStateError; ProbeStateCollector uses it.
 */
package app.network

import app.chat.ws.ConnectionState

class ProbeStateFilter : suspend (ConnectionState) -> Boolean {
    override suspend fun invoke(it: ConnectionState): Boolean {
        return it == ConnectionState.WsStateDefault
            || it is ConnectionState.AuthFailedEvent
            || it is ConnectionState.WsStateError
    }
}
