/*
 * Holds one card's identifiers, type, optional offset and raw field map.
 */
package app.chat3

data class ChatV2EnvelopeCard(
    val cardType: CardType,
    val questionId: String,
    val requestId: String,
    val cardId: String,
    val offset: Int?,
    val raw: Map<String, Any?>
)
