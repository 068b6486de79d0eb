/*
 * Coroutine block that ignores its scope and calls release on the held connection when it is
 * invoked.
 */
package app.network

import app.chat.ws.WsConnection
import kotlinx.coroutines.CoroutineScope

class ReleaseAfterCallback(
    private val resource: WsConnection,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        resource.release()
    }
}
