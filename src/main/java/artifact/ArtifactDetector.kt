package artifact

import java.util.Locale
import javax.inject.Inject

/** Tells from a file's first characters whether a "mermaid" file is really a full HTML page, an SVG, or mermaid source. */
class ArtifactDetector @Inject constructor() {

    fun detect(prefix: String): ArtifactFamily {
        val head = prefix.removePrefix("\uFEFF").trimStart().lowercase(Locale.ROOT)
        return when {
            head.startsWith("<!doctype html") || head.startsWith("<html") -> ArtifactFamily.FULL_HTML
            head.startsWith("<svg") || (head.startsWith("<?xml") && "<svg" in head) -> ArtifactFamily.SVG
            MERMAID_KEYWORDS.any { head.startsWith(it) } -> ArtifactFamily.MERMAID
            else -> ArtifactFamily.UNKNOWN
        }
    }

    private companion object {
        val MERMAID_KEYWORDS = listOf(
            "graph", "flowchart", "sequencediagram", "classdiagram", "statediagram", "erdiagram",
            "gantt", "pie", "journey", "mindmap", "timeline", "gitgraph", "%%", "---"
        )
    }
}
