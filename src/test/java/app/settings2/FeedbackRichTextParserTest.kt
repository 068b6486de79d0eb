/*
 * Checks that FeedbackRichTextParser splits text at rich-text tags and marks only
 * highlight-configured bodies.
 */
package app.settings2

import org.junit.Assert.assertEquals
import org.junit.Test

class FeedbackRichTextParserTest {
    /**
     * Builds an unmarked segment.
     */
    private fun plain(text: String) = FeedbackRichTextSegment(text, false)

    @Test
    fun tagsSplitTheTextAndHighlightConfigMarksThem() {
        // Tags match in either case; the "bold" body is split out but stays unmarked.
        val raw = "Hi <rich-text config=\"color:highlight\">you</rich-text>, <RICH-TEXT config=\"bold\">b</RICH-TEXT>!"
        assertEquals(
            listOf(plain("Hi "), FeedbackRichTextSegment("you", true), plain(", "), plain("b"), plain("!")),
            FeedbackRichTextParser.parseSegments(raw),
        )
        // Empty input gives one empty plain segment, not an empty list.
        assertEquals(listOf(plain("")), FeedbackRichTextParser.parseSegments(""))
        // A tag whose body holds '<' does not match and stays plain text.
        val nested = "<rich-text config=\"highlight\">a<b>c</rich-text>"
        assertEquals(listOf(plain(nested)), FeedbackRichTextParser.parseSegments(nested))
    }
}
