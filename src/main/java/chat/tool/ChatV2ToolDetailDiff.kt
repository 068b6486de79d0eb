/*
 * Carries one path with its old and new content and an optional language.
 */
package chat.tool

data class ChatV2ToolDetailDiff(
    val path: String,
    val oldContent: String,
    val newContent: String,
    val language: String?,
)
