/*
 * Builds a RealtimeRawCardInput for a session from an envelope's card, or returns null when there
 * is no card, falling back to envelope values where the card lacks them.
 */
package app.card

import app.chat3.ChatV2Envelope

class ArtifactSessionMapper {
    fun mapSession(sessionId: String, envelope: ChatV2Envelope): RealtimeRawCardInput? {
        val card = envelope.card ?: return null

        val data = card.raw.toJsonObject()
        val questionId = card.questionId.ifBlank { null }
        val requestId = card.requestId.ifBlank { null }
        // Blank ids become null, but a blank card id instead falls back to the "id" string in the
        // card's raw JSON.
        val cardId = card.cardId.ifBlank { null } ?: data.getString("id")
        val cardOffset = card.offset ?: envelope.offset
        val utcType = envelope.type.wireValue

        return RealtimeRawCardInput(
            sessionId = sessionId,
            questionId = questionId,
            requestId = requestId,
            cardId = cardId,
            offset = cardOffset,
            envelopeType = utcType,
            card = data,
            cardType = card.cardType,
            raw = envelope.raw.toJsonObject()
        )
    }
}
