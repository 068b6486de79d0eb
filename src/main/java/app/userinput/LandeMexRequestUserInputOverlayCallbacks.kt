/*
 * Bundles the overlay's eleven event handlers as function values, so callers pass one object
 * instead of many lambdas. Four handlers receive a question id (option clicks also receive a
 * label), two receive a request key, and five receive nothing.
 */
package app.userinput

/**
 * As a data class, equality compares each function value, so bundles built from separately created
 * lambdas are generally unequal.
 */
data class LandeMexRequestUserInputOverlayCallbacks(
    val onRequestUserInputCloseClick: () -> Unit,
    val onRequestUserInputSkipClick: () -> Unit,
    val onRequestUserInputSubmitClick: () -> Unit,
    val onRequestUserInputNavigatePrevious: () -> Unit,
    val onRequestUserInputNavigateNext: () -> Unit,
    val onRequestUserInputOptionClick: (questionId: String, optionLabel: String) -> Unit,
    val onRequestUserInputOtherClick: (questionId: String) -> Unit,
    val onRequestUserInputTextClick: (questionId: String) -> Unit,
    val onRequestUserInputTextConfirmed: (requestKey: String, text: String) -> Unit,
    val onRequestUserInputTextInputRequestConsumed: (requestKey: String) -> Unit,
    val onRequestUserInputDropdownToggle: (questionId: String) -> Unit,
)
