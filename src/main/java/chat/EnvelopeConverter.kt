/*
 * Turns each incoming ChatV2Envelope for a session into exactly one WsEvent by testing its flags
 * and then its type in a fixed order. The pong and card flags are checked before the type, so a
 * card envelope always takes the inject path whatever its type says. Card envelopes first become a
 * raw card input. Inject-status cards then become WsInjectStatusChanged directly. Other cards are
 * filled in from the active turn and the envelope, then run through the card parser and the domain
 * mapper. Poll acks and poll events go to PollEnvelopeMapper, and any input that these paths
 * reject falls back to WsUnknown.
 */
package chat

import app.card.ArtifactSessionMapper
import app.card.RealtimeCardParser
import app.card.RealtimeRawCardInput
import app.card.SoftInterceptEventMapper
import app.card.getObject
import app.card.getString
import app.chat3.CardPayload
import app.chat3.CardType
import chat.ChatActiveTurnContext
import app.chat3.ChatTurn
import app.chat3.ChatV2Envelope
import app.chat3.EnvelopeType
import app.chat3.WsCardDelta
import app.chat3.WsEvent
import app.chat3.WsInjectStatusChanged
import app.chat3.WsKernelEvent
import app.chat3.WsPollAck
import app.chat3.WsPollEvent
import app.chat3.WsPong
import app.chat3.WsSessionCreated
import app.chat3.WsTerminal
import app.chat3.WsUnknown

