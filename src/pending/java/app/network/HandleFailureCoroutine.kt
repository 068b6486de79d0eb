/*
 * Passes a failed connection attempt to the connector's handleConnectFailure, with its reason
 * text, the attempt's epoch and the thrown error.
 */
package app.network

import kotlinx.coroutines.CoroutineScope

/**
 * Lets [chatConnector] handle a failed connection attempt.
 */
internal class HandleFailureCoroutine(
    private val chatConnector: ChatConnector,
    private val reason: String,
    private val epoch: Long,
    private val error: Throwable
) {

    suspend fun runInScope(scope: CoroutineScope) {
        chatConnector.handleConnectFailure(reason, epoch, error)
    }
}
