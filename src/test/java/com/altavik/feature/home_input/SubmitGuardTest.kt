/*
 * Checks SubmitGuard's token rule: only the newest token from startSubmit runs its action, and it
 * does so once.
 */
package com.altavik.feature.home_input

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SubmitGuardTest {
    @Test
    fun aSubmitFiresOnceAndOnlyForTheLatestToken() {
        val guard = SubmitGuard()
        var sent = 0
        val stale = guard.startSubmit()
        val token = guard.startSubmit()
        assertFalse(guard.trySubmit(stale) { sent++ })
        assertTrue(guard.trySubmit(token) {
            // A nested attempt made while the action runs is refused, so the count ends at 1.
            assertFalse(guard.trySubmit(token) { sent++ })
            sent++
        })
        assertFalse(guard.trySubmit(token) { sent++ })
        assertEquals(1, sent)
        val next = guard.startSubmit()
        // reset voids a token issued before it.
        guard.reset()
        assertFalse(guard.trySubmit(next) { sent++ })
        assertEquals(1, sent)
    }
}
