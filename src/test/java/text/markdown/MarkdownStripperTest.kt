/*
 * Checks that MarkdownStripper.stripMarkdown keeps the readable text and code of a Markdown answer
 * while dropping its markup, and that table pipes survive only with keepPipes.
 */
package text.markdown

import org.junit.Assert.assertEquals
import org.junit.Test

class MarkdownStripperTest {
    @Test
    fun copiedAnswerKeepsTextAndCodeButDropsMarkup() {
        val markdown = "# Title\n\n**Bold** and [link](http://x) ![pic](p.png)\n\n```kotlin\nval a = 1\n```\n- item"
        assertEquals("Title\n\nBold and link pic\n\nval a = 1\nitem", MarkdownStripper.stripMarkdown(markdown))
    }

    @Test
    fun tablePipesStayOnlyWhenAsked() {
        val table = "| a | b |\n|---|---|\n| 1 | 2 |"
        // In both modes the |---|---| separator row is dropped; without keepPipes, the cells of a
        // row come out joined by three spaces.
        assertEquals("a   b\n1   2", MarkdownStripper.stripMarkdown(table))
        assertEquals("| a | b |\n| 1 | 2 |", MarkdownStripper.stripMarkdown(table, keepPipes = true))
    }
}
