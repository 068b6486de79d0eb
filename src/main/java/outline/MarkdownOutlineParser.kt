/*
 * Builds outline sections from markdown in which each "## " heading opens a section and a "Notes:"
 * line, plus the lines after it, supply the section's text. parseSections reads the lines once,
 * tracking the open section and a capture flag. MutableSection gathers normalized fragments, and
 * the results pass through OutlineParser.fillSections before sections with neither usable title
 * nor content are dropped.
 */
package outline

import app.chat.artifact.OutlineParser
import app.chat.artifact.ChatV2ArtifactOutlineSection

internal object MarkdownOutlineParser {
    /**
     * After trimming, only level-two headings match: in "### Foo" the third # is not whitespace,
     * so the line is handled as ordinary text.
     */
    private val HEADING_PATTERN = Regex("^##\\s+(.+)$")
    private val NUMBERED_PATTERN = Regex("^(\\d+)(?:[.)]|\\s+)\\s*(.*)$")
    private val NOTES_PATTERN = Regex("^-?\\s*Notes:\\s*(.*)$", RegexOption.IGNORE_CASE)
    private val TYPE_PATTERN = Regex("^-?\\s*Type:\\s*.*$", RegexOption.IGNORE_CASE)

    fun parseSections(markdown: String): List<ChatV2ArtifactOutlineSection> {
        if (markdown.isBlank()) return emptyList()
        val sections = mutableListOf<MutableSection>()
        var current: MutableSection? = null
        var capturingNotes = false

        markdown.lines().forEach { rawLine ->
            val line = rawLine.trim()
            val heading = HEADING_PATTERN.matchEntire(line)
            if (heading != null) {
                val next = MutableSection.parseHeading(heading.groupValues[1], sections.size + 1)
                sections += next
                current = next
                capturingNotes = false
                return@forEach
            }

            // Lines before the first heading have no section and are dropped; blank lines are
            // skipped without ending note capture.
            val section = current ?: return@forEach
            if (line.isBlank()) return@forEach

            // A "Type:" line ends any notes being captured.
            if (TYPE_PATTERN.containsMatchIn(line)) {
                capturingNotes = false
                return@forEach
            }

            val notesMatch = NOTES_PATTERN.matchEntire(line)
            if (notesMatch != null) {
                section.addNote(notesMatch.groupValues[1])
                capturingNotes = true
                return@forEach
            }

            // Other lines count only while capturing, so text before a section's first Notes: line
            // is ignored.
            if (capturingNotes) {
                section.addNote(line)
            }
        }

        return sections
            .map { it.toSection() }
            .let(OutlineParser::fillSections)
            .filter(ChatV2ArtifactOutlineSection::isSectionContentful)
    }

    private data class MutableSection(
        val pageNum: Int,
        val title: String?,
        val notes: MutableList<String> = mutableListOf()
    ) {
        fun addNote(value: String) {
            val normalized = value.normalizeText().takeIf(String::isNotBlank) ?: return
            notes += normalized
        }

        fun toSection(): ChatV2ArtifactOutlineSection {
            val content = notes.joinToString(" ").normalizeText().takeIf(String::isNotBlank)
            return ChatV2ArtifactOutlineSection(pageNum = pageNum, title = title, content = content)
        }

        companion object {
            fun parseHeading(rawHeading: String, defaultPageNum: Int): MutableSection {
                val heading = rawHeading.normalizeText()
                val match = NUMBERED_PATTERN.matchEntire(heading)
                // "3. Market" gives page 3 and title "Market"; zero or an overflowing number falls
                // back to the heading's position, and an unnumbered heading such as "Summary"
                // keeps the whole text as its title.
                val pageNum = match?.groupValues?.getOrNull(1)?.toIntOrNull()
                val title = match?.groupValues?.getOrNull(2)?.normalizeText()?.takeIf(String::isNotBlank)
                return MutableSection(
                    pageNum = pageNum.takeIf { it != null && it > 0 } ?: defaultPageNum,
                    title = title ?: heading
                )
            }
        }
    }
}
