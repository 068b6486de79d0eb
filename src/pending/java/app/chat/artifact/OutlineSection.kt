package app.chat.artifact

/** One page of an outline: its number, title, text, the same text as JSON, and the page type. */
data class OutlineSection(
    val pageNum: Int,
    val title: String?,
    val content: String?,
    val contentJson: String? = null,
    val pageType: String? = null,
)
