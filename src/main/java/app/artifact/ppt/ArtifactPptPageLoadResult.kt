/*
 * Pairs loaded page contents with their accompanying code blocks.
 */
package app.artifact.ppt

import app.artifact6.ArtifactCodeBlock

data class ArtifactPptPageLoadResult(
    val pages: List<String>,
    val codeBlocks: List<ArtifactCodeBlock>,
)
