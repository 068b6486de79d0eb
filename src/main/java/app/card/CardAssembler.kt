/*
 * Builds cache-sourced ChatV2Node cards. buildCard first gets a block ID from the typed payload,
 * falling back to the payload JSON's "blockId" string. It then resolves the node key from that
 * block ID, the cached node key and the card ID, and copies the question and request IDs, turning
 * missing ones into empty strings. The cardType extension reads a payload's own card type where it
 * has one and otherwise maps the payload class to a fixed type.
 */
package app.card

import app.chat3.CardKind
import app.chat3.CardLifecycle
import app.chat3.CardPayload
import app.chat3.ChatV2Node

/**
 * Cache 卡片组装器
 */
class CardAssembler {
    /** 从 Payload 提取 blockId */
    fun extractId(payload: CardPayload): String? = when (payload) {
        is CardPayload.DocumentPayload -> payload.blockId
        is CardPayload.ReferencePayload -> payload.blockId
        is CardPayload.ArtifactPayload -> payload.artifactId
        is CardPayload.CapabilityPayload -> payload.blockId
        else -> null
    }

    /** 解析 node_key */
    fun resolveNodeKey(
        payload: CardPayload,
        nodeKey: String?,
        cardId: String,
        blockId: String?
    ): String = when (payload) {
        is CardPayload.ArtifactPayload -> payload.artifactKey
        is CardPayload.ReferencePayload -> {
            // A null or blank cached key is rebuilt from the block ID and card ID, so "b1" and
            // "c9" give "b1:c9". For other non-artifact payloads only a null key falls back to the
            // card ID, so a blank key is kept.
            if (nodeKey.isNullOrBlank()) composeKey(blockId, cardId) else nodeKey
        }
        else -> nodeKey ?: cardId
    }

    /** 构建 ChatV2Node */
    fun buildCard(
        input: CacheRawCardInput,
        payload: CardPayload,
        lifecycle: CardLifecycle,
        firstOffset: Int?,
        latestOffset: Int?
    ): ChatV2Node {
        // The JSON lookup runs only when extractId gives null, which includes every payload type
        // it does not list.
        val blockId = extractId(payload) ?: input.payloadJson.getString("blockId")
        return ChatV2Node(
            nodeKey = resolveNodeKey(payload, input.nodeKey, input.cardId.orEmpty(), blockId),
            questionId = input.questionId.orEmpty(),
            requestId = input.requestId.orEmpty(),
            cardType = payload.cardType,
            source = CardKind.Cache,
            lifecycle = lifecycle,
            payload = payload,
            firstOffset = firstOffset,
            latestOffset = latestOffset,
            blockId = blockId
        )
    }

    /** 组合键 */
    private fun composeKey(prefix: String?, blockId: String): String {
        val left = prefix?.trim().orEmpty()
        val right = blockId.trim()
        // Both parts are trimmed, so " b1 " and "c9" give "b1:c9". A blank prefix gives just the
        // trimmed second part, and a blank second part gives an empty key even when the prefix is
        // set.
        return if (left.isNotEmpty() && right.isNotEmpty()) "$left:$right" else right
    }
}

/** The card type of a payload: its own where it holds one, else the card type that builds it. */
val CardPayload.cardType: app.chat3.CardType
    get() = when (this) {
        is CardPayload.AssistantTextPayload -> cardType
        is CardPayload.CodePayload -> cardType
        is CardPayload.DocumentPayload -> cardType
        is CardPayload.ReferencePayload -> cardType
        is CardPayload.ArtifactPayload -> cardType
        is CardPayload.ErrorPayload -> cardType
        is CardPayload.StatusPayload -> cardType
        is CardPayload.SessionTitlePayload -> cardType
        is CardPayload.NoticePayload -> cardType
        is CardPayload.MultiToolUseBlock -> cardType
        is CardPayload.ProgressPayload -> app.chat3.CardType.Progress
        is CardPayload.SoftInterceptPayload -> app.chat3.CardType.User
        is CardPayload.InjectSignalPayload -> app.chat3.CardType.InjectSignal
        is CardPayload.AppProjectHeaderPayload -> app.chat3.CardType.AppProjectHeader
        is CardPayload.SkillSuggestionPayload -> app.chat3.CardType.SkillSuggestion
        is CardPayload.CapabilityPayload -> app.chat3.CardType.CapabilityGuide
        is CardPayload.IconAnnotationPayload -> app.chat3.CardType.IconAnnotation
        is CardPayload.MarkWallState -> app.chat3.CardType.MarkWallAbort
        is CardPayload.SchedulePayload -> app.chat3.CardType.CreateSchedule
    }
