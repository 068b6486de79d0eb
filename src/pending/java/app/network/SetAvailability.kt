/*
 * Coroutine block that passes the flag fixed at construction to the connector's setAvailability
 * and returns that call's result.
 */
package app.network

import kotlinx.coroutines.CoroutineScope

class SetAvailability(
    private val chatConnector: ChatConnector,
    private val available: Boolean,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return chatConnector.setAvailability(available)
    }
}
