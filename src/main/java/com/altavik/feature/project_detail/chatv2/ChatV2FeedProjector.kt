/*
 * buildFeeds walks the turns in order. It passes each top-level node through projectNode, which
 * maps the payload type, and for text the card type, to one row or to none. It appends an action
 * area after each turn that is not loading, then asks the resolver for a status line. The
 * projector keeps no state between calls: expansion comes only from the two id sets passed in each
 * time. The same connected flag feeds the resolver's focus and callback inputs and every tool
 * row's connection field.
 */
package com.altavik.feature.project_detail.chatv2

import app.chat.ws.ConnectionState
import app.chat3.CardPayload
import app.chat3.CardType
import app.chat3.ChatTurn
import app.chat3.ChatV2Node
import app.chat3.ChatV2RuntimeState
import app.chat3.ToolIcon
import app.projectdetail2.ConnectionStatusResolver
import app.projectdetail2.ProjectStatus

/**
 * Projects chat v2 turns into the feed rows the project detail adapter shows: each node of a turn
 * as its row, the action area of a turn that has ended, and under the feed the connection status
 * line that the resolver picks (none while it is Hidden).
 *
 * A thinking, plan or multi-tool row is open while its turn is loading, until the user toggles it
 * (its id is then in autoExpandedStableIds); from then on it is open only when its id is in
 * expandedStableIds.
 */
