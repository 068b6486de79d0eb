/*
 * Rebuilds a cached chat session from node and turn cache rows. buildSession sorts the node rows
 * and turns each one into a ChatV2Node through the three injected mappers, dropping rows that are
 * filtered out or fail. It then groups the nodes into turns by question id and request id, and
 * pairs each group with its turn row to settle lifecycle and like state. It also picks the last
 * valid reconnect checkpoint among the sorted rows. Unknown persisted strings or integers fall
 * back to defaults, with a warning when logging is on and loggers are registered.
 */
package chat

import app.cache.payload.ChatV2NodeCacheEntity
import app.cache.payload.ChatV2TurnCacheEntity
import app.card.CacheEntityMapper
import app.card.CardAssembler
import app.card.CardMapper
import app.chat3.CacheSnapshotRestored
import app.chat3.CardPayload
import app.chat3.CardType
import app.chat3.ChatTurn
import app.chat3.ChatV2Node
import app.chat3.FeedbackLike
import app.chat3.CardLifecycle
import app.chat3.TaskState
import app.chat3.isNotTerminal
import app.chat3.toResultStatus
import app.chat3.toTaskResult
import app.landemex.LogRegistry
import com.altavik.shared.chatv2.domain.ChatV2ReconnectCheckpoint

/**
 * Each mapper defaults to a fresh instance, so callers may inject their own. toTurn uses them in
 * order: inputBuilder, then payloadParser, then domainMapper.
 */
