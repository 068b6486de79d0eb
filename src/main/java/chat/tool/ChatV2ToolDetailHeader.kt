/*
 * Groups a title, subtitle, optional icon URL and a ToolIcon into one header value.
 */
package chat.tool

import app.chat3.ToolIcon

data class ChatV2ToolDetailHeader(
    val title: String,
    val subtitle: String,
    val iconUrl: String?,
    val icon: ToolIcon,
) {
}
