/*
 * Parameters for a text prompt, identified by requestKey, with line-count bounds.
 */
package app.userinput

data class RequestUserInputTextInputArgs(
    val requestKey: String,
    val title: String?,
    val initialText: String?,
    val placeholder: String,
    val minLines: Int,
    val maxLines: Int,
)
