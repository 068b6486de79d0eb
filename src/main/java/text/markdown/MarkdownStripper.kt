/*
 * Turns markdown into plain text through a fixed chain of regex replacements. Fenced code blocks
 * are first swapped for numbered placeholders so that no later pass touches their contents. Links,
 * HTML, block markers, pipes, inline code, emphasis and a few entities are then removed, lines are
 * trimmed and runs of blank lines collapsed. The code bodies are restored last, and a final trim
 * and collapse pass runs after that.
 */
package text.markdown

/**
 * Local plain text cleanup for markdown output.
 */
object MarkdownStripper {
    /**
     * Group 1 captures the fence marker so the backreference closes with the same kind of fence,
     * group 2 is the body, and an unclosed fence runs to the end of input.
     */
    private val CODE_FENCE_PATTERN = Regex("""(?s)(```|~~~)[^\n]*\n(.*?)(?:\n\1|\z)""")
    private val IMAGE_PATTERN = Regex("""!\[([^\]]*)]\([^)]*\)""")
    private val LINK_PATTERN = Regex("""\[([^\]]+)]\([^)]*\)""")
    private val REFERENCE_LINK_PATTERN = Regex("""\[([^\]]+)]\[[^\]]*]""")
    private val HEADING_PATTERN = Regex("""(?m)^\s{0,3}#{1,6}\s+""")
    private val BLOCKQUOTE_PATTERN = Regex("""(?m)^\s{0,3}>\s?""")
    private val BULLET_PATTERN = Regex("""(?m)^\s{0,3}[-+*]\s+""")
    private val ORDERED_LIST_PATTERN = Regex("""(?m)^\s{0,3}\d+[.)]\s+""")
    private val TASK_LIST_PATTERN = Regex("""(?m)^\s*\[[ xX]]\s+""")
    /**
     * Matches a row of at least two dash cells, for example |---|:---:|, and also consumes its
     * newline so that no blank line is left behind.
     */
    private val TABLE_DIVIDER_PATTERN = Regex("""(?m)^\s*\|?\s*:?-{3,}:?\s*(\|\s*:?-{3,}:?\s*)+\|?\s*$(\n)?""")
    /**
     * The backreference requires the same character throughout, so * * * matches but -*- does not.
     */
    private val HORIZONTAL_RULE_PATTERN = Regex("""(?m)^\s{0,3}([-*_])(?:\s*\1){2,}\s*$(\n)?""")
    private val HTML_BREAK_PATTERN = Regex("""(?i)<\s*(br\s*/?|/\s*(p|div|li|tr|h[1-6]|blockquote|section|article))\b[^>]*>""")
    private val HTML_BLOCK_TAG_PATTERN = Regex("""(?i)<\s*(p|div|li|tr|h[1-6]|blockquote|section|article)\b[^>]*>""")
    private val HTML_TAG_PATTERN = Regex("""<[^>]+>""")
    private val INLINE_CODE_PATTERN = Regex("""`([^`]+)`""")
    /**
     * The first branch drops markers that have no word character before them and are followed by
     * non-space; the second drops markers preceded by non-space with no word character after. So
     * **bold** becomes bold, while the underscore in snake_case stays.
     */
    private val EMPHASIS_PATTERN = Regex("""(?<!\w)([*_~]{1,3})(?=\S)|(?<=\S)([*_~]{1,3})(?!\w)""")
    private val EXCESS_NEWLINES_PATTERN = Regex("""\n{3,}""")

    fun stripMarkdown(markdown: String, keepPipes: Boolean = false): String {
        if (markdown.isBlank()) return ""

        val codeBlocks = mutableListOf<String>()
        // Line endings are normalized first because the multiline patterns and joinLines split
        // only on \n.
        var result = markdown
            .replace("\r\n", "\n")
            .replace("\r", "\n")

        // Each fence becomes its own line holding a placeholder whose index is the block's
        // position in codeBlocks, so the first fence maps to index 0.
        result = CODE_FENCE_PATTERN.replace(result) { match ->
            val block = match.groupValues.getOrNull(2).orEmpty()
            val placeholderIndex = codeBlocks.size
            codeBlocks += block
            "\n${codePlaceholder(placeholderIndex)}\n"
        }

        // Images are handled before links because LINK_PATTERN would otherwise match the bracket
        // part of ![alt](url) and leave a stray !.
        result = IMAGE_PATTERN.replace(result) { it.groupValues[1] }
        result = LINK_PATTERN.replace(result) { it.groupValues[1] }
        result = REFERENCE_LINK_PATTERN.replace(result) { it.groupValues[1] }

        // Break and closing block tags become newlines before the generic tag pass deletes
        // whatever else sits in angle brackets.
        result = HTML_BREAK_PATTERN.replace(result, "\n")
        result = HTML_BLOCK_TAG_PATTERN.replace(result, "")
        result = HTML_TAG_PATTERN.replace(result, "")

        result = HEADING_PATTERN.replace(result, "")
        result = BLOCKQUOTE_PATTERN.replace(result, "")
        result = BULLET_PATTERN.replace(result, "")
        result = ORDERED_LIST_PATTERN.replace(result, "")
        result = TASK_LIST_PATTERN.replace(result, "")
        result = TABLE_DIVIDER_PATTERN.replace(result, "")
        result = HORIZONTAL_RULE_PATTERN.replace(result, "")

        if (!keepPipes) {
            result = result.replace("|", " ")
        }
        result = INLINE_CODE_PATTERN.replace(result) { it.groupValues[1] }
        result = EMPHASIS_PATTERN.replace(result, "")
        // Entities are decoded after tags are removed, so an escaped &lt;b&gt; survives as the
        // literal text <b>.
        result = result
            .replace("&nbsp;", " ")
            .replace("&amp;", "&")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&quot;", "\"")
            .replace("&#39;", "'")
        result = joinLines(result)
        result = EXCESS_NEWLINES_PATTERN.replace(result, "\n\n").trim()

        // Trailing newlines are cut so that each restored block ends on its placeholder's line.
        codeBlocks.forEachIndexed { index, block ->
            result = result.replace(codePlaceholder(index), block.trimEnd('\n'))
        }

        return joinLines(result)
            .let { EXCESS_NEWLINES_PATTERN.replace(it, "\n\n").trim() }
    }

    /**
     * The underscores in the placeholder sit between word characters, so EMPHASIS_PATTERN leaves
     * them intact.
     */
    private fun codePlaceholder(index: Int): String = "%%PROJECT_DETAIL_CODE_$index%%"

    private fun joinLines(text: String): String {
        return text.lines()
            .map { it.trim() }
            .joinToString("\n")
    }
}
