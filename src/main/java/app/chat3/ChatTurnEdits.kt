package app.chat3

/**
 * Edits of a session's turn list that the socket runtimes (chat v2 and code-native) share.
 */

/** Replaces the turn of questionId by change(turn), or appends change(a new empty turn). */
fun List<ChatTurn>.upsertTurn(questionId: String, requestId: String, change: (ChatTurn) -> ChatTurn): List<ChatTurn> {
    val index = indexOfFirst { it.questionId == questionId }
    return if (index < 0) {
        this + change(ChatTurn(questionId = questionId, requestId = requestId, nodes = emptyList()))
    } else {
        toMutableList().also { it[index] = change(it[index]) }
    }
}

/** Puts a realtime text node under nodeKey, in place of the one there; text gets the old text. */
fun ChatTurn.withTextNode(nodeKey: String, type: CardType, lifecycle: CardLifecycle, text: (String) -> String): ChatTurn {
    val index = nodes.indexOfFirst { it.nodeKey == nodeKey }
    val oldText = if (index < 0) "" else (nodes[index].payload as? CardPayload.AssistantTextPayload)?.text.orEmpty()
    val node = ChatV2Node(
        nodeKey = nodeKey,
        questionId = questionId,
        requestId = requestId,
        cardType = type,
        source = CardKind.Realtime,
        lifecycle = lifecycle,
        payload = CardPayload.AssistantTextPayload(type, text(oldText), meta = PayloadParseMeta(CardSource.REALTIME)),
        firstOffset = null,
        latestOffset = null,
    )
    return copy(nodes = if (index < 0) nodes + node else nodes.toMutableList().also { it[index] = node })
}

/** Ends the turn: its running nodes complete, and it takes the state, result and message given. */
fun ChatTurn.ended(state: TaskState, result: ChatTurn.ResultStatus, message: String? = statusMessage): ChatTurn {
    val endedNodes = nodes.map { if (it.lifecycle == CardLifecycle.Running) it.copy(lifecycle = CardLifecycle.Completed) else it }
    return copy(nodes = endedNodes, lifecycleState = state, resultStatus = result, statusMessage = message, finalized = true)
}
