package app.artifact6

import com.cybetor.core.models.artifact.ArtifactOpenRequest

/**
 * Both lists default to empty when only the request is known.
 */
data class ArtifactLoadedData(
    val request: ArtifactOpenRequest,
    val codeBlocks: List<ArtifactCodeBlockStorage> = emptyList(),
    val pageHtmls: List<ArtifactPageHtmlStorage> = emptyList(),
)
