package app.chat3

/**
 * realtime card 命中事件
 */
data class ChatV2RealtimeCardEvent(
    val sessionId: String,
    val questionId: String,
    val requestId: String,
    val offset: Int?,
    val inputNodeKey: String,
    val node: ChatV2Node,
    val parentNode: ChatV2Node?,
    val turn: ChatTurn,
    val realtimeCard: ChatV2EnvelopeCard?,
) {
    /** 用于去重的 key：question/request/inputNodeKey/nodeKey/offset/cardType */
    val key: String = listOf(
        questionId,
        requestId,
        inputNodeKey,
        node.nodeKey,
        (offset ?: node.latestOffset ?: node.firstOffset ?: -1),
        node.cardType.value.ifBlank { node.cardType.name }
    ).joinToString(":")
}
