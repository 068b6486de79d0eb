/*
 * Snapshot of the overlay: optional card, current position, string drafts, at most one expanded
 * dropdown, busy flag, pending text input.
 */
package app.userinput

data class RequestUserInputOverlayState(
    val visible: Boolean,
    val card: RequestUserInputCardUiModel? = null,
    val currentIndex: Int = 0,
    val drafts: Map<String, String> = emptyMap(),
    val dropdownExpandedQuestionId: String? = null,
    val processing: Boolean = false,
    val textInputRequest: RequestUserInputTextInputArgs? = null,
)
