/*
 * Checks AttemptLimiter with a total budget of 3 and 2 per fingerprint. Each key allows one claim
 * in flight at a time, and blank fingerprints are grouped under unknown.
 */
package app.cache

import app.cache.AttemptLimiter.ClaimResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AttemptLimiterTest {
    @Test
    fun claimsRunOneAtATimeWithinTotalAndPerFingerprintBudgets() {
        val limiter = AttemptLimiter(maxAttempts = 3, maxAttemptsPerFingerprint = 2)
        // The blank fingerprint is filed as unknown in the token.
        val first = limiter.claim(1, " ", "open") as ClaimResult.Claimed
        assertEquals(ClaimResult.Claimed(AttemptLimiter.ClaimToken(1, 1, "unknown", "open"), 1, 2), first)
        // Key 1 is still claimed, so even a different fingerprint is turned away. This refusal
        // uses no budget: the final snapshot shows fp at 1.
        assertEquals(ClaimResult.AlreadyInFlight, limiter.claim(1, "fp", "open"))
        assertTrue(limiter.release(first.token))
        val second = limiter.claim(1, "", "retry") as ClaimResult.Claimed
        limiter.release(second.token)
        // Released claims still count: the "unknown" bucket is spent.
        assertEquals(ClaimResult.BudgetExhausted("unknown", 2, 3), limiter.claim(1, "unknown", "retry"))
        val third = limiter.claim(2, "fp", "retry") as ClaimResult.Claimed
        // A token can be released once; the second release returns false.
        assertFalse(limiter.release(first.token))
        assertTrue(limiter.release(third.token))
        // fp has used only 1 of its 2 attempts, but all 3 total attempts are gone.
        assertEquals(ClaimResult.BudgetExhausted("fp", 3, 3), limiter.claim(2, "fp", "retry"))
        assertEquals(mapOf("unknown" to 2, "fp" to 1), limiter.snapshot().fingerprintAttempts)
    }
}
