/*
 * Suspends until the shared completable deferred finishes, then returns its untyped result or
 * rethrows its failure.
 */
package app.network

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

/**
 * Awaits the result of [job].
 */
internal class AwaitJobCoroutine(private val job: CompletableDeferred<*>) {

    suspend fun runInScope(scope: CoroutineScope): Any? {
        return job.await()
    }
}
