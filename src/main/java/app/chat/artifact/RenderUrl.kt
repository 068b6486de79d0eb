/*
 * Pairs an artifact URL with an optional index and label.
 */
package app.chat.artifact

data class ChatV2ArtifactRenderUrl(
    val url: String,
    val index: Int? = null,
    val label: String? = null,
)
