/*
 * Checks the ProjectDetailTextFormatter helpers for drive files (extension, type label, drive
 * root) and for mail and calendar text (email lists, new recipients, date ranges and time zones).
 */
package app.projectdetail.mcp

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ProjectDetailTextFormatterTest {
    @Test
    fun driveFileExtensionAndLabelComeFromExtensionTypeThenMime() {
        // An explicit ".pdf" wins over type "png" and the MIME type, and its dot is dropped.
        assertEquals("pdf", ProjectDetailTextFormatter.fileExtension("image/png", "png", ".pdf"))
        // Type "file" gives no extension, so the spreadsheet MIME type supplies "xlsx".
        assertEquals("xlsx", ProjectDetailTextFormatter.fileExtension("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "file", null))
        // A blank extension is skipped; "text/vnd.foo" yields "foo".
        assertEquals("foo", ProjectDetailTextFormatter.fileExtension("text/vnd.foo", null, " "))
        assertEquals("unknown", ProjectDetailTextFormatter.fileExtension(null, null, null))
        assertEquals("Presentation", ProjectDetailTextFormatter.fileTypeLabel("application/vnd.openxmlformats-officedocument.presentationml.presentation", null))
        assertEquals("MD", ProjectDetailTextFormatter.fileTypeLabel("text/plain", ".md"))
        // A blank MIME type with no extension gives "-".
        assertEquals("-", ProjectDetailTextFormatter.fileTypeLabel(" ", null))
        assertEquals("team", ProjectDetailTextFormatter.driveRootOf("team/docs/a/"))
        // A path that starts with "/" gets "root.drive" as its root.
        assertEquals("root.drive", ProjectDetailTextFormatter.driveRootOf("/docs"))
    }

    @Test
    fun mailRecipientsAndEventTimes() {
        assertEquals(listOf("a@b.com", "c@d.org"), ProjectDetailTextFormatter.extractEmails("A <a@b.com>, c@d.org；a@b.com"))
        assertTrue(ProjectDetailTextFormatter.containsNewRecipient("a@b.com，bob@"))
        // Only complete, already quoted or bracketed addresses, so nothing new.
        assertFalse(ProjectDetailTextFormatter.containsNewRecipient("<a@b.com>; \"c@d.org\""))
        // The end falls on the next day, yet only its time is shown after the start date.
        assertEquals(
            "March 3, 2026 · 9:30 AM - 11:00 AM (Shanghai, Time)",
            ProjectDetailTextFormatter.formatDateRange("2026-03-03T09:30:00+08:00", "2026-03-04T11:00:00+08:00", "Asia/Shanghai"),
        )
        // Text that does not parse is passed through, joined with " - ".
        assertEquals("soon - later", ProjectDetailTextFormatter.formatDateRange("soon", "later", "UTC"))
        // "utc" in lower case works: 09:30 at +08:00 is 01:30 UTC, written with milliseconds.
        assertEquals("2026-03-03T01:30:00.000Z", ProjectDetailTextFormatter.formatTimeForTimezone("2026-03-03T09:30:00+08:00", "utc"))
        // Trimmed, keeps the local 09:30, drops seconds and offset.
        assertEquals("2026-03-03 09:30", ProjectDetailTextFormatter.normalizeDateText(" 2026-03-03T09:30:00+08:00 "))
        assertEquals("-", ProjectDetailTextFormatter.normalizeDateText(null))
    }
}
