/*
 * Runs the delayed half of a retry timer. After waiting, it clears the connector's retryTimer and
 * then either schedules a reconnect or runs a retry.
 */
package app.network

import app.ralvedor.RetryReason
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Waits [delayMillis], then either schedules a reconnect or runs the retry directly.
 */
internal class ReconnectTimerCoroutine(
    private val delayMillis: Long,
    private val chatConnector: ChatConnector,
    private val reconnectReason: String
) {

    suspend fun runInScope(scope: CoroutineScope) {
        delay(delayMillis)
        // The timer is cleared before the decision, so scheduleReconnect or runRetry find no
        // pending timer.
        chatConnector.retryTimer = null

        val retryReason = RetryReason.RetryTimer
        if (chatConnector.shouldReconnect(retryReason) && !chatConnector.isShuttingDown) {
            chatConnector.scheduleReconnect(reason = reconnectReason, retryReason = retryReason)
        } else {
            chatConnector.runRetry("retry_timer", retryReason)
        }
    }
}
