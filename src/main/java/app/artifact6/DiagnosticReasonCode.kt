/*
 * Decides whether text is previewable HTML and, if so, produces a preview document plus a
 * signature of its visible content. checkRenderable trims the input, rejects empty text or an
 * unclosed head, and cuts off a trailing partial tag. It then either wraps a bare fragment in html
 * and body, or takes the content after the body tag. That content must be visible, and missing
 * closing tags are appended. Script, style, template and title blocks never count as visible,
 * while embedded media or tables do.
 */
package app.artifact6

import java.util.Locale

internal object DiagnosticReasonCode {
    /**
     * Tags that mark text as HTML only when the text begins with them; see looksLikeHtml.
     */
    private val blockTags = setOf(
        "article",
        "aside",
        "canvas",
        "div",
        "footer",
        "form",
        "header",
        "iframe",
        "img",
        "main",
        "nav",
        "p",
        "script",
        "section",
        "span",
        "style",
        "svg",
        "table",
        "template",
    )
    private val headOpenPattern = Regex("<head\\b[^>]*>", RegexOption.IGNORE_CASE)
    private val headClosePattern = Regex("</head\\s*>", RegexOption.IGNORE_CASE)
    private val bodyOpenPattern = Regex("<body\\b[^>]*>", RegexOption.IGNORE_CASE)
    private val bodyClosePattern = Regex("</body\\s*>", RegexOption.IGNORE_CASE)
    private val htmlClosePattern = Regex("</html\\s*>", RegexOption.IGNORE_CASE)
    /**
     * Non-greedy, and the backreference \1 makes each block end at its own matching close tag.
     */
    private val scriptStylePattern = Regex(
        "<(script|style|template|title)\\b[^>]*>[\\s\\S]*?</\\1>",
        RegexOption.IGNORE_CASE,
    )
    /**
     * Removes a block that opens but never closes, through to the end of the text, such as a
     * truncated script.
     */
    private val unclosedScriptPattern = Regex(
        "<(script|style|template|title)\\b[^>]*>[\\s\\S]*$",
        RegexOption.IGNORE_CASE,
    )
    /**
     * Any of these tags counts as visible content even when there is no text.
     */
    private val embedTagPattern = Regex("<(img|svg|canvas|iframe|video|table)\\b", RegexOption.IGNORE_CASE)
    private val tagPattern = Regex("<[^>]+>")
    /**
     * Entity spaces become real spaces, so a body of only "&nbsp;" still counts as blank.
     */
    private val nbspPattern = Regex("&(?:nbsp|#160);", RegexOption.IGNORE_CASE)
    private val whitespacePattern = Regex("\\s+")

    fun getRenderableHtml(rawHtml: String): String? =
        checkRenderable(rawHtml).previewHtml

    /**
     * Appends only the missing closers, each checked independently; for example "<body>hi" gains
     * "</body></html>".
     */
    fun ensureClosingTags(markup: String): String {
        var normalized = markup
        if (!bodyClosePattern.containsMatchIn(normalized)) {
            normalized += "</body>"
        }
        if (!htmlClosePattern.containsMatchIn(normalized)) {
            normalized += "</html>"
        }
        return normalized
    }

    /**
     * Used for text with no document markers: it requires visible content, then wraps the whole
     * text in html and body.
     */
    private fun wrapBodyFragment(html: String): HtmlPreviewDecision {
        if (!hasVisibleBody(html)) {
            return HtmlPreviewDecision(renderable = false, reason = "body_empty")
        }
        return HtmlPreviewDecision(
            renderable = true,
            previewHtml = "<html><body>$html</body></html>",
            visibleBodySignature = hashContent(html),
            reason = "renderable",
        )
    }

    /**
     * True when a head opens with no close, or when the first close comes before the first open.
     */
    private fun isHeadUnclosed(html: String): Boolean {
        val open = headOpenPattern.find(html) ?: return false
        val close = headClosePattern.find(html) ?: return true
        return close.range.first < open.range.first
    }

    private fun hasVisibleBody(html: String): Boolean {
        val candidate = stripScriptBlocks(html)
        if (embedTagPattern.containsMatchIn(candidate)) {
            return true
        }
        return stripToText(candidate).isNotBlank()
    }

