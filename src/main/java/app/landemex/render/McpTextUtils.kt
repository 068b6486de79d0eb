/*
 * Normalizes text taken from MCP tool calls. It pulls the first http or https link from a string,
 * reduces names to a restricted character set, maps repeat tokens to McpRepeatType, and derives a
 * title from a tool call's tool field. The internal functions only delegate to private helpers.
 */
package app.landemex.render

import app.ralvedor.ThreadItem.McpToolCall
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpRepeatType
import java.util.Locale
import java.util.regex.Pattern

internal object McpTextUtils {
    /**
     * A match stops at whitespace, closing brackets or parentheses, and angle brackets.
     */
    private val urlPattern: Pattern = Pattern.compile("https?://[^\\s\\]\\)<>]+")

    internal fun extractUrl(text: String): String {
        return extractFirstUrl(text)
    }

    internal fun sanitizeName(text: String?): String {
        return sanitizeText(text)
    }

    internal fun parseRepeatType(token: String?): McpRepeatType {
        return parseRepeat(token)
    }

    internal fun sanitizeItemTitle(item: McpToolCall): String {
        return itemTitle(item)
    }

    private fun extractFirstUrl(text: String): String {
        val matcher = urlPattern.matcher(text.trim())
        val raw = if (matcher.find()) matcher.group() else ""
        return raw.trimEnd(')', ']', '>', '.', ',')
    }

    private fun sanitizeText(text: String?): String {
        val clean = (text ?: "")
            .trim()
            .filter { it.isLetterOrDigit() || it == '_' || it == '-' || it == '.' }
            .take(80)
        // Keeps letters, digits, '_', '-' and '.', capped at 80 characters, e.g. "my tool!"
        // becomes "mytool". Null input, or input where every character is filtered out, gives
        // "unknown".
        return clean.ifBlank { "unknown" }
    }

    private fun parseRepeat(token: String?): McpRepeatType {
        // The token is trimmed and lowercased with Locale.ROOT, and "weekday" maps to Weekly. Null
        // or unmatched tokens give NoRepeat.
        return when (token?.trim()?.lowercase(Locale.ROOT)) {
            "2", "weekly", "every week", "week", "weekday" -> McpRepeatType.Weekly
            "3", "monthly", "month", "every month" -> McpRepeatType.Monthly
            "1", "everyday", "daily", "day" -> McpRepeatType.Everyday
            else -> McpRepeatType.NoRepeat
        }
    }

    private fun itemTitle(item: McpToolCall): String {
        return sanitizeText(item.tool)
    }
}
