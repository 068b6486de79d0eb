/*
 * Checks that MarkdownNormalizer strips a byte-order mark, spaces and a markdown or bare fence. It
 * unescapes and spaces only the first heading and leaves other fenced code untouched.
 */
package app.artifact6

import org.junit.Assert.assertEquals
import org.junit.Test

class MarkdownNormalizerTest {
    @Test
    fun markdownIsUnwrappedFromItsFenceAndItsFirstHeadingMended() {
        assertEquals("# Title\ntext", MarkdownNormalizer.normalize("\uFEFF ```markdown\n\\#Title\ntext\n```\n"))
        assertEquals("## Title", MarkdownNormalizer.normalize("```\n\\## Title"))
        assertEquals("# Title\n#Second", MarkdownNormalizer.normalize("#Title\n#Second"))
        val kotlin = "```kotlin\nval a = 1\n```"
        assertEquals(kotlin, MarkdownNormalizer.normalize(kotlin))
    }
}
