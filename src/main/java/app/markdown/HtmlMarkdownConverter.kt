package app.markdown

/**
 * Escapes HTML tags in raw markdown, so the parser shows them as text instead of reading them as
 * HTML. Fenced code blocks and inline code spans are left as written.
 */
object HtmlMarkdownConverter {
    private val TAG = Regex("<(/?[A-Za-z!][^<>]*)>")
    private val FENCE = Regex("^\\s{0,3}(```|~~~)")

    fun escapeTags(markdown: String): String {
        if (!markdown.contains('<')) return markdown
        var fence: String? = null
        return markdown.split('\n').joinToString("\n") { line ->
            val open = FENCE.find(line)?.groupValues?.get(1)
            when {
                fence != null -> { if (open == fence) fence = null; line }
                open != null -> { fence = open; line }
                else -> escapeOutsideCode(line)
            }
        }
    }

    private fun escapeOutsideCode(line: String): String {
        val parts = line.split('`')
        // Odd-numbered parts sit between backticks (inline code); an unclosed backtick escapes all.
        if (parts.size % 2 == 0) return TAG.replace(line) { "&lt;${it.groupValues[1]}&gt;" }
        return parts.mapIndexed { i, part ->
            if (i % 2 == 0) TAG.replace(part) { "&lt;${it.groupValues[1]}&gt;" } else part
        }.joinToString("`")
    }
}
