/*
 * Turns a chat session's in-memory state into cache rows: one session entity, one entity per kept
 * turn and one per flattened node, all keyed by the scope's session id. buildSnapshot first trims
 * turns through limitTurns, then derives session, turn and node entities from that trimmed list,
 * so all three always describe the same turns. Node rows come from flattenTurnItems, which drops
 * local and suggestion cards and expands tool lists into their children. parseCheckpoint and
 * parseCursor read back the JSON that buildSnapshot writes with the same Json instance.
 */
package com.altavik.shared.chatv2.cache

import app.cache.payload.CachePayloadMapper
import app.cache.payload.ChatV2CacheScope
import app.cache.payload.ChatV2CacheSnapshot
import app.cache.payload.ChatV2NodeCacheEntity
import app.cache.payload.ChatV2SessionCacheEntity
import app.cache.payload.ChatV2TurnCacheEntity
import app.cache.payload.PayloadSizeLimiter
import app.chat3.CardKind
import app.chat3.CardPayload
import app.chat3.CardType
import app.chat3.ChatTurn
import app.chat3.ChatV2HistoryCursor
import app.chat3.ChatV2Node
import app.chat3.ChatV2SoftInterceptState
import app.chat3.FeedbackLike
import chat.SoftInterceptParser
import com.altavik.shared.chatv2.domain.ChatV2ReconnectCheckpoint
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.time.Clock

class ChatV2CacheSnapshotBuilder internal constructor(private val textProcessor: CachePayloadMapper, private val clock: Clock,) {
    private val sizeGuard = PayloadSizeLimiter()
    private val interceptEncoder = SoftInterceptParser()
    /**
     * encodeDefaults makes null cursor ids appear as explicit fields in the stored JSON.
     */
    private val json = Json { encodeDefaults = true }

    /**
     * Gives a non-null key only for artifact payloads; any other payload type yields null.
     */
    fun textOf(node: ChatV2Node): String? = (node.payload as? CardPayload.ArtifactPayload)?.artifactKey

    /**
     * Returns null, writing nothing, when the scope is invalid.
     */
    fun buildSnapshot(scope: ChatV2CacheScope, activeQuestionId: String?, turns: List<ChatTurn>, historyCursor: ChatV2HistoryCursor, historyComplete: Boolean, reconnectCheckpoint: ChatV2ReconnectCheckpoint?, softInterceptState: ChatV2SoftInterceptState?,): ChatV2CacheSnapshot? {
        if (!scope.isValid()) return null
        val persistedTurns = turns
        val limited = limitTurns(persistedTurns)
        val updatedAt = clock.millis()
        // A checkpoint is kept only if it is valid and a retained turn is still loading with the
        // same questionId, so a checkpoint whose turn was trimmed is dropped.
        val persistedCheckpoint = reconnectCheckpoint
            ?.takeIf { it.isValid() }
            ?.takeIf { checkpoint -> limited.turns.any { it.isLoading && it.questionId == checkpoint.questionId } }
        // createdAt and updatedAt share one clock reading.
        val session = ChatV2SessionCacheEntity(
            sessionId = scope.sessionId,
            version = CHAT_V2_CACHE_SCHEMA_VERSION,
            title = "",
            hasMoreHistory = !(!limited.truncated && historyComplete),
            historyCursorJson = json.encodeToString(
                CursorCachePayload.serializer(),
                CursorCachePayload(
                    oldestMessageId = historyCursor.oldestMessageId?.takeUnless { limited.truncated },
                    latestMessageId = historyCursor.latestMessageId,
                ),
            ),
            reconnectCheckpointJson = persistedCheckpoint?.let {
                json.encodeToString(ChatV2ReconnectCheckpoint.serializer(), it)
            },
            softInterceptJson = interceptEncoder.encode(
                softInterceptState?.info?.takeIf { it.isActive },
            ),
            createdAt = updatedAt,
            updatedAt = updatedAt,
        )
        // sortKey is the turn's position in the trimmed list, not in the original one.
        val turnEntities = limited.turns.mapIndexed { index, turn ->
            ChatV2TurnCacheEntity(
                sessionId = scope.sessionId,
                turnId = turn.questionId,
                questionId = turn.questionId,
                requestId = turn.requestId,
                lifecycle = turn.lifecycleState.name.lowercase(),
                terminalState = turn.resultStatus?.name,
                errorMessage = turn.statusMessage,
                likeStatus = turn.likeStatus.cacheCode(),
                hasAuthoritativeLikeStatus = turn.hasAuthoritativeLikeStatus,
                lastOffset = turn.level.takeIf { it > 0 },
                sortKey = index.toLong(),
            )
        }
        // Node sortKey is turnIndex * 10_000 + itemIndex, e.g. item 5 of turn 2 gives 20005, so
        // nodes order by turn first.
        val nodeEntities = limited.turns.flatMapIndexed { turnIndex, turn ->
            flattenTurnItems(turn).mapIndexed { itemIndex, item ->
                val entity = ChatV2NodeCacheEntity(
                    sessionId = scope.sessionId,
                    turnId = turn.questionId,
                    questionId = turn.questionId,
                    requestId = turn.requestId,
                    nodeKey = item.nodeKey,
                    cardType = item.cardType.value,
                    source = "cache",
                    lifecycle = item.lifecycle.name.lowercase(),
                    payloadJson = textProcessor.serializeNode(item),
                    rawPreview = item.payload.meta.raw?.toString(),
                    artifactKey = textOf(item),
                    firstOffset = item.firstOffset,
                    latestOffset = item.latestOffset,
                    sortKey = turnIndex * 10_000L + itemIndex,
                    3,
                    null,
                    0,
                    false,
                )
                // Each node entity passes through the size guard before it joins the snapshot.
                sizeGuard.limitEntity(entity)
            }
        }
        return ChatV2CacheSnapshot(scope, session, turnEntities, nodeEntities)
    }

