/*
 * Returns true only for WsStateDefault; every other state, including null, yields false.
 */
package app.chat.session2

import app.chat.ws.ConnectionState

internal suspend fun runStateCheck(state: ConnectionState?): Boolean = when (state) {
    ConnectionState.WsStateDefault -> true
    else -> false
}
