/*
 * Checks which ranges SearchHighlighter colors, and that it returns the input unchanged when
 * nothing matches.
 */
package app.project2

import android.app.Application
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchHighlighterTest {
    /**
     * Collects the start and end of each ForegroundColorSpan, sorted by start; a result that is
     * not Spanned throws on the cast.
     */
    private fun ranges(text: CharSequence): List<Pair<Int, Int>> {
        val spanned = text as Spanned
        return spanned.getSpans(0, spanned.length, ForegroundColorSpan::class.java)
            .map { spanned.getSpanStart(it) to spanned.getSpanEnd(it) }.sortedBy { it.first }
    }

    @Test
    fun everyNonOverlappingMatchIsHighlightedIgnoringCase() {
        // The query " REP " is trimmed and matched ignoring case: "Report report" gives 0..3 and
        // 7..10.
        assertEquals(listOf(0 to 3, 7 to 10), ranges(SearchHighlighter.highlightMatches("Report report", " REP ", 0xFFFF0000.toInt())))
        // After a match at 0..2 the search resumes at 2, where only "a" is left, so overlaps are
        // skipped.
        assertEquals(listOf(0 to 2), ranges(SearchHighlighter.highlightMatches("aaa", "aa", 1)))
        val title = "Weekly plan"
        // With no match the very same instance comes back, not a copy.
        assertSame(title, SearchHighlighter.highlightMatches(title, "zz", 1))
    }
}