internal class ChatV2FeedProjector(
    private val statusResolver: ConnectionStatusResolver,
) {
    /**
     * Rows keep the order of turns and of the nodes within each turn. Children of a multi-tool
     * block do not become rows here; they appear inside their block's row.
     */
    fun buildFeeds(
        turns: List<ChatTurn>,
        runtime: ChatV2RuntimeState,
        connection: ConnectionState,
        connected: Boolean,
        isReconnecting: Boolean,
        expandedStableIds: Set<String>,
        autoExpandedStableIds: Set<String>,
    ): List<ProjectDetailFeedItem> {
        val feeds = ArrayList<ProjectDetailFeedItem>()
        turns.forEach { turn ->
            turn.nodes.forEach { node ->
                val id = "${node.questionId}:${node.nodeKey}"
                // Take id "q1:n3". While it is absent from autoExpandedStableIds, the row is open
                // exactly while its turn loads. Once it is present, the row is open only if
                // expandedStableIds also holds "q1:n3", whatever the loading state.
                val expanded = if (id in autoExpandedStableIds) id in expandedStableIds else turn.isLoading
                // Nodes that map to null are skipped, so a turn can yield fewer rows than it has
                // nodes.
                projectNode(node, turn.isLoading, expanded, connected)?.let(feeds::add)
            }
            if (!turn.isLoading) {
                // copyText joins the turn's answer texts with newlines, so answers "A" and "B"
                // give "A\nB". A turn with no answer text gives an empty string.
                feeds += ChatEvents.ActionAreaItem(
                    questionId = turn.questionId,
                    requestId = turn.requestId,
                    copyText = turn.nodes.mapNotNull { answerText(it) }.joinToString("\n"),
                    feedbackLike = turn.likeStatus,
                )
            }
        }
        // The same connected flag is passed as both hasBeenFocused and isChatV2CallbackRegistered.
        val status = statusResolver.resolveStatus(
            wsState = connection,
            connV2State = runtime,
            hasBeenFocused = connected,
            isReconnecting = isReconnecting,
            isChatV2CallbackRegistered = connected,
        )
        if (status != ProjectStatus.Hidden) {
            // The row's title is the status enum's name.
            feeds += ChatEvents.ConnectionStatusItem(achieveProjectStatus = status, title = status.name)
        }
        return feeds
    }

    /**
     * Only assistant text payloads count. User and thinking cards, as well as blank text, return
     * null and are left out of copyText.
     */
    private fun answerText(node: ChatV2Node): String? {
        val payload = node.payload as? CardPayload.AssistantTextPayload ?: return null
        return payload.text.takeIf { node.cardType != CardType.User && node.cardType != CardType.AgentThinking && it.isNotBlank() }
    }

    private fun projectNode(
        node: ChatV2Node,
        generating: Boolean,
        expanded: Boolean,
        connected: Boolean,
    ): ProjectDetailFeedItem? {
        val q = node.questionId
        val r = node.requestId
        val k = node.nodeKey
        // A plan row has no children, and its generating state follows the payload's Running
        // status rather than the turn. A tool row is running while its own status is Running. Any
        // payload type not listed gives no row.
        return when (val payload = node.payload) {
            is CardPayload.AssistantTextPayload -> when (node.cardType) {
                // For a user card, both rawText and plainText carry the payload text unchanged.
                CardType.User -> ChatEvents.MessageEvent(q, r, k, rawText = payload.text, plainText = payload.text)
                CardType.AgentThinking -> ChatEvents.ThinkingItem(q, r, k, payload.text, generating, expanded)
                else -> ChatEvents.TextChunkItem(q, r, k, node.cardType, payload.text, generating)
            }
            // The user's question: history maps a user card to this payload.
            is CardPayload.SoftInterceptPayload -> ChatEvents.MessageEvent(q, r, k, rawText = payload.text, plainText = payload.text, template = payload.objects)
            is CardPayload.CodePayload -> ChatEvents.TextChunkItem(q, r, k, node.cardType, payload.text, generating)
            is CardPayload.DocumentPayload -> ChatEvents.PlanItem(
                q, r, k,
                headerText = payload.text,
                children = emptyList(),
                isExpanded = expanded,
                isGenerating = payload.status == CardPayload.PlanStatus.Running,
            )
            is CardPayload.ReferencePayload -> ChatEvents.ToolMachineEntryItem(
                q, r, k,
                toolName = payload.displayName ?: payload.toolName.orEmpty(),
                brief = payload.brief.orEmpty(),
                toolIconUrl = payload.displayIconUrl,
                toolIconResource = 0,
                toolIcon = ToolIcon.Unknown,
                isWsConnected = connected,
                isRunning = payload.status == CardPayload.RunStatus.Running,
                runStatus = payload.status,
            )
            is CardPayload.MultiToolUseBlock -> ChatEvents.MultiUseToolListItem(
                q, r, k,
                headerText = payload.content,
                children = node.children.mapNotNull { child ->
                    val ref = child.payload as? CardPayload.ReferencePayload ?: return@mapNotNull null
                    // Only children with a reference payload become entries; others are dropped.
                    // Each entry's id uses the same "questionId:nodeKey" form as row ids. The
                    // entry's running state follows its own status, while the block's isGenerating
                    // follows the turn.
                    ChatEvents.McpLegacyItems.ComponentChild(
                        id = "${child.questionId}:${child.nodeKey}",
                        questionId = child.questionId,
                        requestId = child.requestId,
                        nodeKey = child.nodeKey,
                        toolName = ref.displayName ?: ref.toolName.orEmpty(),
                        brief = ref.brief.orEmpty(),
                        toolIconUrl = ref.displayIconUrl,
                        toolIconRes = 0,
                        toolIcon = ToolIcon.Unknown,
                        isWsConnected = connected,
                        isRunning = ref.status == CardPayload.RunStatus.Running,
                        runStatus = ref.status,
                    )
                },
                isExpanded = expanded,
                isGenerating = generating,
            )
            is CardPayload.ArtifactPayload -> ChatEvents.AnswerEvent(
                q, r, k,
                v2ArtifactRenderModel = payload.renderModel,
                isLoading = payload.status == CardPayload.EventState.Running,
                isGenerationFinished = payload.isFinal,
                cardType = node.cardType,
            )
            is CardPayload.ErrorPayload -> ChatEvents.ErrorStatusItem(q, r, k, payload.message.orEmpty())
            is CardPayload.StatusPayload -> when (payload.status) {
                // Only aborted and failed results leave a status row, each with its text or an
                // empty string.
                ChatTurn.ResultStatus.Aborted -> ChatEvents.UserAbortItem(q, r, k, payload.text.orEmpty())
                ChatTurn.ResultStatus.Error -> ChatEvents.ErrorStatusItem(q, r, k, payload.text.orEmpty())
                // A finished result adds no row of its own.
                ChatTurn.ResultStatus.Done -> null
            }
            else -> null
        }
    }
}
