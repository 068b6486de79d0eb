/*
 * Job that waits delayMillis, then clears the controller's retry job and runs the RetryTimer
 * handler while holding the controller's timer mutex.
 */
package app.chat.session2

import app.chatv2.params.TimerType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

class RetryTimerJob(
    private val delayMillis: Long,
    private val controller: SessionController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(delayMillis)
        // The retry slot is emptied before the lock is taken, so it is already null when
        // handleTimer runs.
        SessionController.setRetryJob(controller, null)
        // The retry runs under the controller's lock; a failure is reported instead of rethrown.
        SessionController.getTimerMutex(controller).withLock {
            kotlin.runCatching {
                SessionController.handleTimer(controller, TimerType.RetryTimer)
            }.onFailure { error ->
                SessionController.reportTimerFailure(controller, error.message ?: "RetryTimer")
            }
        }
    }
}
