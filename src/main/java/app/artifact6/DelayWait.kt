/*
 * Suspends the calling coroutine for a fixed 3,000 ms on every call.
 */
package app.artifact6

import kotlinx.coroutines.delay

class DelayWait {
    suspend fun startWith(attempt: Int) {
        delay(3_000L)
    }
}
