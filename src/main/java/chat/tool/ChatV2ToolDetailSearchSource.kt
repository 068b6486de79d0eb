package chat.tool

/**
 * One search source extracted from a tool payload.
 */
data class ChatV2ToolDetailSearchSource(
    val title: String,
    val link: String,
    val snippet: String,
    val faviconUrl: String?,
)
