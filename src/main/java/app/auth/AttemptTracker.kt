package app.auth

import java.time.Clock

/**
 * Remembers when a refresh was last started, so a 401 shortly afterwards can be skipped.
 */
class AttemptTracker(
    private val clock: Clock,
) {
    /**
     * Long.MIN_VALUE means no refresh was ever marked. The field is volatile so every thread reads
     * the latest mark.
     */
    @Volatile
    private var lastRefreshMillis: Long = Long.MIN_VALUE

    fun isRecentlyRefreshed(windowMillis: Long = 2_000L): Boolean {
        val t = lastRefreshMillis
        if (t == Long.MIN_VALUE) return false
        // For example, a mark at 10_000 and now at 11_500 gives 1_500 < 2_000, which is true.
        return (clock.millis() - t) < windowMillis
    }

    fun markRefreshed() {
        lastRefreshMillis = clock.millis()
    }
}
