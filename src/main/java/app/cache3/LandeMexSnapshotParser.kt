/*
 * Rebuilds a session snapshot from the session, turn and item cache rows loaded for one scope.
 * buildSessionSnapshot sorts and groups the item rows by turn. toTurn then maps each turn row's
 * stored enum names and like code onto typed values, while toItem parses each item's JSON envelope
 * and hands its content object to toContent. Stored names that match no enum entry fall back to
 * defaults instead of failing, so such rows still load. The parser holds only its Json instance
 * and no other state.
 */
package app.cache3

import app.chat3.FeedbackLike
import app.ralvedor.EventKind
import app.ralvedor.ItemCompleteness
import app.ralvedor.ItemStatus
import app.ralvedor.LandeMexItem
import app.ralvedor.LandeMexTurn
import app.ralvedor.LandeMexTurnTerminal
import app.ralvedor.OutcomeKind
import app.ralvedor.ThreadItem
import app.ralvedor.TurnStatus
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

/**
 * Reads cached rows, as ChatProjector writes them, back into turns. Turns and items keep their
 * stored order (sortKey). An item whose payload does not parse, or whose content kind is not one
 * of the plain text kinds read here, is left out of its turn.
 */
class LandeMexSnapshotParser {
    private val json = Json { ignoreUnknownKeys = true }

    fun buildSessionSnapshot(
        session: LandeMexSessionCacheEntity,
        turns: List<LandeMexTurnCacheEntity>,
        items: List<LandeMexItemCacheEntity>,
    ): LandeMexSessionSnapshot {
        // Items are sorted before grouping, and groupBy keeps encounter order, so each turn's list
        // is already in sortKey order. Item rows whose turnId matches no turn row are dropped, and
        // a turn with no item rows gets an empty list.
        val itemsByTurn = items.sortedBy { it.sortKey }.groupBy { it.turnId }
        return LandeMexSessionSnapshot(
            sessionId = session.sessionId,
            title = session.title,
            updatedAt = session.updatedAt,
            turns = turns.sortedBy { it.sortKey }.map { row ->
                toTurn(row, itemsByTurn[row.turnId].orEmpty().mapNotNull(::toItem))
            },
        )
    }

    private fun toTurn(row: LandeMexTurnCacheEntity, items: List<LandeMexItem>): LandeMexTurn {
        // Matching is by exact entry name, so a null or unmatched lifecycle becomes Created.
        val lifecycle = TurnStatus.entries.firstOrNull { it.name == row.lifecycle } ?: TurnStatus.Created
        // A null or unmatched terminal status gives Unknown.
        val outcome = OutcomeKind.entries.firstOrNull { it.name == row.terminalStatus } ?: OutcomeKind.Unknown
        // A terminal record is built when any of the four terminal columns is set, even if
        // terminalStatus is null and the outcome is Unknown.
        val hasTerminal = row.terminalStatus != null || row.terminalCode != null ||
            row.terminalMessage != null || row.terminalReason != null
        return LandeMexTurn(
            turnId = row.turnId,
            questionId = row.questionId,
            requestId = row.requestId,
            threadId = row.threadId,
            lifecycle = lifecycle,
            outcome = outcome,
            terminal = if (hasTerminal) {
                // The terminal takes the turn lifecycle as its first value, not the stored
                // terminalStatus.
                LandeMexTurnTerminal(lifecycle, row.terminalCode, row.terminalMessage, row.terminalReason)
            } else {
                null
            },
            items = items,
            likeStatus = when (row.likeStatus) {
                // Like codes: 1 is Liked and 2 is Disliked; null, 0 or any other number gives
                // None.
                1 -> FeedbackLike.Liked
                2 -> FeedbackLike.Disliked
                else -> FeedbackLike.None
            },
            hasAuthoritativeLikeStatus = row.hasAuthoritativeLikeStatus,
        )
    }

    private fun toItem(row: LandeMexItemCacheEntity): LandeMexItem? {
        // A payload that fails to parse, or whose top level is not an object, gives null, so
        // mapNotNull in buildSessionSnapshot skips the item.
        val envelope = runCatching { json.parseToJsonElement(row.payloadJson) as? JsonObject }.getOrNull() ?: return null
        // The content must be an object whose kind toContent knows; otherwise the item is dropped.
        val content = (envelope["content"] as? JsonObject)?.let(::toContent) ?: return null
        // Row columns fill identity and lifecycle, while completeness, offsets and snapshot shape
        // come from the envelope. A missing completeness defaults to Complete, but an unmatched
        // snapshot shape stays null.
        return LandeMexItem(
            stableId = row.stableId,
            itemId = row.itemId,
            clientId = row.clientId,
            cardId = row.cardId,
            turnId = row.turnId,
            questionId = row.questionId,
            requestId = row.requestId,
            type = row.type,
            method = row.method,
            lifecycle = ItemStatus.entries.firstOrNull { it.name == row.lifecycle } ?: ItemStatus.Unknown,
            completeness = ItemCompleteness.entries.firstOrNull { it.name == envelope.text("completeness") }
                ?: ItemCompleteness.Complete,
            content = content,
            firstOffset = (envelope["firstOffset"] as? JsonPrimitive)?.longOrNull,
            displayOrderKey = (envelope["displayOrderKey"] as? JsonPrimitive)?.longOrNull,
            authoritativeSnapshotShape = EventKind.entries.firstOrNull { it.name == envelope.text("authoritativeSnapshotShape") },
        )
    }

    /**
     * Missing text fields become null rather than empty. softInterceptInfo is never restored from
     * the cache.
     */
    private fun toContent(content: JsonObject): ThreadItem? =
        when (content.text("kind")) {
            "userMessage" -> ThreadItem.UserMessage(text = content.text("text"), contentSummary = content.text("contentSummary"))
            "agentMessage" -> ThreadItem.AgentMessage(text = content.text("text"))
            "reasoning" -> ThreadItem.Reasoning(content.texts("summaryParts"), content.texts("contentParts"))
            "plan" -> ThreadItem.Plan(content.text("text"), content.text("summary"))
            "commandExecution" -> ThreadItem.CommandExecution(content.text("outputText"), content.text("terminalInteractionSummary"))
            "fileChange" -> ThreadItem.FileChange(
                content.text("patchText"),
                content.text("summary"),
                (content["changeCount"] as? JsonPrimitive)?.intOrNull,
            )
            "webSearch" -> ThreadItem.WebSearch(content.text("query"), (content["resultCount"] as? JsonPrimitive)?.intOrNull)
            "softIntercept" -> ThreadItem.SoftIntercept(
                reason = content.text("reason"),
                message = content.text("message"),
                codexErrorInfo = content.text("codexErrorInfo"),
                willRetry = (content["willRetry"] as? JsonPrimitive)?.booleanOrNull,
                softInterceptInfo = null,
            )
            else -> null
        }

    /**
     * Only string primitives count, so a number 5 or a JSON null under the key gives null, not
     * "5".
     */
    private fun JsonObject.text(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull

    /**
     * Non-string entries are skipped, so ["a", 1, "b"] gives [a, b], and a missing or non-array
     * value gives an empty list.
     */
    private fun JsonObject.texts(key: String): List<String> =
        (this[key] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.takeIf { p -> p.isString }?.contentOrNull }.orEmpty()
}
