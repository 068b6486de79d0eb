/*
 * Holds one parsed poll event, supplying a key for dropping duplicates and a reconnect checkpoint
 * built at a caller-given router offset.
 */
package app.chat3

import com.altavik.shared.chatv2.domain.ChatV2ReconnectCheckpoint

data class ChatV2PollEvent(
    val eventId: String?,
    val sessionId: String,
    val projectId: String?,
    val action: ChatMode,
    val questionId: String,
    val requestId: String?,
    val senderConnectionId: String?,
    val status: Int?,
    val rawType: String,
    val raw: Map<*, *>,
) {
    fun getDedupKey(): String {
        // A non-blank eventId wins; otherwise the fields join with "|", nulls as empty, e.g.
        // session s1, question q1, no project or sender gives "s1||<action>|q1|".
        return eventId?.takeIf { it.isNotBlank() } ?: listOf(
            sessionId,
            projectId.orEmpty(),
            action.rawValue,
            questionId,
            senderConnectionId.orEmpty(),
        ).joinToString("|")
    }

    fun toCheckpoint(routerOffset: Int): ChatV2ReconnectCheckpoint {
        return ChatV2ReconnectCheckpoint(
            routerOffset = routerOffset,
            questionId = questionId,
            requestId = requestId,
        )
    }
}
