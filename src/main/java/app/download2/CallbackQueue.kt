/*
 * Runs queued suspend actions one at a time, in order, on one coroutine launched in the given
 * scope; closeWith queues a last action and closes the channel, so the loop drains what is queued
 * and then ends.
 */
package app.download2

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

internal class CallbackQueue(
    scope: CoroutineScope,
    private val onError: (Throwable) -> Unit,
) {
    private val lock = Any()
    private val channel = Channel<suspend () -> Unit>(Channel.UNLIMITED)
    private var open = true

    init {
        scope.launch {
            for (action in channel) {
                try {
                    action()
                } catch (e: CancellationException) {
                    // Cancellation ends the loop; any other failure reaches onError and later
                    // actions still run.
                    throw e
                } catch (t: Throwable) {
                    onError(t)
                }
            }
        }
    }

    fun offer(action: suspend () -> Unit): Boolean =
        synchronized(lock) {
            open && channel.trySend(action).isSuccess
        }

    fun closeWith(action: suspend () -> Unit): Boolean =
        synchronized(lock) {
            // The lock makes the open check atomic with closing, so nothing is accepted after
            // closeWith.
            if (!open) return@synchronized false
            open = false
            val accepted = channel.trySend(action).isSuccess
            channel.close()
            accepted
        }
}
