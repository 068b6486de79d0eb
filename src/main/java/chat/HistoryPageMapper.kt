/*
 * Turns one page of chat history messages into a reconnect batch. Each message passes through
 * MessageConverter, HistoryCardMapper and HistoryCardAssembler and becomes a history node, a
 * session side effect or a drop. A message that throws is counted and logged, and the rest of the
 * page still parses. Nodes sharing a question id become one turn, and each turn's load state comes
 * from its cards plus the merge mode. The page also yields an id cursor and the first valid
 * reconnect checkpoint, and the mode picks which batch type wraps these same fields.
 */
package chat

import app.card.HistoryCardAssembler
import app.card.HistoryCardMapper
import app.card.MessageConverter
import app.card.cardType
import app.card.getInt
import app.card.getString
import app.chat3.CardLifecycle
import app.chat3.CardPayload
import app.chat3.CardType
import app.chat3.ChatReconnectState
import app.chat3.ChatTurn
import app.chat3.ChatV2HistoryCursor
import app.chat3.ChatV2Node
import app.chat3.FeedbackLike
import app.chat3.HistoryBatchAppend
import app.chat3.HistoryBatchPrepend
import app.chat3.HistoryBatchRecoveryReplaceOverlay
import app.chat3.HistoryBatchReplace
import app.chat3.SessionEvent
import app.chat3.TaskState
import app.chat3.isInjectEvent
import app.chat3.isNotTerminal
import app.chat3.toResultStatus
import app.chat3.toTaskResult
import app.chat4.ChatV2MessageDto
import app.landemex.LogRegistry
import com.altavik.shared.chatv2.domain.ChatV2ReconnectCheckpoint
import com.altavik.shared.chatv2.dto.ChatV2MessagePageDto
import com.altavik.shared.chatv2.dto.ChatV2VoteDto

/**
 * The three collaborators are used in a fixed order per message: converter first, then payload
 * mapping, then assembly into a side effect or a card.
 */
