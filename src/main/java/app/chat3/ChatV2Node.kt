/*
 * Holds one chat card node with its ids, card type, lifecycle, payload and stream offsets;
 * children nest nodes into a tree.
 */
package app.chat3

public data class ChatV2Node(
    val nodeKey: String,
    val questionId: String,
    val requestId: String,
    val cardType: CardType,
    val source: CardKind,
    val lifecycle: CardLifecycle,
    val payload: CardPayload,
    val firstOffset: Int?,
    val latestOffset: Int?,
    val realtimeCard: ChatV2EnvelopeCard? = null,
    val blockId: String? = null,
    val children: List<ChatV2Node> = emptyList(),
) {
    /**
     * Read from payload on every access; as a body property, it is left out of equals and copy.
     */
    public val payloadType: String
        get() = payload.type()
}
