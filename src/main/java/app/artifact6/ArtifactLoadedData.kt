package app.artifact6

import com.cybetor.core.models.artifact.ArtifactOpenRequest

/**
 * What the preview loader got for a request: its code blocks and the HTML of its pages. Both lists
 * default to empty when only the request is known.
 */
data class ArtifactLoadedData(
    val request: ArtifactOpenRequest,
    val codeBlocks: List<ArtifactCodeBlock> = emptyList(),
    val pageContents: List<String> = emptyList(),
)