class HistoryPageMapper(
    private val inputBuilder: MessageConverter = MessageConverter(),
    private val payloadParser: HistoryCardMapper = HistoryCardMapper(),
    private val domainMapper: HistoryCardAssembler = HistoryCardAssembler(),
) {
    fun parsePage(
        sessionId: String,
        page: ChatV2MessagePageDto,
        mode: MergeMode,
    ): ChatReconnectState {
        // The dropped and failed counters only feed the page log line and do not change the
        // returned batch.
        val outputs = mutableListOf<ParseResult>()
        var dropped = 0
        var failed = 0
        // Each item runs in its own runCatching, so an exception from any collaborator only drops
        // that message. A null result means the converter produced no card and is logged as
        // input_empty.
        page.items.forEach { item ->
            runCatching {
                parseMessage(sessionId, item)
            }
                .onSuccess { output ->
                    when (output) {
                        null -> {
                            logDrop(sessionId, item, "input_empty")
                            dropped += 1
                        }

                        is ParseResult.Drop -> {
                            logDrop(sessionId, item, output.reason)
                            dropped += 1
                        }

                        else -> outputs += output
                    }
                }
                .onFailure { error ->
                    failed += 1
                    if (LogRegistry.isEnabled() || LogRegistry.verbose) {
                        LogRegistry.loggers.forEach { logger ->
                            logger.w(
                                "chat.shared.chatv2.history",
                                "event=history_message_failed sessionId=$sessionId messageId=${item.id} cardType=${item.cardType} status=${item.status} reason=${error.message.orEmpty()}",
                                error,
                            )
                        }
                    }
                }
        }
        val nodes = outputs.filterIsInstance<ParseResult.Node>().map { it.value }
        // groupBy keeps groups in first-seen order and keeps page order inside each group.
        // Messages with the same question id merge even when they are not adjacent, so q1, q2, q1
        // gives two turns: q1 with two nodes, then q2.
        val groups = nodes
            .groupBy(::questionIdOf)
            .values
            .toList()
        // Only the last group can get a Loading fallback, and only outside Prepend. A card-derived
        // state in buildTurn still overrides this fallback.
        val turns = groups
            .mapIndexed { index, turnNodes ->
                buildTurn(
                    nodes = turnNodes,
                    fallbackState = loadStateFor(mode, isLastInBatch = index == groups.lastIndex),
                )
            }
        val sideEffects = outputs.filterIsInstance<ParseResult.SideEffect>().map { it.value }
        // The cursor reads the raw page items, including dropped and failed ones. Empty ids become
        // null, and an empty page gives a cursor with both ends null.
        val cursor = ChatV2HistoryCursor(
            oldestMessageId = page.items.firstOrNull()?.id?.takeIf { it.isNotEmpty() },
            latestMessageId = page.items.lastOrNull()?.id?.takeIf { it.isNotEmpty() },
        )
        // The sequence stops at the first message that yields a valid checkpoint, which makes it
        // the earliest one in page order.
        val reconnectCheckpoint = page.items
            .asSequence()
            .mapNotNull { message -> checkpointFrom(message) }
            .firstOrNull()
        if (LogRegistry.isEnabled() || LogRegistry.verbose) {
            LogRegistry.loggers.forEach { logger ->
                logger.d(
                    "chat.shared.chatv2.history",
                    "event=history_parse_page sessionId=$sessionId mode=$mode items=${page.items.size} parsed=${outputs.size} turns=${turns.size} nodes=${turns.sumOf { it.nodes.size }} sideEffects=${sideEffects.size} dropped=$dropped failed=$failed hasMore=${page.hasMore} oldest=${cursor.oldestMessageId.orEmpty()} latest=${cursor.latestMessageId.orEmpty()} checkpoint=${reconnectCheckpoint?.isValid() == true}",
                    null,
                )
            }
        }

        // All four branches pass identical arguments; only the batch type differs, and downstream
        // merging dispatches on that type.
        return when (mode) {
            MergeMode.Replace -> HistoryBatchReplace(
                sessionId = sessionId,
                turns = turns,
                cursor = cursor,
                reconnectCheckpoint = reconnectCheckpoint,
                hasMore = page.hasMore,
                sideEffects = sideEffects,
            )

            MergeMode.RecoveryReplaceOverlay -> HistoryBatchRecoveryReplaceOverlay(
                sessionId = sessionId,
                turns = turns,
                cursor = cursor,
                reconnectCheckpoint = reconnectCheckpoint,
                hasMore = page.hasMore,
                sideEffects = sideEffects,
            )

            MergeMode.Prepend -> HistoryBatchPrepend(
                sessionId = sessionId,
                turns = turns,
                cursor = cursor,
                reconnectCheckpoint = reconnectCheckpoint,
                hasMore = page.hasMore,
                sideEffects = sideEffects,
            )

            MergeMode.Append -> HistoryBatchAppend(
                sessionId = sessionId,
                turns = turns,
                cursor = cursor,
                reconnectCheckpoint = reconnectCheckpoint,
                hasMore = page.hasMore,
                sideEffects = sideEffects,
            )
        }
    }

    private fun parseMessage(
        sessionId: String,
        message: ChatV2MessageDto,
    ): ParseResult? {
        // The checks run in order: no card, unknown type, skill suggestion. Side effects are taken
        // before the question id is checked, so they never need one.
        val input = inputBuilder.toCard(sessionId, message) ?: return null
        if (input.cardType == CardType.Unknown) return ParseResult.Drop("unknown_card_type")
        if (input.cardType == CardType.SkillSuggestion) return ParseResult.Drop("skill_suggestion_ephemeral")
        val parsed = payloadParser.mapCard(input)
        val sideEffect = domainMapper.buildRequestResult(input, parsed.payload)
        if (sideEffect != null) return ParseResult.SideEffect(sideEffect)

        // A card without a question id falls back to its message id. The message is dropped only
        // when the chosen id is empty.
        val questionId = input.questionId ?: input.messageId
        if (questionId.isEmpty()) return ParseResult.Drop("question_empty")
        val node = domainMapper.buildHistoryCard(
            input = input,
            payload = parsed.payload,
            lifecycle = statusOf(message.status, parsed.payload),
        )

        // hasVoteField records whether the server sent the vote field at all. A present but
        // inactive vote therefore still counts as authoritative with None.
        return ParseResult.Node(
            HistoryNodeWithTurn(
                questionId = questionId,
                requestId = input.requestId.orEmpty(),
                node = node,
                likeStatus = message.vote?.let(::likeStatusOf) ?: FeedbackLike.None,
                hasAuthoritativeLikeStatus = message.hasVoteField,
            ),
        )
    }

    private fun buildTurn(
        nodes: List<HistoryNodeWithTurn>,
        fallbackState: TaskState,
    ): ChatTurn {
        // first() cannot fail here because groupBy never produces an empty group.
        val first = nodes.first()
        // The first card whose type maps to a task result decides both the turn state and its
        // result status.
        val terminal = nodes.firstNotNullOfOrNull { it.node.cardType.toTaskResult() }
        val latestUserAbort = nodes.lastOrNull { it.node.cardType.isNotTerminal() }
        // With no terminal card, the turn looks at its last non-terminal card. If that card is a
        // UserAbort, the turn counts as Success; otherwise the mode-based fallback applies.
        val loadState = terminal ?: if (latestUserAbort?.node?.cardType == CardType.UserAbort) {
            TaskState.Success
        } else {
            fallbackState
        }
        // level is the last non-null latestOffset among the nodes, or 0 when there is none. The
        // like status comes from the last node whose message carried the vote field.
        return ChatTurn(
            questionId = first.questionId,
            requestId = first.requestId,
            nodes = nodes.map { it.node },
            resultStatus = terminal?.toResultStatus(),
            lifecycleState = loadState,
            errorPayloadType = nodes.lastOrNull { it.node.lifecycle == CardLifecycle.Error }?.node?.payloadType,
            level = nodes.mapNotNull { it.node.latestOffset }.lastOrNull() ?: 0,
            likeStatus = nodes.lastOrNull { it.hasAuthoritativeLikeStatus }?.likeStatus ?: FeedbackLike.None,
            hasAuthoritativeLikeStatus = nodes.any { it.hasAuthoritativeLikeStatus },
        )
    }

    /**
     * Used as the grouping key in parsePage, so turn boundaries follow the resolved question id,
     * which may be a message id.
     */
    private fun questionIdOf(node: HistoryNodeWithTurn): String = node.questionId

    // Only the last turn of a non-prepend batch may still be in progress.
    private fun loadStateFor(mode: MergeMode, isLastInBatch: Boolean): TaskState  = if (mode == MergeMode.Prepend || !isLastInBatch) TaskState.Success else TaskState.Loading

    /**
     * Only status 1 counts as active, and a null status is inactive. An active vote maps opType 1
     * to Liked and 2 to Disliked; any other opType is logged and becomes None.
     */
    private fun likeStatusOf(dto: ChatV2VoteDto): FeedbackLike {
        if (dto.status != 1) {
            if (LogRegistry.isEnabled() || LogRegistry.verbose) {
                LogRegistry.loggers.forEach { logger ->
                    logger.d(
                        "chat.shared.chatv2.history",
                        "event=history_vote_ignored reason=inactive_status opType=${dto.opType ?: -1} status=${dto.status ?: -1}",
                        null,
                    )
                }
            }
            return FeedbackLike.None
        }
        return when (dto.opType) {
            1 -> FeedbackLike.Liked
            2 -> FeedbackLike.Disliked
            else -> {
                if (LogRegistry.isEnabled() || LogRegistry.verbose) {
                    LogRegistry.loggers.forEach { logger ->
                        logger.d(
                            "chat.shared.chatv2.history",
                            "event=history_vote_ignored reason=unknown_op opType=${dto.opType ?: -1} status=${dto.status ?: "null"}",
                            null,
                        )
                    }
                }
                FeedbackLike.None
            }
        }
    }

    /**
     * Payload evidence beats the server status string. For example, status "RUNNING" with an Error
     * card gives Error. String matches ignore case, and any unmatched or empty status gives
     * Completed.
     */
    private fun statusOf(status: String, payload: CardPayload): CardLifecycle = when {
        payload is CardPayload.StatusPayload && payload.status == ChatTurn.ResultStatus.Error -> CardLifecycle.Error
        payload is CardPayload.StatusPayload && payload.status == ChatTurn.ResultStatus.Aborted -> CardLifecycle.Aborted
        payload.cardType == CardType.Error -> CardLifecycle.Error
        payload.cardType == CardType.Aborted -> CardLifecycle.Aborted
        status.equals("running", true) || status.equals("streaming", true) -> CardLifecycle.Running
        status.equals("error", true) || status.equals("failed", true) -> CardLifecycle.Error
        status.equals("aborted", true) || status.equals("cancelled", true) -> CardLifecycle.Aborted
        else -> CardLifecycle.Completed
    }

    /**
     * The card type, question id and request id each fall back to metadata when the message field
     * is blank or empty. Inject events and messages without router_offset give no checkpoint, and
     * any checkpoint that fails isValid is discarded.
     */
    private fun checkpointFrom(message: ChatV2MessageDto): ChatV2ReconnectCheckpoint? {
        val metadata = message.metadata ?: return null
        val cardType = CardType.fromValue(message.cardType.ifBlank { metadata.getString("card_type").orEmpty() })
        if (cardType.isInjectEvent()) return null
        val offset = metadata.getInt("router_offset") ?: return null
        return ChatV2ReconnectCheckpoint(
            offset,
            message.questionId.ifEmpty { metadata.getString("question_id").orEmpty() },
            message.requestId.ifEmpty { metadata.getString("request_id").orEmpty() },
        ).takeIf { it.isValid() }
    }

    /**
     * Drops are logged only when logging is enabled or verbose, using the same tag as the other
     * history events.
     */
    private fun logDrop(sessionId: String, message: ChatV2MessageDto, reason: String) {
        if (!(LogRegistry.isEnabled() || LogRegistry.verbose)) return
        LogRegistry.loggers.forEach { logger ->
            logger.d(
                "chat.shared.chatv2.history",
                "event=history_message_drop sessionId=$sessionId messageId=${message.id} cardType=${message.cardType} status=${message.status} reason=$reason",
                null,
            )
        }
    }

    /**
     * A null result from parseMessage is kept separate from Drop, and parsePage logs it with its
     * own input_empty reason.
     */
    private sealed interface ParseResult {
        data class Node(
            val value: HistoryNodeWithTurn,
        ) : ParseResult

        data class SideEffect(
            val value: SessionEvent,
        ) : ParseResult

        data class Drop(
            val reason: String,
        ) : ParseResult
    }

    /**
     * Carries the per-message turn fields next to the built node, so buildTurn can fold them
     * across the turn and then keep only the nodes.
     */
    private data class HistoryNodeWithTurn(
        val questionId: String,
        val requestId: String,
        val node: ChatV2Node,
        val likeStatus: FeedbackLike,
        val hasAuthoritativeLikeStatus: Boolean,
    )

}
