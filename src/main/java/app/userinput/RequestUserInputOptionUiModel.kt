/*
 * One selectable option: a label plus an optional description.
 */
package app.userinput

data class RequestUserInputOptionUiModel(
    val label: String,
    val description: String?,
)
