/*
 * Turns one realtime ParsedCard into a WsEvent. parseEvent first screens by payload type:
 * session-title payloads go to mapTypedEvent, which picks the event by card type, while error
 * payloads and artifacts that PosterEventFilter flags as another poster's become an empty
 * WsUnknown. Any other input of Delete card type becomes a WsDelete. Everything else becomes a
 * WsCardDelta carrying a ChatV2Node from buildBlock, which takes its key from resolveBlockKey and
 * its lifecycle from statusOf.
 */
package app.card

import app.chat.artifact.PosterEventFilter
import app.chat3.CardKind
import app.chat3.CardLifecycle
import app.chat3.CardPayload
import app.chat3.CardType
import app.chat3.ChatV2Node
import app.chat3.WsSessionTitleChanged as SessionTitleChanged
import app.chat3.WsSoftInterceptHit as SoftInterceptHit
import app.chat3.buildInjectUserKey
import app.chat3.WsCardDelta
import app.chat3.WsDelete
import app.chat3.WsEvent
import app.chat3.WsUnknown
import chat.SoftInterceptParser
import kotlinx.serialization.json.JsonObject

class SoftInterceptEventMapper(
    private val softInterceptSerializer: SoftInterceptParser = SoftInterceptParser()
) {

    fun parseEvent(parsed: ParsedCard): WsEvent {
        // Precondition: parsed.input must be a RealtimeRawCardInput, or this cast throws
        // ClassCastException.
        val input = parsed.input as RealtimeRawCardInput
        val payload = parsed.payload

        // The payload checks run before the Delete check, so a SessionTitlePayload with Delete
        // card type is answered by mapTypedEvent, not by the branch below.
        when (payload) {
            is CardPayload.SessionTitlePayload -> return mapTypedEvent(input, payload)
            is CardPayload.ErrorPayload -> return WsUnknown(input.sessionId, emptyMap())
            is CardPayload.ArtifactPayload -> {
                // 跳过属于其他海报的事件
                val streamPayload = payload.streamPayload
                if (streamPayload != null && PosterEventFilter.isOtherPosterEvent(streamPayload)) {
                    return WsUnknown(input.sessionId, emptyMap())
                }
            }
            else -> {}
        }

        if (input.cardType == CardType.Delete) {
            // Tries three keys in order and falls back to an empty string. A card with only
            // card_id "c7" deletes "c7".
            val targetKey = input.card.getString("target_card_id")
                ?: input.card.getString("delete_card_id")
                ?: input.card.getString("card_id")
                .orEmpty()
            return WsDelete(
                sessionId = input.sessionId,
                targetNodeKey = targetKey,
                rawCard = emptyMap()
            )
        }

        return WsCardDelta(
            sessionId = input.sessionId,
            node = buildBlock(input, payload),
            offset = input.offset
        )
    }

    private fun mapTypedEvent(
        input: RealtimeRawCardInput,
        payload: CardPayload.SessionTitlePayload
    ): WsEvent {
        return when (input.cardType) {
            CardType.Delete -> WsDelete(
                sessionId = input.sessionId,
                targetNodeKey = input.card.getString("target_card_id")
                    ?: input.card.getString("delete_card_id")
                    ?: input.card.getString("card_id")
                    .orEmpty(),
                rawCard = emptyMap()
            )

            // A null title becomes an empty string, so the event never carries null.
            CardType.SessionTitle -> SessionTitleChanged(
                sessionId = input.sessionId,
                title = payload.title ?: "",
                rawCard = emptyMap<String, Any?>()
            )

            // Appending "reason" after the converted card fields means it replaces any "reason"
            // already in the card. The info object is read from the snake_case key first, then the
            // camelCase one.
            CardType.SoftInterceptHit -> SoftInterceptHit(
                sessionId = input.sessionId,
                questionId = input.questionId.orEmpty(),
                requestId = input.requestId,
                rawCard = input.card.toStringMap() + mapOf("reason" to (payload.reason ?: "")),
                info = softInterceptSerializer.fromJsonObject(
                    input.card.getObject("soft_intercept_info")
                        ?: input.card.getObject("softInterceptInfo")
                )
            )

            else -> WsUnknown(input.sessionId, emptyMap())
        }
    }

    /**
     * Only these four payload kinds carry their own block id. For the rest, buildBlock falls back
     * to the card's "block_id".
     */
    private fun blockIdOf(payload: CardPayload): String? = when (payload) {
        is CardPayload.DocumentPayload -> payload.blockId
        is CardPayload.ReferencePayload -> payload.blockId
        is CardPayload.ArtifactPayload -> payload.blockId
        is CardPayload.CapabilityPayload -> payload.blockId
        else -> null
    }

    /**
     * Picks a node key per payload kind. Reference blockId "b1" with cardId "c9" gives "b1:c9",
     * and with no blockId just "c9". An empty result falls back to "<cardType value>:<payload
     * hashCode>".
     */
    private fun resolveBlockKey(
        payload: CardPayload,
        questionId: String,
        cardId: String?,
        blockId: String?
    ): String = when (payload) {
        is CardPayload.ArtifactPayload -> payload.artifactKey

        is CardPayload.ReferencePayload -> joinWithColon(
            left = blockId,
            right = cardId.orEmpty()
        )

        is CardPayload.SoftInterceptPayload -> {
            // All three conditions must hold to build an inject key. Otherwise the key is the
            // plain card id.
            if (
                payload.isInject &&
                questionId.isNotBlank() &&
                !payload.injectRequestId.isNullOrBlank()
            ) {
                buildInjectUserKey(
                    questionId = questionId,
                    injectRequestId = payload.injectRequestId
                )
            } else {
                cardId.orEmpty()
            }
        }

        else -> cardId.orEmpty()
    }.ifEmpty {
        "${payload.cardType.value}:${payload.hashCode()}"
    }

    private fun buildBlock(
        input: RealtimeRawCardInput,
        payload: CardPayload
    ): ChatV2Node {
        // A block id on the payload wins over the raw card's "block_id" field.
        val blockId = blockIdOf(payload) ?: input.card.getString("block_id")
        val questionId = input.questionId.orEmpty()
        // A new node starts with firstOffset and latestOffset both at this delta's offset.
        return ChatV2Node(
            nodeKey = resolveBlockKey(
                payload = payload,
                questionId = questionId,
                cardId = input.cardId,
                blockId = blockId
            ),
            questionId = questionId,
            requestId = input.requestId.orEmpty(),
            cardType = payload.cardType,
            source = CardKind.Realtime,
            lifecycle = statusOf(input.card),
            payload = payload,
            firstOffset = input.offset,
            latestOffset = input.offset,
            realtimeCard = null,
            blockId = blockId
        )
    }

    private fun statusOf(json: JsonObject): CardLifecycle {
        // A missing status counts as Running. Only code 1 means Completed, so 0 or 2 both map to
        // Running.
        val statusCode = json.getInt("status") ?: return CardLifecycle.Running
        return if (statusCode == 1) CardLifecycle.Completed else CardLifecycle.Running
    }

    private fun JsonObject.toStringMap(): Map<String, Any?> =
        mapValues { (_, value) -> value.toJavaValue() }

    /**
     * Both sides are trimmed. " b1 " and " c9 " give "b1:c9", and a blank left side gives only the
     * right side. A blank right side gives "" even when the left is present, which makes
     * resolveBlockKey use its hash-based fallback.
     */
    private fun joinWithColon(left: String?, right: String): String {
        val normalizedLeft = left?.trim().orEmpty()
        val normalizedRight = right.trim()
        return if (normalizedLeft.isNotEmpty() && normalizedRight.isNotEmpty()) {
            "$normalizedLeft:$normalizedRight"
        } else {
            normalizedRight
        }
    }

    companion object
}
