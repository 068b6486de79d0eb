package app.artifact6

import kotlinx.coroutines.delay

/**
 * Wait length steps with the attempt number and never shrinks as attempts grow.
 */
class PollingDelay {
    // Short wait for the first attempts, longer once polling has gone on for a while.
    suspend fun startWith(attempt: Int) {
        // Attempts 0 to 4, and any negative value, wait 2 s; attempt 5 onward waits 5 s.
        val delayMs = if (attempt < 5) 2_000L else 5_000L
        delay(delayMs)
    }
}
