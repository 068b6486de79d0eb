/*
 * Hands out at most one in-flight claim at a time while capping claims overall and per
 * fingerprint. A caller calls claim, gets a token on success, and must pass that token to release
 * before any further claim can succeed; snapshot copies the counters for display. All state sits
 * behind one lock, and the counters only grow, so releasing a claim never gives budget back.
 */
package app.cache

internal class AttemptLimiter(
    private val maxAttempts: Int = DEFAULT_MAX_ATTEMPTS,
    private val maxAttemptsPerFingerprint: Int = DEFAULT_MAX_ATTEMPTS_PER_FINGERPRINT,
) {
    data class ClaimToken(
        val id: Int,
        val epoch: Long,
        val fingerprint: String,
        val trigger: String,
    )

    data class Snapshot(
        val attempts: Int,
        val maxAttempts: Int,
        val inFlight: Boolean,
        val fingerprintAttempts: Map<String, Int>,
    )

    /**
     * AlreadyInFlight is returned before any budget check, so a held claim hides exhaustion from
     * the caller.
     */
    sealed interface ClaimResult {
        data object AlreadyInFlight : ClaimResult
        data class Claimed(
            val token: ClaimToken,
            val attempt: Int,
            val remaining: Int,
        ) : ClaimResult

        data class BudgetExhausted(
            val fingerprint: String,
            val attempts: Int,
            val maxAttempts: Int,
        ) : ClaimResult
    }

    private val lock = Any()
    private var claimCount: Int = 0
    private var activeToken: ClaimToken? = null

    private val fingerprintAttempts = mutableMapOf<String, Int>()

    fun claim(epoch: Long, fingerprint: String, trigger: String): ClaimResult =
        synchronized(lock) {
            if (activeToken != null) {
                return@synchronized ClaimResult.AlreadyInFlight
            }

            // Blank or whitespace-only fingerprints share one bucket under "unknown".
            val normalizedFingerprint = fingerprint.trim().ifBlank { "unknown" }
            val usedFingerprint = fingerprintAttempts[normalizedFingerprint] ?: 0
            // With the defaults 5 and 3, the fourth claim on one fingerprint fails while total
            // attempts are still 3, and the result reports that total count rather than the
            // fingerprint's count.
            if (claimCount >= maxAttempts || usedFingerprint >= maxAttemptsPerFingerprint) {
                return@synchronized ClaimResult.BudgetExhausted(
                    fingerprint = normalizedFingerprint,
                    attempts = claimCount,
                    maxAttempts = maxAttempts,
                )
            }

            claimCount += 1
            fingerprintAttempts[normalizedFingerprint] = usedFingerprint + 1
            val token = ClaimToken(
                id = claimCount,
                epoch = epoch,
                fingerprint = normalizedFingerprint,
                trigger = trigger,
            )
            activeToken = token
            return@synchronized ClaimResult.Claimed(
                token = token,
                attempt = claimCount,
                remaining = (maxAttempts - claimCount).coerceAtLeast(0),
            )
        }

    fun release(token: ClaimToken): Boolean =
        synchronized(lock) {
            // Uses data class equality, so any token equal in all four fields releases the claim;
            // a stale token from an earlier claim differs by id, because ids come from the
            // ever-growing claimCount, and is refused.
            if (activeToken != token) {
                return@synchronized false
            }
            activeToken = null
            true
        }

    fun snapshot(): Snapshot =
        synchronized(lock) {
            Snapshot(
                attempts = claimCount,
                maxAttempts = maxAttempts,
                inFlight = activeToken != null,
                fingerprintAttempts = fingerprintAttempts.toMap(),
            )
        }

    companion object {
        private const val DEFAULT_MAX_ATTEMPTS = 5
        private const val DEFAULT_MAX_ATTEMPTS_PER_FINGERPRINT = 3
    }
}
