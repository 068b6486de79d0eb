package app.markdown

import markup.MarkdownPlugin

/**
 * Pre-processes raw markdown text before parsing.
 */
class MarkdownPreprocessPlugin : MarkdownPlugin() {

    override fun processMarkdown(markdown: String): String {
        // This runs on the raw text, so tags are escaped before the parser ever sees them.
        return HtmlMarkdownConverter.escapeTags(markdown)
    }
}