class EnvelopeConverter(
    private val inputBuilder: ArtifactSessionMapper = ArtifactSessionMapper(),
    private val payloadParser: RealtimeCardParser = RealtimeCardParser(),
    private val domainMapper: SoftInterceptEventMapper = SoftInterceptEventMapper(),
    private val pollEventMapper: PollEnvelopeMapper = PollEnvelopeMapper(),
) {

    fun mapEnvelope(
        sessionId: String,
        envelope: ChatV2Envelope,
        activeTurn: ChatActiveTurnContext?
    ): WsEvent {
        // The first matching branch wins, so the failed-Done branch must stay above plain Done;
        // otherwise a failed completion would be reported as Done.
        return when {
            envelope.isPong -> WsPong(sessionId = sessionId)
            envelope.isCard -> mapInjectEnvelope(
                sessionId = sessionId,
                envelope = envelope,
                activeTurn = activeTurn
            )
            envelope.type == EnvelopeType.SessionCreated -> WsSessionCreated(
                sessionId = sessionId,
                raw = envelope.raw
            )

            envelope.type == EnvelopeType.KernelEvent -> WsKernelEvent(
                sessionId = sessionId,
                event = envelope.event ?: emptyMap(),
                raw = envelope.raw
            )

            envelope.type == EnvelopeType.PollAck -> {
                // The mapper returns null when session_id names another session or connection_id
                // is missing, and that case becomes WsUnknown with the raw map.
                pollEventMapper.mapPollAck(sessionId, envelope)
                    ?.let { ack -> WsPollAck(sessionId, ack) }
                    ?: WsUnknown(sessionId = sessionId, raw = envelope.raw)
            }

            envelope.type == EnvelopeType.PollEvent -> {
                pollEventMapper.mapPollEvent(sessionId, envelope)
                    ?.let { event -> WsPollEvent(sessionId, event) }
                    ?: WsUnknown(sessionId = sessionId, raw = envelope.raw)
            }
            // A failed Done is reported as Error, and only an empty message is replaced, so ""
            // becomes "failed". The Error branch below passes its message through unchanged, even
            // if it is empty.
            envelope.type == EnvelopeType.Done && envelope.isFailed -> createTerminal(sessionId, ChatTurn.ResultStatus.Error, envelope.errorMessage.ifEmpty { "failed" }, envelope.offset)
            envelope.type == EnvelopeType.Done -> createTerminal(sessionId, ChatTurn.ResultStatus.Done, null, envelope.offset)
            envelope.type == EnvelopeType.Error -> createTerminal(sessionId, ChatTurn.ResultStatus.Error, envelope.errorMessage, envelope.offset)
            envelope.type == EnvelopeType.Aborted -> createTerminal(sessionId, ChatTurn.ResultStatus.Aborted, null, envelope.offset)
            else -> WsUnknown(sessionId = sessionId, raw = envelope.raw)
        }
    }

    private fun createTerminal(
        sessionId: String,
        status: ChatTurn.ResultStatus,
        errorMessage: String?,
        offset: Int?
    ): WsTerminal = WsTerminal(
        sessionId = sessionId,
        terminalState = status,
        errorMessage = errorMessage,
        offset = offset
    )

    private fun mapInjectEnvelope(
        sessionId: String,
        envelope: ChatV2Envelope,
        activeTurn: ChatActiveTurnContext?
    ): WsEvent {
        // Both an unmappable envelope and an unrecognised card type end as WsUnknown carrying the
        // raw envelope.
        val input = inputBuilder.mapSession(sessionId, envelope)
            ?: return WsUnknown(sessionId = sessionId, raw = envelope.raw)
        if (input.cardType == CardType.Unknown) {
            return WsUnknown(sessionId = sessionId, raw = envelope.raw)
        }

        // Inject-status cards return here and skip enrichment and parsing; mapInjectResult gives
        // null for every other card type, so they continue below.
        mapInjectResult(input)?.let { return it }

        // Values already on the card win, and the active turn and envelope only fill gaps; for
        // example, a card with no questionId and an active turn with questionId "q1" is parsed
        // with "q1".
        val enriched = input.copy(
            questionId = input.questionId ?: activeTurn?.questionId,
            requestId = input.requestId ?: activeTurn?.requestId,
            offset = input.offset ?: envelope.offset
        )

        val parsedCard = payloadParser.parse(enriched)
        val mappedDomain = domainMapper.parseEvent(parsedCard)
        // Only a WsCardDelta gets the envelope's card attached to its node as realtimeCard; every
        // other mapped event is returned as the mapper produced it.
        return when (mappedDomain) {
            is WsCardDelta -> mappedDomain.copy(
                node = mappedDomain.node.copy(
                    realtimeCard = envelope.card
                )
            )

            else -> mappedDomain
        }
    }

    private fun mapInjectResult(input: RealtimeRawCardInput): WsEvent? {
        // InjectReceived maps to Accepted, InjectFailed and CancelInject map to Failed, and any
        // other type returns null so the caller parses it normally.
        val status = when (input.cardType) {
            CardType.InjectReceived -> CardPayload.InjectStatus.Accepted
            CardType.InjectFailed,
            CardType.CancelInject -> CardPayload.InjectStatus.Failed
            else -> return null
        }

        val contentJson = input.card.getObject(key = "content")
        val dataJson = input.card.getObject(key = "data")
        // The id is looked up in content, then data, then the card's top level, and the first
        // non-null value wins; a non-null blank value stops the chain and then yields WsUnknown
        // below.
        val injectRequestId = contentJson?.getString(key = "inject_request_id")
            ?: dataJson?.getString(key = "inject_request_id")
            ?: input.card.getString(key = "inject_request_id")
        if (injectRequestId.isNullOrBlank()) {
            // This WsUnknown carries an empty raw map, unlike the other fallbacks, which carry
            // envelope.raw.
            return WsUnknown(sessionId = input.sessionId, raw = emptyMap())
        }

        return WsInjectStatusChanged(
            sessionId = input.sessionId,
            injectRequestId = injectRequestId,
            status = status,
            rawReason = when (input.cardType) {
                // The reason is the wire name of the failing card type, and it stays null for an
                // accepted inject.
                CardType.InjectFailed -> CardType.InjectFailed.wireName
                CardType.CancelInject -> CardType.CancelInject.wireName
                else -> null
            },
            targetQuestionId = contentJson?.getString(key = "target_question_id")
                ?: dataJson?.getString(key = "target_question_id")
                ?: input.card.getString(key = "target_question_id"),
            targetRequestId = contentJson?.getString(key = "target_request_id")
                ?: dataJson?.getString(key = "target_request_id")
                ?: input.card.getString(key = "target_request_id")
        )
    }
}
