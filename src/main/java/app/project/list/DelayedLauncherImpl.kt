/*
 * Runs a block once after a delay inside the given scope; cancelling the returned Job before the
 * delay ends keeps the block from running.
 */
package app.project.list

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class DelayedLauncherImpl : TimedJobFactory {
    override fun createJob(scope: CoroutineScope, delayMillis: Long, block: () -> Unit): Job {
        return scope.launch {
            delay(delayMillis)
            block()
        }
    }
}
