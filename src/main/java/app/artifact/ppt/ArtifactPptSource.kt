/*
 * Holds what a PPT view renders from: page URLs or inline HTML, base URLs, code blocks, title,
 * type and flags.
 */
package app.artifact.ppt

import app.artifact6.ArtifactCodeBlock

data class ArtifactPptSource(
    val pageUrls: List<String>,
    val pageHtmls: List<String>,
    val pageBaseUrls: List<String>,
    val codeBlocks: List<ArtifactCodeBlock>,
    val title: String,
    val fileType: String,
    val streaming: Boolean,
    val interactionDisabled: Boolean,
)