    /**
     * Checks only the first 256 trimmed, lowercased characters. Block tags must be at the very
     * start, so "<div class=a>" matches but "text <div>" does not.
     */
    fun looksLikeHtml(text: String): Boolean {
        val normalized = text.trim().take(256).lowercase(Locale.US)
        if (normalized.isBlank()) {
            return false
        }
        return normalized.startsWith("<!doctype html") ||
            normalized.startsWith("<html") ||
            normalized.contains("<head") ||
            normalized.contains("<body") ||
            blockTags.any { tag -> normalized.startsWithTag(tag) }
    }

    /**
     * Only the doctype and html prefixes are limited to the first 512 characters; head and body
     * are searched in the whole text.
     */
    private fun hasHtmlMarkers(html: String): Boolean {
        val normalized = html.trim().take(512)
        return normalized.startsWith("<!doctype", ignoreCase = true) ||
            normalized.startsWith("<html", ignoreCase = true) ||
            html.contains("<head", ignoreCase = true) ||
            html.contains("</head>", ignoreCase = true) ||
            html.contains("<body", ignoreCase = true)
    }

    fun checkRenderable(text: String): HtmlPreviewDecision {
        val normalized = text.trim()
        if (normalized.isBlank()) {
            return HtmlPreviewDecision(renderable = false, reason = "empty")
        }
        if (isHeadUnclosed(normalized)) {
            return HtmlPreviewDecision(renderable = false, reason = "head_not_closed")
        }

        // The trailing partial tag is removed before the body search, so a fragment such as "<bod"
        // at the end is neither matched nor rendered.
        val safeless = cutAtOpenTag(normalized)
        val bodyOpen = bodyOpenPattern.find(safeless)
            ?: return if (hasHtmlMarkers(safeless)) {
                HtmlPreviewDecision(renderable = false, reason = "body_not_started")
            } else {
                wrapBodyFragment(safeless)
            }

        // Only content after the body open tag is checked and hashed, while the preview keeps the
        // whole cut text.
        val candidate = safeless.substring(bodyOpen.range.last + 1)
        if (!hasVisibleBody(candidate)) {
            return HtmlPreviewDecision(renderable = false, reason = "body_empty")
        }

        return HtmlPreviewDecision(
            renderable = true,
            previewHtml = ensureClosingTags(safeless),
            visibleBodySignature = hashContent(candidate),
            reason = "renderable",
        )
    }

    private fun String.startsWithTag(tag: String): Boolean {
        val prefix = "<$tag"
        if (!startsWith(prefix)) {
            return false
        }
        // The character after the tag name must end the name, so for tag p "<p>" or "<p " matches
        // but "<pre>" does not.
        return when (val next = getOrNull(prefix.length)) {
            null -> true
            '>' -> true
            '/' -> true
            else -> next.isWhitespace()
        }
    }

    private fun stripToText(html: String): String =
        stripScriptBlocks(html)
            .replace(tagPattern, "")
            .replace(nbspPattern, " ")
            .trim()

    private fun stripScriptBlocks(html: String): String =
        html.replace(scriptStylePattern, "")
            .replace(unclosedScriptPattern, "")

    private fun cutAtOpenTag(html: String): String {
        val dangerStart = html.lastIndexOf('<')
        val localEnd = html.lastIndexOf('>')
        // The text is kept whole when it has no '<' or the last '<' precedes the last '>'.
        // Otherwise it is cut at the last '<', e.g. "hello <b" becomes "hello ".
        if (dangerStart < 0 || dangerStart <= localEnd) {
            return html
        }
        return html.substring(0, dangerStart)
    }

    // Whitespace-insensitive signature of the visible content.
    private fun hashContent(html: String): String {
        val normalized = stripScriptBlocks(cutAtOpenTag(html))
            .replace(nbspPattern, " ")
            .replace(whitespacePattern, " ")
            .trim()
        // Hex of the hash read as unsigned; for example a hashCode of -1 becomes "ffffffff".
        return normalized.hashCode().toUInt().toString(16)
    }
}
