/*
 * One outline section as displayed: page number, title and content.
 */
package chat.pptoutline

data class ChatV2OutlineSectionDisplay(
    val pageNum: Int,
    val title: String,
    val content: String,
)
