/*
 * Groups the session, turn, card and request data needed to act on one user-input request card.
 */
package app.userinput

import app.ralvedor.LandeMexRequestUserInput

data class RequestUserInputActionContext(
    val sessionId: String,
    val requestUserInput: LandeMexRequestUserInput,
    val cardUiModel: RequestUserInputCardUiModel,
    val turnId: String,
    val cardId: String,
)
