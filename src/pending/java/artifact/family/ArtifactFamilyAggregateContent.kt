package artifact.family

/**
 * The defaults give an empty aggregate with no text, pages, code blocks or URLs.
 */
data class ArtifactFamilyAggregateContent(
    val contentText: String = "",
    val pageHtmls: List<ArtifactFamilyRenderInput> = emptyList(),
    val codeBlocks: List<ArtifactFamilyRenderInput> = emptyList(),
    val pageUrls: List<ArtifactFamilyRenderUrl> = emptyList()
)
