package app.chat3

/**
 * 删除节点事件。
 *
 * - [targetNodeKey]：要删除的节点 key
 * - [rawCard]：原始 card
 */
data class WsDelete(
    override val sessionId: String,
    val targetNodeKey: String,
    val rawCard: Map<String, Any?>
) : WsEvent
