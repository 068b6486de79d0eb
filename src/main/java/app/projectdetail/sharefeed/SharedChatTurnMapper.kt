/*
 * Turns a page of shared-session messages into chat turns. Each shared message is reshaped into a
 * ChatV2MessageDto: card and metadata are merged, content is resolved, and the card type is
 * chosen. The page is then parsed by one shared HistoryPageMapper in Replace mode. Last, within
 * each turn, use-tool nodes for tools that ToolNameSets does not know are gathered into
 * MultiUseToolList group nodes.
 */
package app.projectdetail.sharefeed

import chat.HistoryPageMapper
import chat.MergeMode
import app.chat3.CardLifecycle
import app.chat3.CardPayload
import app.chat3.CardSource
import app.chat3.CardType
import app.chat3.ChatTurn
import app.chat3.ChatV2Node
import app.chat3.PayloadParseMeta
import app.chat3.ToolNameSets
import app.chat3.isNotTerminal
import app.chat4.ChatV2MessageDto
import com.altavik.feature.project_detail.chatv2.shared_debug.ProjectDetailSharedMessageDto
import com.altavik.feature.project_detail.chatv2.shared_debug.ProjectDetailSharedMessagesDataDto
import com.altavik.shared.chatv2.dto.ChatV2MessagePageDto
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

internal object SharedChatTurnMapper {
    private val messageMerger = HistoryPageMapper()

    /**
     * A JSON null counts as absent, so the content lookup falls through to its next key.
     */
    private fun getObjectField(obj: JsonObject, key: String): JsonElement? =
        obj[key]?.takeUnless { it is JsonNull }

    /**
     * Node order is kept: mergeable tool uses fold into an open group, and every other node is
     * copied as is. The original turn is returned when the rebuilt list equals the old one.
     */
    private fun mergeToolUses(turn: ChatTurn): ChatTurn {
        val out = ArrayList<ChatV2Node>(turn.nodes.size)
        for (node in turn.nodes) {
            if (isMergeableToolUse(node)) {
                appendToolUse(out, node)
            } else {
                out.add(node)
            }
        }
        return if (out == turn.nodes) turn else turn.copy(nodes = out)
    }

    /**
     * The tool name is null when the payload is not a ReferencePayload; isKnownTool decides that
     * case too.
     */
    private fun isMergeableToolUse(node: ChatV2Node): Boolean =
        node.cardType == CardType.UseTool &&
                !ToolNameSets.instance.isKnownTool((node.payload as? CardPayload.ReferencePayload)?.toolName)

    /**
     * Priority runs Error, Running, Aborted, then Completed. For example, Completed with Running
     * gives Running.
     */
    private fun mergeStatus(left: CardLifecycle, right: CardLifecycle): CardLifecycle = when {
        left == CardLifecycle.Error || right == CardLifecycle.Error -> CardLifecycle.Error
        left == CardLifecycle.Running || right == CardLifecycle.Running -> CardLifecycle.Running
        left == CardLifecycle.Aborted || right == CardLifecycle.Aborted -> CardLifecycle.Aborted
        else -> CardLifecycle.Completed
    }

    /**
     * Each child gives its display name, or else its tool name. Blanks and repeats are dropped, so
     * the names "Search", "Search", "Fetch" give "Search, Fetch".
     */
    private fun buildMultiToolContent(children: List<ChatV2Node>): CardPayload.MultiToolUseBlock {
        val summary = children
            .mapNotNull { (it.payload as? CardPayload.ReferencePayload)?.run { displayName ?: toolName } }
            .filter { it.isNotBlank() }
            .distinct()
            .joinToString(", ")
        return CardPayload.MultiToolUseBlock(
            cardType = CardType.MultiUseToolList,
            content = summary,
            isAborted = false,
            meta = PayloadParseMeta(source = CardSource.HISTORY, isCompleteSnapshot = true),
        )
    }

    private fun createMultiToolMessage(first: ChatV2Node, index: Int): ChatV2Node {
        val children = listOf(first)
        val questionId = first.questionId
        val blockId = first.blockId ?: first.nodeKey
        // The anchor falls back from the first offset to the latest offset, then to the list
        // position. With question q1, no block id, node key n7, no offsets and index 3, the key is
        // "multi_use_tool_list:q1:n7:3".
        val anchor = first.firstOffset ?: first.latestOffset ?: index
        return ChatV2Node(
            nodeKey = "multi_use_tool_list:$questionId:$blockId:$anchor",
            questionId = first.questionId,
            requestId = first.requestId,
            cardType = CardType.MultiUseToolList,
            source = first.source,
            lifecycle = first.lifecycle,
            payload = buildMultiToolContent(children),
            firstOffset = first.firstOffset,
            latestOffset = first.latestOffset,
            blockId = first.blockId,
            children = children,
        )
    }

