/*
 * Holds one outline page's number, title, text content and optional JSON content and page type.
 */
package app.chat.artifact

data class ChatV2ArtifactOutlineSection(
    val pageNum: Int,
    val title: String? = null,
    val content: String? = null,
    val contentJson: String? = null,
    val pageType: String? = null
)
