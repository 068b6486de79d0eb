/*
 * Checks three derived properties of ThreadItem.EmailDraft (isSent, isPending and displayText) on
 * drafts built by one helper that varies only operate status, sent status, truncation and preview.
 */
package app.timeline

import app.ralvedor.ThreadItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** When an e-mail draft counts as sent or still open to review, and which text its row shows. */
class EmailFormatTest {
    /**
     * Every other argument stays fixed, so each test changes only the field it is about; the body
     * is always "full body".
     */
    private fun draft(operateStatus: Int = 0, sentStatus: String? = null, truncated: Boolean = false, preview: String? = null) =
        ThreadItem.EmailDraft(
            "c1", null, null, null, null, null, null, null, null, null, emptyList(), emptyList(), emptyList(),
            null, "full body", preview, truncated, true, operateStatus, sentStatus, null,
        )

    @Test
    fun aSentStatusInAnyCaseOrOperateStatusThreeCountsAsSent() {
        assertTrue(draft(sentStatus = "SENT").isSent)
        assertTrue(draft(operateStatus = 3).isSent)
        assertFalse(draft(sentStatus = "SENT").isPending)
    }

    @Test
    fun aTruncatedBodyIsNotOpenToReview() {
        assertTrue(draft().isPending)
        // Truncation alone turns isPending from true to false on an otherwise default draft.
        assertFalse(draft(truncated = true).isPending)
    }

    @Test
    fun aBlankPreviewFallsBackToTheBody() {
        assertEquals("full body", draft(preview = " ").displayText)
        assertEquals("short", draft(preview = "short").displayText)
    }
}
