/*
 * Checks that UploadSessionTracker hands out one UploadOwnerSession per signed-in user and returns
 * null for a null user. isCurrentSession must match both the session and the user id.
 */
package app.upload4

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class UploadSessionTrackerTest {
    @Test
    fun uploadsBelongToTheOwnerSessionTheyStartedIn() {
        val tracker = UploadSessionTracker()
        assertNull(tracker.refreshSession(null))
        val first = tracker.refreshSession("u1")!!
        assertSame(first, tracker.refreshSession("u1"))
        assertTrue(tracker.isCurrentSession(first, "u1"))
        assertFalse(tracker.isCurrentSession(first, "u2"))
        // Signing out and back in as the same user starts a new generation.
        assertNull(tracker.refreshSession(null))
        val second = tracker.refreshSession("u1")!!
        // The session after re-signing in is generation 3, and being a different value, the first
        // session no longer counts as current for "u1".
        assertEquals(UploadOwnerSession("u1", 3), second)
        assertFalse(tracker.isCurrentSession(first, "u1"))
    }
}
