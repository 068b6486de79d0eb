/*
 * Coroutine block that ignores its scope and suspends in the connector's awaitNetworkAvailable
 * until that call returns.
 */
package app.network

import kotlinx.coroutines.CoroutineScope

class AwaitNetworkAvailable(
    private val chatConnector: ChatConnector,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        chatConnector.awaitNetworkAvailable()
    }
}
