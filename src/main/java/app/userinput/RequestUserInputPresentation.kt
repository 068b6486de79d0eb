/*
 * Combines the interactive context with per-card states, ids needing cleanup and diagnostic
 * strings.
 */
package app.userinput

data class RequestUserInputPresentation(
    val interactive: RequestUserInputActionContext?,
    val operatedCards: Map<String, RequestUserInputOperatedStateUiModel>,
    val localActionCleanupCardIds: Set<String>,
    val diagnostics: Set<String>,
) {
    /**
     * Null whenever interactive is null; otherwise it is that context's cardId.
     */
    val interactiveCardId: String? get() = interactive?.cardId
}
