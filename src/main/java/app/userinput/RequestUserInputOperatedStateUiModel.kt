/*
 * Describes a card's resulting state: title resource, body lines as resource ids or literal
 * strings, status.
 */
package app.userinput

data class RequestUserInputOperatedStateUiModel(
    val cardId: String,
    val titleResId: Int,
    val bodyLineResIds: List<Int> = emptyList(),
    val bodyLines: List<String> = emptyList(),
    val kind: RequestUserInputCardStatus,
)
