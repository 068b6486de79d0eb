/*
 * Suspends until the held deferred completes and returns its value, ignoring the scope; await
 * rethrows if the deferred failed.
 */
package app.network

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

class StateAwaiter(
    private val awaitable: CompletableDeferred<*>,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return awaitable.await()
    }
}
