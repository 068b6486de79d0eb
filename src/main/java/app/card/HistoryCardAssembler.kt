/*
 * Turns history-sourced payloads into ChatV2Node cards and, for session-title payloads, into
 * session events. buildHistoryCard falls back to the message ID for both the question ID and the
 * card ID. It takes the block ID from the payload or from the metadata "block_id" string, and uses
 * the router offset as both first and latest offset. Unlike the cache assembler, it always
 * composes reference keys and can give soft-intercept payloads an inject-user key.
 */
package app.card

import app.chat3.CardKind
import app.chat3.CardLifecycle
import app.chat3.CardPayload
import app.chat3.CardType
import app.chat3.ChatV2Node
import app.chat3.buildInjectUserKey
import app.chat3.SessionEvent
import chat.SoftInterceptParser
import kotlinx.serialization.json.JsonObject

/**
 * 历史卡片组装器
 */
class HistoryCardAssembler(
    /** 软拦截解析器 */
    private val softInterceptSerializer: SoftInterceptParser = SoftInterceptParser()
) {
    /** 从 Payload 提取 blockId */
    fun extractId(payload: CardPayload): String? = when (payload) {
        is CardPayload.DocumentPayload -> payload.blockId
        is CardPayload.ReferencePayload -> payload.blockId
        is CardPayload.ArtifactPayload -> payload.artifactId
        is CardPayload.CapabilityPayload -> payload.blockId
        else -> null
    }

    /** 构建 SessionEvent（历史流程） */
    fun buildRequestResult(
        input: HistoryRawCardInput,
        payload: CardPayload
    ): SessionEvent? {
        // Only SessionTitlePayload produces an event; every other payload gives null.
        return when (payload) {
            is CardPayload.SessionTitlePayload -> {
                // The payload's own card type picks the event. SessionTitle gives a title event,
                // and any other type is read as a soft intercept.
                if (payload.cardType == CardType.SessionTitle) {
                    val title = payload.title.orEmpty()
                    SessionEvent.SessionTitle(
                        title = title,
                        raw = emptyMap<String, Any?>()
                    )
                } else {
                    // The ID and reason keys are put first, so metadata entries with the same
                    // names overwrite them.
                    val raw = buildMap<String, Any?> {
                        put("question_id", input.questionId.orEmpty())
                        put("request_id", input.requestId.orEmpty())
                        put("reason", payload.reason.orEmpty())
                        putAll(toStringMap(input.metadata))
                    }
                    // The snake_case key is tried first and the camelCase key only when it is
                    // absent. Without metadata, the parser receives null.
                    val interceptInfo = input.metadata
                        ?.getObject("soft_intercept_info")
                        ?: input.metadata?.getObject("softInterceptInfo")
                    val interceptPayload = softInterceptSerializer.fromJsonObject(interceptInfo)
                    SessionEvent.SoftIntercept(
                        raw = raw,
                        info = interceptPayload
                    )
                }
            }
            else -> null
        }
    }

    /** 解析 node_key */
    private fun resolveHistoryKey(
        payload: CardPayload,
        questionId: String,
        cardId: String,
        blockId: String?
    ): String = when (payload) {
        is CardPayload.ArtifactPayload -> payload.artifactKey
        is CardPayload.ReferencePayload -> composeKey(blockId, cardId)
        is CardPayload.SoftInterceptPayload -> {
            // The inject-user key is used only when isInject is set and injectRequestId is non-blank.
            // Otherwise the card ID is the key.
            if (payload.isInject && !payload.injectRequestId.isNullOrBlank()) {
                buildInjectUserKey(questionId, payload.injectRequestId)
            } else {
                cardId
            }
        }
        else -> cardId
    }

    /** 构建历史 ChatV2Node */
    fun buildHistoryCard(
        input: HistoryRawCardInput,
        payload: CardPayload,
        lifecycle: CardLifecycle
    ): ChatV2Node {
        val blockId = extractId(payload) ?: input.metadata?.getString("block_id")
        // The resolved question ID also feeds the inject-user key built in resolveHistoryKey.
        val questionId = input.questionId ?: input.messageId
        // Without a card ID the message ID becomes the key, and for reference payloads it is the
        // second part of the composed key.
        return ChatV2Node(
            nodeKey = resolveHistoryKey(payload, questionId, input.cardId ?: input.messageId, blockId),
            questionId = questionId,
            requestId = input.requestId.orEmpty(),
            cardType = payload.cardType,
            source = CardKind.History,
            lifecycle = lifecycle,
            payload = payload,
            firstOffset = input.routerOffset,
            latestOffset = input.routerOffset,
            blockId = blockId
        )
    }

    /** 组合键 */
    private fun composeKey(prefix: String?, blockId: String): String {
        val left = prefix?.trim().orEmpty()
        val right = blockId.trim()
        // This follows the same rule as the cache assembler: both parts are trimmed, "b1" and "c9"
        // give "b1:c9", and a blank prefix leaves only the second part.
        return if (left.isNotEmpty() && right.isNotEmpty()) "$left:$right" else right
    }

    /**
     * Each metadata value is converted with toJavaValue under its original key, and null metadata
     * gives an empty map.
     */
    private fun toStringMap(json: JsonObject?): Map<String, Any?> {
        if (json == null) return emptyMap()
        return buildMap {
            json.forEach { (key, value) ->
                put(key, value.toJavaValue())
            }
        }
    }
}
