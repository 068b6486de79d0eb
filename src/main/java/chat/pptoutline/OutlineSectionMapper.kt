/*
 * Turns raw outline sections into display rows by collapsing whitespace, dropping sections that
 * are empty after cleanup, and filling missing page numbers from each section's position.
 */
package chat.pptoutline

import app.chat.artifact.ChatV2ArtifactOutlineSection

object OutlineSectionMapper {

    fun toDisplays(sections: List<ChatV2ArtifactOutlineSection>): List<ChatV2OutlineSectionDisplay> {
        val result = mutableListOf<ChatV2OutlineSectionDisplay>()
        sections.forEachIndexed { index, section ->
            val order = index + 1
            val title = normalizeSpaces(section.title)
            val content = normalizeSpaces(section.content)
            // A skipped section still advances the index, so later sections keep their own
            // positions: if the second of three is blank, the third still gets page 3.
            if (title.isBlank() && content.isBlank()) return@forEachIndexed
            // Without a positive page number the 1-based position is used.
            val pageNum = section.pageNum?.takeIf { it > 0 } ?: order
            result += ChatV2OutlineSectionDisplay(pageNum = pageNum, title = title, content = content)
        }
        return result
    }

    private fun normalizeSpaces(value: String?): String {
        // Null becomes empty, and any run of whitespace, newlines included, collapses to one
        // space, so " a\n\n b " becomes "a b".
        return (value.orEmpty()).replace(Regex("\\s+"), " ").trim()
    }
}
