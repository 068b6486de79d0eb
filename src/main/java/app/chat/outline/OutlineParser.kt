/*
 * Turns markdown into outline sections. Each "## " heading starts a section. Text after a "Notes:"
 * marker, plus the lines that follow it, becomes that section's content until a "Type:" line or
 * the next heading. The built sections go through fillSections, and then any section whose title
 * and content are both blank or placeholders is removed.
 */
package app.chat.outline

import app.chat.artifact.ChatV2ArtifactOutlineSection
import app.chat.artifact.OutlineParser as OutlineSections

class OutlineParser {
    fun parseSections(markdown: String): List<ChatV2ArtifactOutlineSection> {
        // Blank input yields an empty list.
        if (markdown.isBlank()) return emptyList()
        val sections = mutableListOf<MutableSection>()
        var currentSection: MutableSection? = null
        var collectingNotes = false
        markdown.lines().forEach { rawLine ->
            val line = rawLine.trim()
            // Matching runs on the trimmed line, so an indented "## Title" still counts. "###
            // Title" does not, because whitespace must follow the two hashes.
            val startSection = headingPattern.find(line)
            if (startSection != null) {
                val section = MutableSection.fromHeading(
                    rawHeading = startSection.groupValues[1],
                    fallbackPage = sections.size + 1,
                )
                sections += section
                currentSection = section
                collectingNotes = false
                return@forEach
            }
            // Lines before the first heading are ignored.
            val activeSection = currentSection ?: return@forEach
            if (line.isBlank()) return@forEach
            // A "Type:" line is dropped and ends note collection, so the lines after it are
            // ignored until the next "Notes:".
            if (typePattern.containsMatchIn(line)) {
                collectingNotes = false
                return@forEach
            }
            // "- Notes: Intro" adds "Intro". A bare "Notes:" adds nothing but still starts
            // collecting the lines that follow.
            val notesMatch = notesPattern.find(line)
            if (notesMatch != null) {
                activeSection.addNote(notesMatch.groupValues[1])
                collectingNotes = true
                return@forEach
            }
            // Outside a notes block, any other line is discarded.
            if (collectingNotes) {
                activeSection.addNote(line)
            }
        }
        return sections
            .map(MutableSection::toSection)
            .let(OutlineSections::fillSections)
            .filter(ChatV2ArtifactOutlineSection::hasContent)
    }

    private data class MutableSection(
        val pageNum: Int,
        val title: String?,
        val notes: MutableList<String> = mutableListOf(),
    ) {
        fun addNote(text: String) {
            // Notes that are blank after collapsing whitespace are skipped.
            val normalized = collapseWhitespace(text).takeIf { it.isNotBlank() } ?: return
            notes += normalized
        }

        fun toSection(): ChatV2ArtifactOutlineSection =
            ChatV2ArtifactOutlineSection(
                pageNum = pageNum,
                title = title,
                content = collapseWhitespace(notes.joinToString(" ")).takeIf { it.isNotBlank() },
            )

        companion object {
            fun fromHeading(
                rawHeading: String,
                fallbackPage: Int,
            ): MutableSection {
                val normalized = collapseWhitespace(rawHeading)
                // "3. Intro", "3) Intro" and "3 Intro" all give page 3 and title "Intro". "3." has
                // an empty remainder, so the title falls back to "3.". A number that overflows
                // Int, or a 0, falls back to fallbackPage.
                val numberedMatch = numberedPattern.find(normalized)
                val pageNum = numberedMatch?.groupValues?.getOrNull(1)?.toIntOrNull()
                val title = numberedMatch
                    ?.groupValues
                    ?.getOrNull(2)
                    ?.let(::collapseWhitespace)
                    ?.takeIf(String::isNotBlank)
                    ?: normalized
                return MutableSection(
                    pageNum = pageNum?.takeIf { it > 0 } ?: fallbackPage,
                    title = title,
                )
            }
        }
    }

    companion object {
        val instance = OutlineParser()

        val headingPattern = Regex("^##\\s+(.+)$")
        private val numberedPattern = Regex("^(\\d+)(?:[.)]|\\s+)\\s*(.*)$")
        private val notesPattern = Regex("^-?\\s*Notes:\\s*(.*)$", RegexOption.IGNORE_CASE)
        private val typePattern = Regex("^-?\\s*Type:\\s*.*$", RegexOption.IGNORE_CASE)
    }
}
