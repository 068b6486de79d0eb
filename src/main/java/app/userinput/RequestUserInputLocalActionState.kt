/*
 * Pairs a card id with a CardAction and optional per-key answer lists.
 */
package app.userinput

import app.ralvedor.CardAction

data class RequestUserInputLocalActionState(
    val cardId: String,
    val action: CardAction,
    val answers: Map<String, List<String>>?,
)