class CacheTurnMapper(
    private val inputBuilder: CacheEntityMapper = CacheEntityMapper(),
    private val payloadParser: CardMapper =
        CardMapper(),
    private val domainMapper: CardAssembler = CardAssembler()
) {
    private fun checkpointFrom(entity: ChatV2NodeCacheEntity): ChatV2ReconnectCheckpoint? {
        // A row without latestOffset yields no checkpoint. A built checkpoint that fails isValid
        // is also discarded, so callers get either null or a valid checkpoint.
        val offset = entity.latestOffset ?: return null
        val checkpoint = ChatV2ReconnectCheckpoint(
            routerOffset = offset,
            questionId = entity.questionId,
            requestId = entity.requestId
        )
        return checkpoint.takeIf { it.isValid() }
    }

    /**
     * 判断本轮节点中最后一张满足 [isNotTerminal] 的卡片是否为 CardType.UserAbort。
     */
    private fun endedByUserAbort(nodes: List<ChatV2Node>): Boolean =
        nodes.lastOrNull { it.cardType.isNotTerminal() }?.cardType == CardType.UserAbort

    fun buildSession(
        sessionId: String,
        turns: List<ChatV2TurnCacheEntity>,
        nodes: List<ChatV2NodeCacheEntity>
    ): CacheSnapshotRestored {
        // compareValues puts a null sortKey before non-null keys, and sortedWith is stable, so
        // rows with equal keys keep their input order. This order decides node order, turn order
        // and which checkpoint wins.
        val sortedNodes = nodes.sortedWith { a, b -> compareValues(a.sortKey, b.sortKey) }
        // If two turn rows share a key, associateBy keeps the later one.
        val turnsByKey = turns.associateBy { sessionTurnKey(it.questionId, it.requestId) }

        // Rows rejected by toTurn vanish here, and the logged dropped count is the difference
        // between the sorted and parsed sizes.
        val parsedNodes = sortedNodes.mapNotNull { entity ->
            toTurn(entity)
        }

        // 按 (questionId, requestId) 把同一轮的卡片归并为一个 turn。
        val restoredTurns = parsedNodes.groupBy { sessionTurnKey(it.questionId, it.requestId) }
            .map { (_, sameRound) ->
                val first = sameRound.first()
                // groupBy keeps keys in first-seen order, so turns follow the position of their
                // earliest node. A group with no matching turn row gets a null entity.
                mergeTurn(
                    sameRoundNodes = sameRound,
                    entity = turnsByKey[sessionTurnKey(first.questionId, first.requestId)]
                )
            }

        // The last valid checkpoint in sort order wins: if rows A and B are sorted in that order
        // and both are valid, B's checkpoint is returned.
        val checkpoint = sortedNodes
            .asSequence()
            .mapNotNull { checkpointFrom(it) }
            .lastOrNull()
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message =
                "event=cache_parse sessionId=$sessionId entities=${nodes.size} parsedNodes=${parsedNodes.size} turns=${restoredTurns.size} dropped=${sortedNodes.size - parsedNodes.size} checkpoint=${checkpoint?.isValid() == true}"
            for (logger in LogRegistry.loggers()) {
                logger.d("chat.shared.chatv2.cache", message, null)
            }
        }
        return CacheSnapshotRestored(
            sessionId = sessionId,
            turns = restoredTurns,
            reconnectCheckpoint = checkpoint
        )
    }

    private fun toTurn(entity: ChatV2NodeCacheEntity): ChatV2Node? {
        // runCatching is inline, so each return null exits toTurn directly. Any exception from a
        // mapper becomes null through getOrNull, which drops that row instead of failing the whole
        // session.
        return runCatching {
            val inputEntry = inputBuilder.fromEntity(entity) ?: return null
            if (inputEntry.cardType == CardType.Unknown) return null
            // skill_suggestion 卡片不参与缓存恢复。
            if (inputEntry.cardType == CardType.SkillSuggestion) return null
            // payloadVersion 低于 3 的缓存行中的 artifact 类卡片直接跳过。
            if (entity.payloadVersion < 3 && inputEntry.cardType in artifactTypes) return null
            val payload = payloadParser.buildCard(inputEntry)
            // The lifecycle string is resolved against the parsed payload, so a status payload can
            // override the persisted value.
            domainMapper.buildCard(
                input = inputEntry,
                payload = payload.payload,
                lifecycle = entity.lifecycle.parseRunStatus(payload.payload),
                firstOffset = entity.firstOffset,
                latestOffset = entity.latestOffset
            )
        }.getOrNull()
    }

    /**
     * sameRoundNodes is never empty, because groupBy only yields non-empty groups, so first()
     * cannot throw.
     */
    private fun mergeTurn(
        sameRoundNodes: List<ChatV2Node>,
        entity: ChatV2TurnCacheEntity?
    ): ChatTurn {
        val turn = sameRoundNodes.first()
        val persistedState = entity?.lifecycle?.parseTurnStatus()
        // derivedState is the task result of the last node whose card type maps to one, or null if
        // no node maps.
        val derivedState = sameRoundNodes
            .asSequence()
            .mapNotNull { it.cardType.toTaskResult() }
            .lastOrNull()
        // 持久化的 lifecycle 优先；其值为 Loading 但本轮已由 UserAbort 结束时，改用卡片推断的状态。
        val effectiveState = persistedState
            ?.takeUnless { it == TaskState.Loading && endedByUserAbort(sameRoundNodes) }
            ?: derivedState
            ?: TaskState.Success
        // Example: a persisted "loading" state whose last non-terminal card is UserAbort falls
        // through to derivedState, and with no card result it ends at Success. resultStatus uses
        // only derivedState, and level is the highest latestOffset, or 0 when no node has one.
        return ChatTurn(
            questionId = turn.questionId,
            requestId = turn.requestId,
            nodes = sameRoundNodes,
            resultStatus = derivedState?.toResultStatus(),
            lifecycleState = effectiveState,
            statusMessage = null,
            level = sameRoundNodes.mapNotNull { it.latestOffset }.maxOrNull() ?: 0,
            // 没有 turn 缓存行时点赞状态回退为 None。
            likeStatus = entity?.likeStatus?.likeStatusFrom() ?: FeedbackLike.None,
            hasAuthoritativeLikeStatus = entity?.hasAuthoritativeLikeStatus ?: false
        )
    }

    /**
     * A NUL character separates the two ids, so pairs such as ("a","bc") and ("ab","c") give
     * different keys.
     */
    private fun sessionTurnKey(questionId: String, requestId: String): String = "$questionId\u0000$requestId"

    /**
     * 把缓存持久化的 like_status 整数解码为 [FeedbackLike]；未知值回退到 None。
     */
    private fun Int.likeStatusFrom(): FeedbackLike = when (this) {
        0 -> FeedbackLike.None
        1 -> FeedbackLike.Liked
        2 -> FeedbackLike.Disliked
        else -> {
            // The warning is written only when logging is switched on and at least one logger
            // exists; the value falls back to None either way.
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message = "event=cache_turn_like_status_unknown raw=$this fallback=None"
                for (logger in LogRegistry.loggers()) {
                    logger.w("chat.shared.chatv2.cache", message, null)
                }
            }
            FeedbackLike.None
        }
    }

    /**
     * Matching is case-insensitive through lowercase(), and both spellings of canceled map to
     * Canceled. Any other text becomes Success after an optional warning.
     */
    private fun String.parseTurnStatus(): TaskState = when (lowercase()) {
        "success" -> TaskState.Success
        "failed" -> TaskState.Failed
        "canceled", "cancelled" -> TaskState.Canceled
        "loading" -> TaskState.Loading
        else -> {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message = "event=cache_turn_lifecycle_unknown raw=$this fallback=Success"
                for (logger in LogRegistry.loggers()) {
                    logger.w("chat.shared.chatv2.cache", message, null)
                }
            }
            TaskState.Success
        }
    }

    private fun String.parseRunStatus(payload: CardPayload): CardLifecycle {
        // An Error or Aborted status payload wins over the persisted string; for example,
        // "running" with an Error status payload yields Error.
        if (payload is CardPayload.StatusPayload && payload.status == ChatTurn.ResultStatus.Error) return CardLifecycle.Error
        if (payload is CardPayload.StatusPayload && payload.status == ChatTurn.ResultStatus.Aborted) {
            return CardLifecycle.Aborted
        }
        // Otherwise the string is compared ignoring case, and any unrecognized or empty value
        // counts as Completed.
        return when {
            equals("running", ignoreCase = true) -> CardLifecycle.Running
            equals("error", ignoreCase = true) -> CardLifecycle.Error
            equals("aborted", ignoreCase = true) -> CardLifecycle.Aborted
            else -> CardLifecycle.Completed
        }
    }

    companion object {
        /**
         * payloadVersion 低于 3 的缓存行中需要跳过的 artifact 类卡片类型。
         */
        val artifactTypes: Set<CardType> =
            setOf(CardType.Artifact, CardType.ArtifactStream, CardType.PptSlides)
    }
}
