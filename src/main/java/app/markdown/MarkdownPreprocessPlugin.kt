package app.markdown

import io.noties.markwon.AbstractMarkwonPlugin

/**
 * Pre-processes raw markdown text before parsing.
 */
class MarkdownPreprocessPlugin : AbstractMarkwonPlugin() {

    override fun processMarkdown(markdown: String): String {
        // This runs on the raw text, so tags are escaped before the parser ever sees them.
        return HtmlMarkdownConverter.escapeTags(markdown)
    }
}
