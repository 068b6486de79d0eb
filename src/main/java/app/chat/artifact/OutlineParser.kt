/*
 * Fills in outline sections by deriving a title and a flattened body from either a JSON token
 * array or Markdown text. fillSections passes each section to fillSection, which tries
 * parseJsonSection first, then parseMarkdownSection, and returns the section unchanged if both
 * give null. Both parsers take the title from the first h2 heading, then the first h1, then the
 * first usable line. They join the remaining distinct body text with single spaces. A section's
 * own title is kept unless it looks like a placeholder.
 */
package app.chat.artifact

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import java.util.Locale

object OutlineParser {
    fun parseMarkdownSection(markdown: String?): ParsedOutlineSection? {
        // Text with no '#' at its start or right after a newline is not treated as Markdown, so it
        // yields null.
        if (!hasHeading(markdown)) return null
        val lines = markdown.orEmpty()
            .lineSequence()
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .toList()
        if (lines.isEmpty()) return null

        val title = lines.firstNotNullOfOrNull { headingText(it, 2) }
            ?: lines.firstNotNullOfOrNull { headingText(it, 1) }
            ?: stripMarkup(lines.first())
        val body = lines
            .mapNotNull { line ->
                when {
                    // Heading lines equal to the title are dropped, and so is any other h1. Deeper
                    // headings stay in the body with their '#' stripped: "# A\n## B\n### C\ntext"
                    // gives title "B" and body "C text".
                    headingText(line, 1) == title -> null
                    headingText(line, 2) == title -> null
                    headingText(line, 1) != null -> null
                    else -> stripMarkup(line)
                }
            }
            .filter { it.isNotBlank() }
            .distinct()
            .joinToString(" ")
        return ParsedOutlineSection(title = title, content = body, contentJson = null)
    }

    fun parseJsonSection(contentJson: String?): ParsedOutlineSection? {
        if (contentJson.isNullOrBlank()) return null
        // Malformed JSON or a root that is not an array gives null instead of throwing, so
        // fillSection falls back to the Markdown parse.
        val nodes = runCatching { json.parseToJsonElement(contentJson) as? JsonArray }.getOrNull() ?: return null
        val texts = mutableListOf<MarkdownNode>()
        // Tag of the enclosing heading/paragraph, reset by its close token.
        var pendingTag = ""
        for (element in nodes) {
            val node = element as? JsonObject ?: continue
            when (node.string("type")) {
                "heading_open", "paragraph_open" -> pendingTag = node.string("tag")
                "heading_close", "paragraph_close" -> pendingTag = ""
                "inline" -> {
                    // The enclosing open token's tag is used first, then the inline token's own
                    // tag, then the first non-blank child tag, lowercased.
                    val tag = pendingTag
                        .ifBlank { node.string("tag") }
                        .ifBlank { firstChildTag(node) }
                    val inlineText = node.string("content")
                        .ifBlank { joinChildContent(node) }
                    texts += MarkdownNode(tag = tag, content = inlineText)
                }
            }
        }
        val usable = texts.filter { it.content.isNotBlank() }
        if (usable.isEmpty()) return null
        val title = usable.firstOrNull { it.tag == "h2" }?.content
            ?: usable.firstOrNull { it.tag == "h1" }?.content
            ?: usable.first().content
        // Only h3, h4, p and untagged entries reach the body, so h1, h2, h5 and h6 text is left
        // out.
        val body = usable
            .filter { it.tag == "h3" || it.tag == "h4" || it.tag == "p" || it.tag.isBlank() }
            .map { it.content }
            .filter { it.isNotBlank() }
            .distinct()
            .joinToString(" ")
        return ParsedOutlineSection(title = title, content = body, contentJson = contentJson)
    }

    fun fillSections(sections: List<ChatV2ArtifactOutlineSection>): List<ChatV2ArtifactOutlineSection> = sections.map(::fillSection)

    private fun fillSection(section: ChatV2ArtifactOutlineSection): ChatV2ArtifactOutlineSection {
        val parsed = parseJsonSection(section.contentJson)
            ?: parseMarkdownSection(section.content)
            ?: return section
        // The existing title is kept with its whitespace collapsed, unless it is a placeholder
        // such as "..." or "ppt_outline_3", in which case the parsed title is used.
        val title = normalizeTitle(section.title).ifBlank { parsed.title }
        val content = parsed.content
            .ifBlank { collapseWhitespace(section.content) }
        return section.copy(
            title = title,
            content = content,
            contentJson = section.contentJson ?: parsed.contentJson,
        )
    }

    private fun hasHeading(markdown: String?): Boolean {
        val value = markdown?.trim().orEmpty()
        return value.startsWith("#") || value.contains("\n#")
    }

    private fun headingText(line: String, level: Int): String? {
        // Level 2 needs the prefix "## ", so "##Title" without a space does not count as a
        // heading.
        val prefix = "#".repeat(level) + " "
        return line.takeIf { it.startsWith(prefix) }
            ?.removePrefix(prefix)
            ?.trim()
            ?.takeIf { it.isNotBlank() }
    }

    /**
     * Removes one leading heading marker, bullet, or number prefix such as "1." or "2)", then
     * collapses runs of whitespace.
     */
    private fun stripMarkup(line: String): String = line
        .replace(Regex("^#{1,6}\\s*"), "")
        .replace(Regex("^[-*]\\s*"), "")
        .replace(Regex("^\\d+[.)]\\s*"), "")
        .replace(Regex("\\s+"), " ")
        .trim()

    private fun normalizeTitle(value: String?): String {
        val title = collapseWhitespace(value)
        return if (isPlaceholderTitle(title)) "" else title
    }

    private fun collapseWhitespace(value: String?): String = value.orEmpty()
        .replace(Regex("\\s+"), " ")
        .trim()

    private fun isPlaceholderTitle(title: String): Boolean {
        val lower = title.lowercase(Locale.US)
        if (lower == "..." || lower == "null") return true
        if (lower.startsWith("ppt_outline_")) return true
        // Any run of ten or more digits marks the title as a placeholder.
        if (lower.contains(Regex("\\d{10,}"))) return true
        return false
    }

    /**
     * A missing key, a non-primitive value or a JSON null all become "".
     */
    private fun JsonObject.string(key: String): String = (this[key] as? JsonPrimitive)?.contentOrNull.orEmpty()

    private fun firstChildTag(token: JsonObject): String {
        val children = token["children"] as? JsonArray ?: return ""
        return children
            .mapNotNull { child ->
                (child as? JsonObject)?.string("tag")?.lowercase(Locale.US)?.takeIf { it.isNotBlank() }
            }
            .firstOrNull()
            .orEmpty()
    }

    private fun joinChildContent(token: JsonObject): String {
        val children = token["children"] as? JsonArray ?: return ""
        return children
            .mapNotNull { child ->
                (child as? JsonObject)?.string("content")?.takeIf { it.isNotBlank() }
            }
            .joinToString(" ")
    }

    /**
     * Lenient mode accepts looser JSON, such as unquoted strings.
     */
    private val json = Json {
        isLenient = true
    }

    /**
     * contentJson holds the raw input only when the section came from parseJsonSection, and it is
     * null for Markdown.
     */
    data class ParsedOutlineSection(
        val title: String,
        val content: String,
        val contentJson: String?,
    )

    private data class MarkdownNode(
        val tag: String,
        val content: String,
    )
}
