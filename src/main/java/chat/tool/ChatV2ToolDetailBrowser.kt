/*
 * Bundles a URL with its UrlType and a fallbackText string into one immutable value.
 */
package chat.tool

data class ChatV2ToolDetailBrowser(
    val url: String,
    val urlType: UrlType,
    val fallbackText: String,
)
