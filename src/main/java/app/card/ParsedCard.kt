/*
 * Pairs a card input with the payload parsed from it.
 */
package app.card

import app.chat3.CardPayload

data class ParsedCard(
    val input: CardInput,
    val payload: CardPayload,
)
