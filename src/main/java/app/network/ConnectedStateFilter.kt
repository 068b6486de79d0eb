/*
 * Suspending predicate that accepts a connection state equal to WsStateDefault or of type
 * AuthFailedEvent or WsStateError; StateWatcher uses it.
 */
package app.network

import app.chat.ws.ConnectionState

class ConnectedStateFilter : suspend (ConnectionState) -> Boolean {
    override suspend fun invoke(state: ConnectionState): Boolean {
        return state == ConnectionState.WsStateDefault
            || state is ConnectionState.AuthFailedEvent
            || state is ConnectionState.WsStateError
    }
}