    private fun mergeMultiToolMessage(existing: ChatV2Node, next: ChatV2Node): ChatV2Node {
        val children = existing.children.toMutableList()
        // The newest child with the same card type and node key is replaced in place; otherwise
        // the node is appended. Repeated snapshots of one tool call therefore stay one child.
        children.indexOfLast { it.cardType == next.cardType && it.nodeKey == next.nodeKey }
            .takeIf { it >= 0 }
            ?.also { children[it] = next }
            ?: children.add(next)
        return existing.copy(
            lifecycle = mergeStatus(existing.lifecycle, next.lifecycle),
            payload = buildMultiToolContent(children),
            latestOffset = next.latestOffset ?: existing.latestOffset,
            children = children,
        )
    }

    private fun appendToolUse(messages: MutableList<ChatV2Node>, next: ChatV2Node) {
        // Nodes whose card type is terminal are skipped. A tool use joins a group only if the last
        // non-terminal node is that group; any other non-terminal node starts a new group.
        val target = messages.indexOfLast { it.cardType.isNotTerminal() }
        if (target >= 0 && messages[target].cardType == CardType.MultiUseToolList) {
            messages[target] = mergeMultiToolMessage(messages[target], next)
        } else {
            messages.add(createMultiToolMessage(next, messages.size))
        }
    }

    /**
     * With a card, its "content" wins, then its "text", then the whole card. Without a card, the
     * message's own content is used.
     */
    private fun resolveContent(
        card: JsonObject?,
        content: JsonElement?,
    ): JsonElement? =
        if (card != null) getObjectField(card, "content")
            ?: getObjectField(card, "text")
            ?: card
        else
            content

    /**
     * The result fills cardType, not role. Non-user "text" cards become "assistant"; user messages
     * keep their card type.
     */
    private fun resolveRole(role: String, cardType: String): String = when {
        role.equals("user", ignoreCase = true) -> cardType
        cardType == "text" -> "assistant"
        else -> cardType
    }

    // Keys of the card win over those of the metadata.
    private fun mergeObjects(card: JsonObject?, metadata: JsonObject?): JsonObject? {
        // If either side is null, the other is returned unchanged.
        if (card == null) return metadata
        if (metadata == null) return card
        return JsonObject(metadata + card)
    }

    /**
     * String primitives give their content, and other primitives give their JSON text, so 42 gives
     * "42". Blank results, non-primitives and missing keys give null.
     */
    private fun JsonObject?.stringValue(key: String): String? {
        val primitive = this?.get(key) as? JsonPrimitive ?: return null
        return (if (primitive.isString) primitive.contentOrNull else primitive.toString())
            ?.takeIf { it.isNotBlank() }
    }

    private fun ProjectDetailSharedMessageDto.toFeedMessage(): ChatV2MessageDto {
        val cardObject = card as? JsonObject
        val mergedMetadata = mergeObjects(cardObject, metadata)
        return ChatV2MessageDto(
            id = id,
            sessionId = sessionId,
            role = role,
            status = status,
            cardType = resolveRole(role, cardType),
            questionId = questionId.ifBlank { mergedMetadata.stringValue("question_id").orEmpty() },
            requestId = requestId.ifBlank { mergedMetadata.stringValue("request_id").orEmpty() },
            content = resolveContent(cardObject, content),
            metadata = mergedMetadata,
            createdAt = createdAt,
        )
    }

    /**
     * The shared page's nextCursor becomes the page's after cursor.
     */
    fun toPageDto(data: ProjectDetailSharedMessagesDataDto): ChatV2MessagePageDto =
        ChatV2MessagePageDto(
            items = data.items.map { it.toFeedMessage() },
            hasMore = data.hasMore,
            after = data.nextCursor,
        )

    /**
     * Tool-use grouping runs on each parsed turn separately, so groups never span turns.
     */
    fun buildTurns(
        sessionId: String,
        data: ProjectDetailSharedMessagesDataDto,
    ): List<ChatTurn> = messageMerger.parsePage(
        sessionId = sessionId,
        page = toPageDto(data),
        mode = MergeMode.Replace,
    ).messages.map { mergeToolUses(it) }
}
