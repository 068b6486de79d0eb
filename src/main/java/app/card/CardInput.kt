package app.card

import app.chat3.CardType
import kotlinx.serialization.json.JsonObject

/** A raw card to parse, from the live stream, history or the local cache. */
sealed interface CardInput {
    val sessionId: String
    val cardType: CardType
    val raw: JsonObject
}
