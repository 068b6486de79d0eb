/*
 * Cleans up Markdown in a fixed order: strip leading invisible characters, unwrap an enclosing
 * fence, unescape an escaped heading, then add a missing heading space. Unwrapping runs first so
 * that a heading inside the fence ends up at the start of the text.
 */
package app.artifact6

/**
 * Markdown 归一化工具：
 * - 剥除开头的 BOM 及零宽字符
 * - 剥掉包裹全文的 ```markdown / md / mdx（或无语言标记）代码块 fence
 * - 还原开头被转义的标题标记 `\#`
 * - 为开头紧贴文字的 `#标题` 补空格
 */
internal object MarkdownNormalizer {
    private val MARKDOWN_LANGUAGES = setOf("markdown", "md", "mdx")
    private val BOM_PATTERN = Regex("^[\\uFEFF\\u200B\\u200C\\u200D\\u2060]+")
    private val ESCAPED_HEADING_PATTERN = Regex("^(\\s*)\\\\(#{1,6})(\\s*)")
    private val HEADING_PATTERN = Regex("^(\\s*)(#{1,6})([^\\s#])")

    fun normalize(content: String): String {
        val stripped = content.replace(BOM_PATTERN, "")
        val unwrapped = stripCodeFence(stripped)
        // The patterns have no multiline flag, so ^ anchors to the text start and only the first
        // heading is touched. For example, "\## Title" becomes "## Title".
        val unescaped = replaceFirstMatch(unwrapped, ESCAPED_HEADING_PATTERN) { match ->
            "${match.groupValues[1]}${match.groupValues[2]}${match.groupValues[3]}"
        }
        // "#Title" becomes "# Title". Because [^\s#] must follow the marker, already-spaced
        // headings and runs of seven or more # are left alone.
        return replaceFirstMatch(unescaped, HEADING_PATTERN) { match ->
            "${match.groupValues[1]}${match.groupValues[2]} ${match.groupValues[3]}"
        }
    }

    private fun stripCodeFence(text: String): String {
        val trimmed = text.trimStart()
        if (!trimmed.startsWith("```")) return text

        // A fence with no newline, such as a lone "```md", is returned as is.
        val firstLineEnd = trimmed.indexOf('\n').takeIf { it >= 0 } ?: return text
        val fenceLanguage = trimmed.substring(3, firstLineEnd).trim().lowercase()
        // Fences labelled with other languages, such as ```kotlin, are kept, so code stays code.
        if (fenceLanguage.isNotEmpty() && fenceLanguage !in MARKDOWN_LANGUAGES) return text

        val withoutOpeningFence = trimmed.substring(firstLineEnd + 1)
        val withoutOpeningFenceTrimmed = withoutOpeningFence.trimEnd()
        // The closing fence is removed only if it ends the text. Without one, the body keeps its
        // trailing whitespace.
        return if (withoutOpeningFenceTrimmed.endsWith("```")) {
            withoutOpeningFenceTrimmed.removeSuffix("```").trimEnd()
        } else {
            withoutOpeningFence
        }
    }

    private fun replaceFirstMatch(
        text: String,
        pattern: Regex,
        transform: (MatchResult) -> String,
    ): String {
        val match = pattern.find(text) ?: return text
        return text.replaceRange(match.range, transform(match))
    }
}