    /**
     * Stable integer codes stored in the turn row: None 0, Liked 1, Disliked 2.
     */
    fun FeedbackLike.cacheCode(): Int = when (this) {
        FeedbackLike.None -> 0
        FeedbackLike.Liked -> 1
        FeedbackLike.Disliked -> 2
    }

    /**
     * Null input and malformed JSON both yield null instead of throwing.
     */
    fun parseCheckpoint(raw: String?): ChatV2ReconnectCheckpoint? = raw?.let {
        runCatching { json.decodeFromString(ChatV2ReconnectCheckpoint.serializer(), it) }.getOrNull()
    }

    /**
     * Reads the shape written in buildSnapshot; any decode failure yields null.
     */
    fun parseCursor(raw: String): ChatV2HistoryCursor? = runCatching {
        json.decodeFromString(CursorCachePayload.serializer(), raw)
    }.getOrNull()?.let { ChatV2HistoryCursor(it.oldestMessageId, it.latestMessageId) }

    /**
     * Expands only one level: a tool list's children replace it, minus pending local user items,
     * while their own children are not visited. A tool list with no children is kept as itself.
     */
    fun flattenTurnItems(turn: ChatTurn): List<ChatV2Node> {
        return turn.nodes.flatMap { item ->
            when {
                item.cardType == CardType.SkillSuggestion -> emptyList()
                item.isLocalUserItem() -> emptyList()
                item.cardType == CardType.MultiUseToolList && item.children.isNotEmpty() -> item.children.filterNot { it.isLocalUserItem() }
                else -> listOf(item)
            }
        }
    }

    /**
     * True only for locally sourced user cards whose soft-intercept injection is still pending.
     */
    fun ChatV2Node.isLocalUserItem(): Boolean =
        source == CardKind.Local && cardType == CardType.User &&
            (payload as? CardPayload.SoftInterceptPayload)?.injectStatus == CardPayload.InjectStatus.Pending

    fun isAtLeastOne(value: Int): Boolean = value >= 1

    // Keeps the newest turns, but also retains the latest request turn if it falls outside that window.
    fun limitTurns(turns: List<ChatTurn>): LimitedTurns {
        // Example: 35 turns with the last loading turn at index 2 gives startIndex 5; the set
        // holds 2 plus 34 down to 6, sorted into 2, 6..34. With no loading turn, indexOfLast gives
        // -1 and the last 30 are kept.
        if (turns.size <= MAX_PERSISTED_CHAT_TURNS) return LimitedTurns(turns, truncated = false)
        val startIndex = turns.size - MAX_PERSISTED_CHAT_TURNS
        val latestRequestIndex = turns.indexOfLast(ChatTurn::isLoading)
        if (latestRequestIndex in 0 until startIndex) {
            val indexes = linkedSetOf(latestRequestIndex)
            for (index in turns.lastIndex downTo 0) {
                if (indexes.size >= MAX_PERSISTED_CHAT_TURNS) break
                if (index != latestRequestIndex) indexes += index
            }
            return LimitedTurns(indexes.sorted().map(turns::get), truncated = true)
        }
        return LimitedTurns(turns.takeLast(MAX_PERSISTED_CHAT_TURNS), truncated = true)
    }

    /**
     * truncated tells buildSnapshot to report more history and to drop the oldest cursor id.
     */
    data class LimitedTurns(val turns: List<ChatTurn>, val truncated: Boolean,)

    @Serializable
    data class CursorCachePayload(val oldestMessageId: String?, val latestMessageId: String?,)

    companion object {
        private const val MAX_PERSISTED_CHAT_TURNS = 30
        private const val CHAT_V2_CACHE_SCHEMA_VERSION = 1
    }
}
