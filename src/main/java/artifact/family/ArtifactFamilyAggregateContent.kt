/*
 * Groups a family's combined text, page HTML, code blocks and page URLs, each defaulting to empty
 * rather than null.
 */
package artifact.family

import com.cybetor.core.models.artifact.ArtifactRuntimeCodeBlock

data class ArtifactFamilyAggregateContent(
    val contentText: String = "",
    val pageHtmls: List<String> = emptyList(),
    val codeBlocks: List<ArtifactRuntimeCodeBlock> = emptyList(),
    val pageUrls: List<ArtifactFamilyRenderUrl> = emptyList()
)
