/*
 * Coroutine block that passes the delay fixed at construction to the connector's retryAfterDelay
 * and returns that call's result.
 */
package app.network

import kotlinx.coroutines.CoroutineScope

class RetryAfterDelay(
    private val chatConnector: ChatConnector,
    private val delayMillis: Long,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return chatConnector.retryAfterDelay(delayMillis)
    }
}
