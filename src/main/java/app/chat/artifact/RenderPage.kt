/*
 * One rendered artifact page: a page number plus optional HTML, content and URL.
 */
package app.chat.artifact

data class ChatV2ArtifactRenderPage(
    val pageNum: Int,
    val id: String? = null,
    val html: String? = null,
    val content: String? = null,
    val pageType: String? = null,
    val url: String? = null,
)
