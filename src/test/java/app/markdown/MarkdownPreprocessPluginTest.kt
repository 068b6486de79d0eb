/*
 * Checks that MarkdownPreprocessPlugin escapes HTML tags as &lt; and &gt; while leaving fenced
 * code blocks, inline code spans and bare comparison signs as written.
 */
package app.markdown

import org.junit.Assert.assertEquals
import org.junit.Test

class MarkdownPreprocessPluginTest {
    private val plugin = MarkdownPreprocessPlugin()

    @Test
    fun htmlTagsInArtifactMarkdownAreShownAsText() {
        assertEquals("a &lt;b&gt;bold&lt;/b&gt; word", plugin.processMarkdown("a <b>bold</b> word"))
        assertEquals("&lt;div class=\"x\"&gt;", plugin.processMarkdown("<div class=\"x\">"))
    }

    @Test
    fun codeAndPlainComparisonsAreLeftAsWritten() {
        val fenced = "```html\n<p>hi</p>\n```\n<i>x</i>"
        // Only the tag after the closing fence is escaped; the tag inside the fence stays as it
        // is.
        assertEquals("```html\n<p>hi</p>\n```\n&lt;i&gt;x&lt;/i&gt;", plugin.processMarkdown(fenced))
        assertEquals("use `<br>` here", plugin.processMarkdown("use `<br>` here"))
        assertEquals("1 < 2 and 3 > 2", plugin.processMarkdown("1 < 2 and 3 > 2"))
    }
}
