/*
 * Suspending predicate that is true only when the state is the WsStateDefault object itself,
 * compared by identity.
 */
package app.chat.session2

import app.chat.ws.ConnectionState

class SessionStateCheck : suspend (ConnectionState) -> Boolean {
    override suspend fun invoke(state: ConnectionState): Boolean =
        state === ConnectionState.WsStateDefault
}
